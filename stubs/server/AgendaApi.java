/*
 * The API server stand-in (see BackendServer), agenda family: the days of the exhibition with their
 * morning and afternoon blocks of sessions, the sub-forums, search, session detail with its
 * speakers, and the user's collected sessions with the reminders the BLE card keeps.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;

import static server.BackendServer.NOT_FOUND;
import static server.Store.obj;
import static server.Store.s;

final class AgendaApi {
    private AgendaApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("attendee/schedule/list", q -> days(q, false));
        r.put("attendee/schedule/mycollection", q -> days(q, true));
        r.put("attendee/schedule/sublist", q -> {
            Map<String, JSONArray> forums = new LinkedHashMap<>();
            for (JSONObject e : events(q)) {
                if (s(e, "forum").isEmpty()) continue;
                JSONObject x = event(q, e);
                x.remove("timeap");
                x.remove("eventsort");
                forums.computeIfAbsent(s(e, "forum"), k -> new JSONArray()).add(x);
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> f : forums.entrySet()) out.add(obj("subtitle", f.getKey(), "events", f.getValue()));
            return out;
        });
        r.put("attendee/schedule/search", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : events(q)) {
                StringBuilder names = new StringBuilder();
                for (Object id : e.getJSONArray("speakers")) names.append(s(q.st.find("speakers", "speakerid", id), "speakername")).append(' ');
                if (Store.matches(q.str("keyword"), s(e, "eventname"), s(e, "location"), s(e, "description"), s(e, "forum"), names.toString())) {
                    out.add(event(q, e));
                }
            }
            return out;
        });
        r.put("attendee/schedule/detail", q -> {
            JSONObject e = find(q);
            JSONArray speakers = new JSONArray();
            for (Object id : e.getJSONArray("speakers")) speakers.add(ExhibitorApi.speaker(q, q.st.find("speakers", "speakerid", id), false));
            JSONObject d = event(q, e);
            d.put("venue", s(e, "location"));
            d.put("description", s(e, "description"));
            d.put("speakers", speakers);
            return d;
        });
        r.put("attendee/schedule/collection", q -> {
            JSONObject e = find(q);
            return reminder(q, e, q.st.toggleFav(q.u(), "event", e.getIntValue("eventid")));
        });
        r.put("attendee/schedule/myremind", q -> {
            JSONArray out = new JSONArray();
            String u = q.u();
            for (JSONObject e : events(q)) {
                if (!q.st.fav(u, "event", e.getIntValue("eventid"))) continue;
                JSONObject rm = reminder(q, e, true);
                if (!rm.getBooleanValue("expired")) out.add(rm);
            }
            return out;
        });
    }

    /** The sessions in time order. */
    static List<JSONObject> events(Req q) {
        List<JSONObject> all = q.st.list("events");
        all.sort(Comparator.comparingLong((JSONObject e) -> start(q, e)));
        return all;
    }

    static long start(Req q, JSONObject e) {
        return q.st.at(e.getIntValue("day"), s(e, "starttime"));
    }

    private static JSONObject find(Req q) {
        JSONObject e = q.st.find("events", "eventid", q.num("eventid"));
        if (e == null) throw new ApiError(NOT_FOUND, "Unknown session");
        return e;
    }

    /** ScheduleEventModel. */
    static JSONObject event(Req q, JSONObject e) {
        return obj("eventid", e.getIntValue("eventid"), "eventname", s(e, "eventname"), "eventdate", date(q, e.getIntValue("day")),
                "starttime", s(e, "starttime"), "endtime", s(e, "endtime"), "timeap", timeap(q, s(e, "starttime")),
                "location", s(e, "location"), "eventsort", q.st.list("events").indexOf(e) + 1,
                "collection", q.st.fav(q.str("u"), "event", e.getIntValue("eventid")));
    }

    static String date(Req q, int day) {
        LocalDate d = q.st.firstDay.plusDays(day - 1);
        return String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
    }

    private static String timeap(Req q, String hhmm) {
        boolean am = hhmm.compareTo("12:00") < 0;
        return q.cn() ? (am ? "上午" : "下午") : (am ? "AM" : "PM");
    }

    /** ScheduleModel per day (main sessions, or the user's collected ones), each with its AM/PM blocks. */
    private static JSONArray days(Req q, boolean collected) {
        String u = q.u();
        TreeMap<Integer, Map<String, JSONArray>> days = new TreeMap<>();
        for (JSONObject e : events(q)) {
            boolean include = collected ? q.st.fav(u, "event", e.getIntValue("eventid")) : s(e, "forum").isEmpty();
            Map<String, JSONArray> blocks = days.computeIfAbsent(e.getIntValue("day"), k -> new LinkedHashMap<>());
            if (include) blocks.computeIfAbsent(timeap(q, s(e, "starttime")), k -> new JSONArray()).add(event(q, e));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, Map<String, JSONArray>> d : days.entrySet()) {
            if (collected && d.getValue().isEmpty()) continue;
            JSONArray blocks = new JSONArray();
            for (Map.Entry<String, JSONArray> b : d.getValue().entrySet()) blocks.add(obj("timeap", b.getKey(), "events", b.getValue()));
            LocalDate date = q.st.firstDay.plusDays(d.getKey() - 1);
            out.add(obj("scheduledate", date(q, d.getKey()),
                    "scheduleweek", date.getDayOfWeek().getDisplayName(TextStyle.SHORT, q.cn() ? Locale.CHINESE : Locale.ENGLISH),
                    "currentdate", date.equals(LocalDate.now()), "timeaps", blocks));
        }
        return out;
    }

    /** ScheduleCollectionResultModel: remindtime (epoch seconds) is the time the card reminds of the session. */
    private static JSONObject reminder(Req q, JSONObject e, boolean collected) {
        long start = start(q, e);
        long end = q.st.at(e.getIntValue("day"), s(e, "endtime"));
        int minutes = q.st.exhibition().getIntValue("remindminutes");
        return obj("eventid", e.getIntValue("eventid"), "collection", collected,
                "remindtime", (int) ((start - minutes * 60000L) / 1000), "eventtime", Store.time(start, "yyyy-MM-dd HH:mm"),
                "expired", end < System.currentTimeMillis());
    }
}
