/*
 * The API server stand-in (see BackendServer), exhibitors family: exhibitors in their category tree
 * and products (lists by initial letter, filtered by category and keyword), favourites, the leads an
 * attendee leaves (appointment, contact me, exhibitor card), the materials gained from exhibitors,
 * and the speakers with their sessions.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;

import static server.BackendServer.NOT_FOUND;
import static server.Store.fullname;
import static server.Store.obj;
import static server.Store.s;

final class ExhibitorApi {
    private ExhibitorApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("attendee/exhibitors/list", q -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject x : q.st.list("exhibitors")) {
                if (inFilter(q, x) && Store.matches(q.str("keyword"), s(x, "exhibitorname"), s(x, "exhibitorintro"), s(x, "venue"))) {
                    found.add(exhibitor(q, x));
                }
            }
            return byLetter(found, "exhibitorname", "exhibitors");
        });
        r.put("attendee/exhibitors/detail", q -> exhibitor(q, exhibitor(q, q.num("exhibitorid"))));
        r.put("attendee/exhibitors/filter", q -> q.st.seed.getJSONArray("categories"));
        r.put("attendee/exhibitors/collect", q ->
                obj("collection", q.st.toggleFav(q.u(), "exhibitor", exhibitor(q, q.num("exhibitorid")).getIntValue("exhibitorid"))));
        r.put("attendee/exhibitors/appointment", q -> {
            JSONObject x = exhibitorOrStaff(q);
            lead(q, x, "appointment", "An appointment request", null);
            q.st.favs.computeIfAbsent(q.u() + "|appointment", k -> new HashSet<>()).add(x.getString("exhibitorid"));
            return null;
        });
        r.put("attendee/exhibitors/contactme", q -> {
            JSONObject x = exhibitorOrStaff(q);
            JSONObject m = q.num("materialid") == 0 ? null : q.st.find("materials", "materialid", q.num("materialid"));
            if (q.num("materialid") != 0 && m == null) throw new ApiError(NOT_FOUND, "Unknown material");
            lead(q, x, "contactme", "A request to be contacted", m);
            return null;
        });
        r.put("attendee/exhibitors/getexhibitorcard", q -> {
            JSONObject x = exhibitor(q, q.num("exhibitorid"));
            JSONObject staff = q.st.attendee(s(x, "contactid"));
            if (staff == null) throw new ApiError(NOT_FOUND, "This exhibitor has no card");
            q.st.addContact(q.u(), staff.getString("u"));
            return ContactApi.card(q.st, staff);
        });

        r.put("attendee/products/list", q -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : q.st.list("products")) {
                JSONObject x = q.st.find("exhibitors", "exhibitorid", p.getIntValue("exhibitorid"));
                if (inFilter(q, x) && Store.matches(q.str("keyword"), s(p, "productname"), s(p, "brief"), s(p, "description"), s(x, "exhibitorname"))) {
                    found.add(product(q, p));
                }
            }
            return byLetter(found, "productname", "products");
        });
        r.put("attendee/products/detail", q -> product(q, product(q, q.num("productid"))));
        r.put("attendee/products/collect", q -> obj("collection", q.st.toggleFav(q.u(), "product", product(q, q.num("productid")).getIntValue("productid"))));

        r.put("attendee/materials/list", q -> materials(q));
        r.put("attendee/materials/del", q -> {
            if (!q.st.gained.getOrDefault(q.u(), new ArrayList<>()).remove(gained(q))) throw new ApiError(NOT_FOUND, "Unknown material");
            return materials(q);
        });
        r.put("attendee/materials/setread", q -> {
            gained(q).put("read", true);
            return null;
        });
        r.put("attendee/materials/gainmaterials", q -> {
            String me = q.u();
            for (String pair : q.need("materialids").replaceAll("[\\[\\]\\s]", "").split(",")) {
                String[] p = pair.split("\\|");
                if (p.length == 2 && p[1].matches("\\d+")) q.st.gain(me, Integer.parseInt(p[1]), p[0]);
            }
            return null;
        });

        r.put("attendee/speakers/list", q -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject sp : q.st.list("speakers")) {
                if (Store.matches(q.str("keyword"), s(sp, "speakername"), s(sp, "company"), s(sp, "position"), s(sp, "intro"))) {
                    found.add(speaker(q, sp, false));
                }
            }
            return Store.page(found, q.page());
        });
        r.put("attendee/speakers/detail", q -> speaker(q, speaker(q, q.num("speakerid")), true));
        r.put("attendee/speakers/collect", q -> obj("collection", q.st.toggleFav(q.u(), "speaker", speaker(q, q.num("speakerid")).getIntValue("speakerid"))));
    }

    static String letter(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** {letters, <key>: [{letter, childdata}]}, as ExhibitionListInfoModel and ProductsListInfoModel hold them. */
    private static JSONObject byLetter(List<JSONObject> items, String nameKey, String key) {
        items.sort(Comparator.comparing((JSONObject o) -> s(o, nameKey).toUpperCase()));
        TreeMap<String, JSONArray> groups = new TreeMap<>(Comparator.comparing((String l) -> l.equals("#")).thenComparing(l -> l));
        for (JSONObject o : items) groups.computeIfAbsent(s(o, "letter"), k -> new JSONArray()).add(o);
        JSONArray groupList = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) groupList.add(obj("letter", g.getKey(), "childdata", g.getValue()));
        return obj("letters", new ArrayList<>(groups.keySet()), key, groupList);
    }

    /**
     * The filter sent is "code|id" pairs of leaf categories: an exhibitor passes when it is in one of
     * the chosen categories of every code chosen.
     */
    private static boolean inFilter(Req q, JSONObject x) {
        Map<String, Set<String>> chosen = new HashMap<>();
        for (String pair : q.str("filter").split(",")) {
            if (pair.contains("|")) chosen.computeIfAbsent(pair.substring(0, pair.indexOf('|')), k -> new HashSet<>()).add(pair.trim());
        }
        JSONArray mine = x.getJSONArray("categories");
        for (Set<String> any : chosen.values()) {
            boolean hit = false;
            for (Object c : mine) hit |= any.contains(String.valueOf(c));
            if (!hit) return false;
        }
        return true;
    }

    private static JSONObject exhibitor(Req q, int id) {
        JSONObject x = q.st.find("exhibitors", "exhibitorid", id);
        if (x == null) throw new ApiError(NOT_FOUND, "Unknown exhibitor");
        return x;
    }

    /** toid names the exhibitor, or (from the detail page, which sends contactid) its staff contact. */
    private static JSONObject exhibitorOrStaff(Req q) {
        JSONObject x = q.st.find("exhibitors", "exhibitorid", q.num("toid"));
        if (x == null) x = q.st.find("exhibitors", "contactid", q.num("toid"));
        if (x == null) throw new ApiError(NOT_FOUND, "Unknown exhibitor");
        return x;
    }

    /** A lead: logged, and sent to the exhibitor's staff through the gateway stand-in. */
    private static void lead(Req q, JSONObject x, String kind, String what, JSONObject material) {
        JSONObject me = q.user();
        q.st.log.add(obj("kind", kind, "u", me.getString("u"), "exhibitorid", x.getIntValue("exhibitorid"),
                "materialid", material == null ? 0 : material.getIntValue("materialid"), "time", System.currentTimeMillis()));
        JSONObject staff = q.st.attendee(s(x, "contactid"));
        if (staff != null) {
            q.st.send(s(staff, "email"), what + " from " + fullname(me), fullname(me) + ", " + s(me, "company") + ", "
                    + s(me, "email") + ", " + s(me, "mobileno") + (material == null ? "" : "\nAbout: " + s(material, "materialname")));
        }
    }

    /** ExhibitionModel. */
    static JSONObject exhibitor(Req q, JSONObject x) {
        String u = q.str("u");
        return obj("exhibitorid", x.getIntValue("exhibitorid"), "exhibitorname", s(x, "exhibitorname"), "letter", letter(s(x, "exhibitorname")),
                "exhibitorintro", s(x, "exhibitorintro"), "content", s(x, "content"), "venue", s(x, "venue"), "venueid", s(x, "venueid"),
                "showtime", s(x, "showtime"), "sort", x.getIntValue("sort"), "contactid", x.getIntValue("contactid"),
                "exhibitorbanner", q.st.url(s(x, "exhibitorbanner")), "bannerwidth", x.getIntValue("bannerwidth"),
                "bannerheight", x.getIntValue("bannerheight"), "collection", q.st.fav(u, "exhibitor", x.getIntValue("exhibitorid")),
                "attended", q.st.fav(u, "appointment", x.getIntValue("exhibitorid")));
    }

    private static JSONObject product(Req q, int id) {
        JSONObject p = q.st.find("products", "productid", id);
        if (p == null) throw new ApiError(NOT_FOUND, "Unknown product");
        return p;
    }

    /** ProductsModel. */
    static JSONObject product(Req q, JSONObject p) {
        JSONObject x = q.st.find("exhibitors", "exhibitorid", p.getIntValue("exhibitorid"));
        return obj("productid", p.getIntValue("productid"), "productname", s(p, "productname"), "letter", letter(s(p, "productname")),
                "brief", s(p, "brief"), "description", s(p, "description"), "productimg", q.st.url(s(p, "productimg")),
                "productbanner", q.st.url(s(p, "productbanner")), "bannerwidth", p.getIntValue("bannerwidth"),
                "bannerheight", p.getIntValue("bannerheight"), "exhibitionid", Integer.parseInt(q.st.exhibitionId()),
                "exhibitorid", p.getIntValue("exhibitorid"), "contactsid", x.getIntValue("contactid"),
                "collection", q.st.fav(q.str("u"), "product", p.getIntValue("productid")));
    }

    private static JSONObject gained(Req q) {
        int id = q.num("materialid");
        for (JSONObject g : q.st.gained.getOrDefault(q.u(), new ArrayList<>())) if (g.getIntValue("materialid") == id) return g;
        throw new ApiError(NOT_FOUND, "Unknown material");
    }

    /** The user's gained materials, filtered by keyword, newest first (sorttype 0) or oldest first (1). */
    private static JSONArray materials(Req q) {
        List<JSONObject> mine = new ArrayList<>(q.st.gained.getOrDefault(q.u(), new ArrayList<>()));
        mine.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("seq")));
        if (!"1".equals(q.str("sorttype"))) java.util.Collections.reverse(mine);
        JSONArray out = new JSONArray();
        for (JSONObject g : mine) {
            JSONObject m = material(q.st, g);
            if (Store.matches(q.str("keyword"), m.getString("materialname"), m.getString("exhibitor"), m.getString("description"))) out.add(m);
        }
        return out;
    }

    /** MaterialModel of a gained material; attendeeid is who handed it over. */
    static JSONObject material(Store st, JSONObject g) {
        JSONObject m = st.find("materials", "materialid", g.getIntValue("materialid"));
        JSONObject x = st.find("exhibitors", "exhibitorid", m.getIntValue("exhibitorid"));
        return obj("materialid", m.getIntValue("materialid"), "materialname", s(m, "materialname"), "description", s(m, "description"),
                "filepath", st.url(s(m, "filepath")), "exhibitorid", s(m, "exhibitorid"), "exhibitor", s(x, "exhibitorname"),
                "attendeeid", s(g, "from"), "gettime", Store.time(g.getLongValue("gettime"), "yyyy-MM-dd HH:mm"));
    }

    private static JSONObject speaker(Req q, int id) {
        JSONObject sp = q.st.find("speakers", "speakerid", id);
        if (sp == null) throw new ApiError(NOT_FOUND, "Unknown speaker");
        return sp;
    }

    /** SpeakerDetailModel, with the speaker's sessions when asked. */
    static JSONObject speaker(Req q, JSONObject sp, boolean withEvents) {
        int id = sp.getIntValue("speakerid");
        JSONObject o = obj("speakerid", id, "speakername", s(sp, "speakername"), "photo", q.st.url(s(sp, "photo")),
                "position", s(sp, "position"), "company", s(sp, "company"), "companyname", s(sp, "company"),
                "intro", s(sp, "intro"), "collection", q.st.fav(q.str("u"), "speaker", id));
        if (withEvents) {
            JSONArray events = new JSONArray();
            for (JSONObject e : AgendaApi.events(q)) if (e.getJSONArray("speakers").contains(id)) events.add(AgendaApi.event(q, e));
            o.put("events", events);
        }
        return o;
    }
}
