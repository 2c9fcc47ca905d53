/*
 * The state of the API server stand-in (see BackendServer): what a real exhibition's server holds,
 * loaded from /server/seed.json, plus everything the endpoints change (contacts, tags, messages,
 * favourites, gained materials, codes sent, web-login tokens, uploaded files), all in memory.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {
    final String base;
    private final SecureRandom random = new SecureRandom();

    JSONObject seed;
    /** The first agenda day: the seed's days count from the day the server (re)loads. */
    LocalDate firstDay;
    private int seq;

    final Map<String, String> codes = new HashMap<>();       // to -> code awaiting login
    final Map<String, String> sentCodes = new HashMap<>();   // to -> last code the gateway recorded
    final List<JSONObject> outbox = new ArrayList<>();       // mail/SMS gateway stand-in
    final List<JSONObject> log = new ArrayList<>();          // tracking, leads, pickups
    final Map<String, JSONObject> webTokens = new HashMap<>();
    final Map<String, Map<String, JSONObject>> contacts = new HashMap<>(); // owner u -> contact u -> edge
    final List<JSONObject> tags = new ArrayList<>();
    final List<JSONObject> messages = new ArrayList<>();
    final Map<String, Integer> hidden = new HashMap<>();     // "u|partner" -> last msgid hidden by message/del
    final Map<String, String> templates = new HashMap<>();
    final Map<String, JSONObject> drafts = new HashMap<>();
    final Map<String, Set<String>> favs = new HashMap<>();   // "u|kind" -> ids
    final Map<String, List<JSONObject>> gained = new HashMap<>();
    final Map<String, Set<String>> sysRead = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    Store(String base) {
        this.base = base;
        reset();
    }

    void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IllegalStateException("/server/seed.json is not on the class path");
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        firstDay = LocalDate.now();
        seq = 10000; // ids the server makes (messages, tags) stay clear of the seed's
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(codes, sentCodes, webTokens, contacts, hidden, templates, drafts, favs, gained, sysRead, files)) {
            m.clear();
        }
        outbox.clear();
        log.clear();
        tags.clear();
        messages.clear();
        tags.addAll(list("tags"));
        for (JSONObject c : list("contacts")) {
            JSONObject e = addContact(c.getString("owner"), c.getString("contact"));
            e.put("status", c.getIntValue("status"));
            e.put("relationid", c.getIntValue("relationid"));
            e.put("intentionid", c.getIntValue("intentionid"));
            e.put("note", c.getString("note") == null ? "" : c.getString("note"));
            for (Object t : c.getJSONArray("tags")) tagSet(e).add(String.valueOf(t));
        }
        long now = System.currentTimeMillis();
        for (JSONObject m : list("messages")) {
            JSONObject msg = message(m.getString("from"), m.getString("to"), m.getIntValue("msgtype"), m.getString("msg"));
            msg.put("sendtime", now - m.getLongValue("minutesago") * 60000L);
        }
        for (JSONObject g : list("gained")) gain(g.getString("u"), g.getIntValue("materialid"), g.getString("from"));
        for (JSONObject n : list("sysmessages")) n.put("sent", now - n.getLongValue("minutesago") * 60000L);
    }

    // ---------------------------------------------------------------- seed records

    String exhibitionId() {
        return seed.getJSONObject("exhibition").getString("exhibitionid");
    }

    JSONObject exhibition() {
        return seed.getJSONObject("exhibition");
    }

    List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.getJSONArray(name);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    JSONObject find(String list, String key, Object id) {
        for (JSONObject o : list(list)) if (String.valueOf(id).equals(o.getString(key))) return o;
        return null;
    }

    JSONObject attendee(String u) {
        return u == null || u.isEmpty() ? null : find("attendees", "u", u);
    }

    /** A seed path ("files/x.png", "pages/x.html") as the URL the app can open; "" stays "". */
    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("http") ? path : base + path;
    }

    static String s(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    static String fullname(JSONObject a) {
        return (s(a, "firstname") + " " + s(a, "lastname")).trim();
    }

    static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    int nextId() {
        return ++seq;
    }

    /** Text contains the keyword, ignoring case; an empty keyword matches everything. */
    static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase();
        for (String t : texts) if (t != null && t.toLowerCase().contains(k)) return true;
        return false;
    }

    /** One page (1-based, 20 a page) of a list; past the end, an empty page. */
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min((Math.max(page, 1) - 1) * 20, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + 20, all.size())));
    }

    /** An ordered JSON object from key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------- contacts, favourites, materials

    JSONObject edge(String owner, String other) {
        Map<String, JSONObject> m = contacts.get(owner);
        return m == null ? null : m.get(other);
    }

    /** Puts other into owner's contacts (once); returns the edge, or null for oneself. */
    JSONObject addContact(String owner, String other) {
        if (owner.equals(other) || attendee(other) == null) return null;
        Map<String, JSONObject> m = contacts.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        JSONObject e = m.get(other);
        if (e == null) {
            e = obj("status", 0, "relationid", 0, "intentionid", 0, "note", "", "created", nextId());
            e.put("tags", new LinkedHashSet<String>());
            m.put(other, e);
        }
        return e;
    }

    @SuppressWarnings("unchecked")
    static Set<String> tagSet(JSONObject edge) {
        return (Set<String>) edge.get("tags");
    }

    /** Match between two attendees: the questionnaire answers they share, at most 5. */
    int stars(JSONObject a, JSONObject b) {
        Set<String> mine = new HashSet<>(Arrays.asList(s(a, "answers").split("[,|]")));
        int n = 0;
        for (String k : s(b, "answers").split("[,|]")) if (!k.isEmpty() && mine.contains(k)) n++;
        return Math.min(n, 5);
    }

    boolean fav(String u, String kind, Object id) {
        Set<String> s = favs.get(u + "|" + kind);
        return s != null && s.contains(String.valueOf(id));
    }

    /** Toggles a favourite; returns the new state. */
    boolean toggleFav(String u, String kind, Object id) {
        Set<String> s = favs.computeIfAbsent(u + "|" + kind, k -> new LinkedHashSet<>());
        String key = String.valueOf(id);
        if (s.remove(key)) return false;
        s.add(key);
        return true;
    }

    /** u gains a material, handed over by the attendee from (once per material). */
    boolean gain(String u, int materialId, String from) {
        if (find("materials", "materialid", materialId) == null) return false;
        List<JSONObject> l = gained.computeIfAbsent(u, k -> new ArrayList<>());
        for (JSONObject g : l) if (g.getIntValue("materialid") == materialId) return true;
        l.add(obj("materialid", materialId, "from", from, "gettime", System.currentTimeMillis(), "read", false, "seq", nextId()));
        return true;
    }

    JSONObject message(String from, String to, int msgtype, String msg) {
        JSONObject m = obj("msgid", nextId(), "from", from, "to", to, "msgtype", msgtype, "msg", msg,
                "sendtime", System.currentTimeMillis(), "read", false, "processstatus", msgtype == 1 ? 1 : 0);
        messages.add(m);
        return m;
    }

    /** The mail/SMS gateway stand-in: records what it would send and prints it. */
    void send(String to, String subject, String body) {
        outbox.add(obj("to", to, "subject", subject, "body", body, "time", System.currentTimeMillis()));
        System.out.println("[mail/SMS gateway] to " + to + ": " + subject + "\n" + body);
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newWebToken() {
        String t = String.format("%016x", random.nextLong());
        webTokens.put(t, obj("state", "new", "u", ""));
        return t;
    }

    /** Epoch millis of an agenda day (1-based) at "HH:mm". */
    long at(int day, String hhmm) {
        String[] p = hhmm.split(":");
        return firstDay.plusDays(day - 1).atTime(Integer.parseInt(p[0]), Integer.parseInt(p[1]))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ---------------------------------------------------------------- files and pages

    /** An uploaded file, or one of the seed's pictures (made on first use). */
    byte[] file(String path) {
        byte[] f = files.get(path);
        JSONArray spec = seed.getJSONObject("images").getJSONArray(path);
        if (f == null && spec != null) {
            f = pictures.computeIfAbsent(path, k -> png(spec.getIntValue(0), spec.getIntValue(1), Integer.parseInt(spec.getString(2), 16)));
        }
        return f;
    }

    String fileType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    /** Stores an uploaded file and returns its URL. */
    String putFile(String path, byte[] body) {
        files.put(path, body);
        return url(path);
    }

    /** A web page of the seed, in Chinese when asked and there is one. */
    String page(String path, String lan) {
        JSONObject pages = seed.getJSONObject("pages");
        if ("cn".equals(lan) && pages.containsKey(path + "?cn")) return pages.getString(path + "?cn");
        if (pages.containsKey(path)) return pages.getString(path);
        for (String list : new String[]{"materials", "votes", "surveys"}) {
            for (JSONObject o : list(list)) {
                if (path.equals(o.getString(list.equals("materials") ? "filepath" : "pageuri"))) {
                    String title = o.containsKey("title") ? s(o, "title") : s(o, "materialname");
                    StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                            .append("</title></head><body><h1>").append(title).append("</h1><p>")
                            .append(o.containsKey("intro") ? s(o, "intro") : s(o, "description")).append("</p>");
                    JSONArray options = o.getJSONArray("options");
                    if (options != null) {
                        b.append("<form>");
                        for (Object opt : options) b.append("<p><label><input type=\"radio\" name=\"choice\"> ").append(opt).append("</label></p>");
                        b.append("<button type=\"button\">Submit</button></form>");
                    }
                    return b.append("</body></html>").toString();
                }
            }
        }
        return null;
    }

    /** A plain one-colour PNG: the placeholder for the seed's pictures. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
