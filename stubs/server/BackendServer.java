/*
 * Stands in for the app's API server (the host behind PICOUrlAddressManager's base URL), which cannot
 * be had here: a small working replacement on the JDK's com.sun.net.httpserver. It takes the app's
 * form POSTs, checks their sign as PICOUrlUtil.getSignNo makes it, answers in the {code, message,
 * data} envelope the parsers read, and keeps real state in memory (Store), loaded from
 * /server/seed.json. It also serves the web pages and files (images, uploaded photos) whose URLs it
 * hands out. Endpoints live in UserApi, ContactApi, AgendaApi, ExhibitorApi and HomeApi.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The token string PICOUrlUtil signs with (its private field "token"); the server keeps its own copy. */
    static final String SIGN_TOKEN = "YOUR_SIGN_TOKEN";
    /** Sent by the app but never put in the signed map. */
    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("sign", "u", "v", "mac", "lan", "base64img"));

    static final int OK = 200, BAD_SIGN = 1001, BAD_PARAM = 1002, NO_USER = 1003, NO_DRAFT = 1004,
            NOT_FOUND = 1005, WRONG_CODE = 1006, BAD_STATE = 1007;

    interface Handler {
        Object handle(Req r);
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        InetSocketAddress a = http.getAddress();
        String host = a.getAddress().getHostAddress();
        if (host.contains(":")) host = "[" + host + "]";
        baseUrl = "http://" + host + ":" + a.getPort() + "/";
        store = new Store(baseUrl);
        UserApi.register(routes);
        ContactApi.register(routes);
        AgendaApi.register(routes);
        ExhibitorApi.register(routes);
        HomeApi.register(routes);
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            BackendServer s = new BackendServer(http, pool);
            http.createContext("/", s::serve);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String token = s.newWebLoginToken();
        System.out.println("Backend server at " + s.baseUrl());
        System.out.println("Pending web-login token: " + token + "  (QR text {\"xtra_token\":\"" + token + "\"})");
    }

    /** The base URL, ending with "/" as the app's own does. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed state. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    /** The last code the mail/SMS gateway stand-in recorded for this e-mail address or phone number. */
    public String sentCode(String to) {
        synchronized (store) {
            return store.sentCodes.get(to);
        }
    }

    /** A pending web-login token, as the web page that shows the login QR code would get one. */
    public String newWebLoginToken() {
        synchronized (store) {
            return store.newWebToken();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            // The app's URLs have a double slash ("//attendee/..."), which java.net.URI reads as an
            // authority, so the path is taken from the request target's text.
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            String path = target.replaceAll("[?#].*", "").replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> p = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                Handler h = routes.get(path);
                if (h == null) {
                    reply(ex, 404, "application/json; charset=utf-8", envelope(404, "no such endpoint: " + path, null));
                    return;
                }
                JSONObject env;
                synchronized (store) {
                    env = call(h, new Req(p, store));
                }
                reply(ex, 200, "application/json; charset=utf-8", env);
            } else {
                Map<String, String> q = form(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
                byte[] body;
                String type;
                synchronized (store) {
                    body = store.file(path);
                    type = store.fileType(path);
                    if (body == null) {
                        String page = store.page(path, q.get("lan"));
                        body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
                        type = "text/html; charset=utf-8";
                    }
                }
                if (body == null) {
                    reply(ex, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, type, body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "application/json; charset=utf-8", envelope(500, "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private JSONObject call(Handler h, Req r) {
        try {
            if (!signOk(r.p)) throw new ApiError(BAD_SIGN, "Invalid sign");
            String e = r.str("exhibitionid");
            if (!e.isEmpty() && !e.equals("0") && !e.equals(store.exhibitionId())) {
                throw new ApiError(NOT_FOUND, "Unknown exhibition");
            }
            return envelope(OK, "success", h.handle(r));
        } catch (ApiError err) {
            return envelope(err.code, err.getMessage(), null);
        }
    }

    static JSONObject envelope(int code, String message, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        return env;
    }

    private static void reply(HttpExchange ex, int status, String type, JSONObject env) throws IOException {
        reply(ex, status, type, JSON.toJSONString(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- sign

    /**
     * The app signs the sorted key+value pairs of a map built beside the sent one: never u, v, mac,
     * lan or base64img, and per builder with or without its empty values. So the sign is checked over
     * the other keys sent, leaving out each choice of the empty-valued ones.
     */
    static boolean signOk(Map<String, String> p) {
        String sign = p.get("sign");
        if (sign == null) return false;
        TreeMap<String, String> signed = new TreeMap<>();
        List<String> empty = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (UNSIGNED.contains(e.getKey())) continue;
            signed.put(e.getKey(), e.getValue());
            if (e.getValue().isEmpty()) empty.add(e.getKey());
        }
        if (empty.size() > 10) return false;
        for (int mask = 0; mask < 1 << empty.size(); mask++) {
            TreeMap<String, String> m = new TreeMap<>(signed);
            for (int i = 0; i < empty.size(); i++) if ((mask & 1 << i) != 0) m.remove(empty.get(i));
            if (sign.equals(sign(m))) return true;
        }
        return false;
    }

    /** PICOUrlUtil.getSignNo: upper-case hex MD5 of token + k1v1k2v2... (keys sorted) + token. */
    static String sign(TreeMap<String, String> m) {
        StringBuilder b = new StringBuilder(SIGN_TOKEN);
        for (Map.Entry<String, String> e : m.entrySet()) b.append(e.getKey()).append(e.getValue());
        b.append(SIGN_TOKEN);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) hex.append(String.format("%02X", x));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- request

    /** One API request: its form parameters and the state it works on. */
    static final class Req {
        final Map<String, String> p;
        final Store st;

        Req(Map<String, String> p, Store st) {
            this.p = p;
            this.st = st;
        }

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) throw new ApiError(BAD_PARAM, "Missing parameter: " + k);
            return v;
        }

        int num(String k) {
            try {
                return Integer.parseInt(need(k).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "Bad parameter: " + k);
            }
        }

        /** The caller, named by u. */
        JSONObject user() {
            JSONObject a = st.attendee(str("u"));
            if (a == null) throw new ApiError(NO_USER, "Please sign in again");
            return a;
        }

        String u() {
            return user().getString("u");
        }

        int page() {
            String v = str("page");
            return v.isEmpty() ? 1 : num("page");
        }

        boolean cn() {
            return "cn".equals(p.get("lan"));
        }
    }
}
