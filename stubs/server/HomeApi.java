/*
 * The API server stand-in (see BackendServer), home and other families: the home page banners and
 * recommendations, the search over exhibitors, sessions, speakers and products, the user's
 * favourites, the tracking log, the exhibition's notices (system messages), the start-up posters,
 * the map page and the vote and survey pages.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;

import static server.BackendServer.NOT_FOUND;
import static server.Store.obj;
import static server.Store.s;

final class HomeApi {
    private HomeApi() {
    }

    private static final String[] KINDS = {"exhibitor", "event", "speaker", "product"};
    private static final String[] LISTS = {"exhibitors", "events", "speakers", "products"};
    private static final String[] TITLES = {"Exhibitors", "Sessions", "Speakers", "Products"};
    private static final String[] TITLES_CN = {"展商", "日程", "嘉宾", "展品"};

    static void register(Map<String, Handler> r) {
        r.put("attendee/indexpage/scrollingbanner", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject b : q.st.list("banners")) {
                out.add(obj("banner", q.st.url(s(b, "banner")), "bannertype", b.getIntValue("bannertype"), "linkuri", q.st.url(s(b, "linkuri"))));
            }
            return out;
        });
        // The home page shows the first three (its list has an icon, and a screen to open, for an
        // exhibitor, a session and a speaker); "show all" has every recommendation.
        r.put("attendee/indexpage/recommends", q -> recommended(q).subList(0, 3));
        r.put("attendee/indexpage/recommendsall", q -> groups(q, recommended(q)));
        r.put("attendee/indexpage/search", q -> {
            List<JSONObject> found = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                for (JSONObject o : t == 1 ? AgendaApi.events(q) : q.st.list(LISTS[t])) {
                    JSONObject it = item(q, t, o);
                    if (Store.matches(q.str("keyword"), s(it, "title"), s(it, "intro"), s(it, "companyname"), s(it, "venue"))) found.add(it);
                }
            }
            return groups(q, found);
        });
        r.put("attendee/user/mycollection", q -> {
            String u = q.u();
            List<JSONObject> found = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                for (JSONObject o : t == 1 ? AgendaApi.events(q) : q.st.list(LISTS[t])) {
                    if (q.st.fav(u, KINDS[t], o.getIntValue(idKey(t)))) found.add(item(q, t, o));
                }
            }
            return groups(q, found);
        });
        Handler track = q -> {
            q.st.log.add(obj("kind", "tracking", "u", q.u(), "bookmark", q.str("bookmark"), "requestinfo", q.str("requestinfo"),
                    "entertime", q.str("entertime"), "leavetime", q.str("leavetime"), "keywords", q.str("keywords")));
            return null;
        };
        r.put("tracking/attendee/searchaction", track);
        r.put("tracking/attendee/recommendaction", track);

        r.put("attendee/sysmessage/list", HomeApi::notices);
        r.put("attendee/sysmessage/allread", q -> {
            Set<String> read = q.st.sysRead.computeIfAbsent(q.u(), k -> new HashSet<>());
            for (JSONObject n : q.st.list("sysmessages")) read.add(n.getString("id"));
            return notices(q);
        });
        r.put("attendee/sysmessage/detail", q -> {
            JSONObject n = q.st.find("sysmessages", "id", q.num("msgid"));
            if (n == null) throw new ApiError(NOT_FOUND, "Unknown notice");
            q.st.sysRead.computeIfAbsent(q.u(), k -> new HashSet<>()).add(n.getString("id"));
            return notice(q, n);
        });
        r.put("attendee/sysmessage/getnoread", q -> {
            int n = 0;
            for (Object o : notices(q)) if (!((JSONObject) o).getBooleanValue("isread")) n++;
            return obj("noreadtotal", n);
        });

        r.put("attendee/ad/list", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : q.st.list("posters")) {
                out.add(obj("poster", q.st.url(s(p, "poster")), "postertype", p.getIntValue("postertype"), "linkuri", q.st.url(s(p, "linkuri"))));
            }
            return out;
        });
        r.put("attendee/map/get", q -> obj("url", q.st.url(s(q.st.exhibition(), "mapurl"))));
        r.put("attendee/vote/list", q -> pages(q, "votes"));
        r.put("attendee/sq/list", q -> pages(q, "surveys"));
    }

    private static String idKey(int type) {
        return KINDS[type] + "id";
    }

    /** HomerSearchChildrenModel of an exhibitor (0), session (1), speaker (2) or product (3). */
    private static JSONObject item(Req q, int type, JSONObject o) {
        int id = o.getIntValue(idKey(type));
        JSONObject it = obj("id", id, "infotype", type);
        switch (type) {
            case 0:
                it.putAll(obj("title", s(o, "exhibitorname"), "intro", s(o, "exhibitorintro"), "icon", q.st.url(s(o, "exhibitorbanner")),
                        "venue", s(o, "venue"), "showtime", s(o, "showtime")));
                break;
            case 1:
                it.putAll(obj("title", s(o, "eventname"), "intro", s(o, "description"), "icon", "", "venue", s(o, "location"),
                        "showtime", AgendaApi.date(q, o.getIntValue("day")) + " " + s(o, "starttime") + "-" + s(o, "endtime")));
                break;
            case 2:
                it.putAll(obj("title", s(o, "speakername"), "intro", s(o, "intro"), "icon", q.st.url(s(o, "photo")),
                        "companyname", s(o, "company"), "position", s(o, "position")));
                break;
            default:
                it.putAll(obj("title", s(o, "productname"), "intro", s(o, "brief"), "icon", q.st.url(s(o, "productimg"))));
        }
        it.put("collection", q.st.fav(q.str("u"), KINDS[type], id));
        return it;
    }

    /** The seed's recommendations as a flat list of items. */
    private static List<JSONObject> recommended(Req q) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : q.st.list("recommends")) {
            int t = rec.getIntValue("infotype");
            JSONObject o = q.st.find(LISTS[t], idKey(t), rec.getIntValue("id"));
            if (o != null) out.add(item(q, t, o));
        }
        return out;
    }

    /** HomerSearchModel groups by kind: {title, infotype, total, childrendata}. */
    private static JSONArray groups(Req q, List<JSONObject> items) {
        JSONArray out = new JSONArray();
        for (int t = 0; t < 4; t++) {
            JSONArray children = new JSONArray();
            for (JSONObject it : items) if (it.getIntValue("infotype") == t) children.add(it);
            if (!children.isEmpty()) {
                out.add(obj("title", (q.cn() ? TITLES_CN : TITLES)[t], "infotype", t, "total", children.size(), "childrendata", children));
            }
        }
        return out;
    }

    private static JSONObject notice(Req q, JSONObject n) {
        return obj("id", n.getIntValue("id"), "title", s(n, "title"), "content", s(n, "content"), "photo", q.st.url(s(n, "photo")),
                "sendtime", Store.time(n.getLongValue("sent"), "yyyy-MM-dd HH:mm"),
                "isread", q.st.sysRead.getOrDefault(q.u(), new HashSet<>()).contains(n.getString("id")));
    }

    private static JSONArray notices(Req q) {
        JSONArray out = new JSONArray();
        List<JSONObject> all = q.st.list("sysmessages");
        all.sort(java.util.Comparator.comparingLong((JSONObject n) -> -n.getLongValue("sent")));
        for (JSONObject n : all) out.add(notice(q, n));
        return out;
    }

    /** Votes and surveys: web pages the server serves. */
    private static JSONArray pages(Req q, String list) {
        JSONArray out = new JSONArray();
        for (JSONObject v : q.st.list(list)) {
            out.add(obj("id", v.getIntValue("id"), "title", s(v, "title"), "intro", s(v, "intro"), "pageuri", q.st.url(s(v, "pageuri"))));
        }
        return out;
    }
}
