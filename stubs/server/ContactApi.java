/*
 * The API server stand-in (see BackendServer), contacts family: the business cards collected
 * (by scan, BLE card exchange and pickup, accepted friend request, exhibitor card), their status,
 * relation, intention, note and personal tags, recommended attendees, user-to-user messages with
 * friend requests, the message template and e-mail draft, e-mails and the contact export sent
 * through the gateway stand-in.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;

import static server.BackendServer.BAD_PARAM;
import static server.BackendServer.BAD_STATE;
import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.NO_DRAFT;
import static server.Store.fullname;
import static server.Store.obj;
import static server.Store.s;

final class ContactApi {
    private ContactApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("attendee/contacts/list", ContactApi::list);
        r.put("attendee/contacts/detail", q -> {
            JSONObject me = q.user(), other = other(q, "attendeeid");
            JSONObject e = q.st.edge(me.getString("u"), other.getString("u"));
            JSONObject c = row(q, me, other);
            c.put("relations", dictionary(q, "relations", "relationid", e == null ? 0 : e.getIntValue("relationid")));
            c.put("intentionalitys", dictionary(q, "intentions", "intentionalityid", e == null ? 0 : e.getIntValue("intentionid")));
            JSONArray materials = new JSONArray();
            for (JSONObject g : q.st.gained.getOrDefault(me.getString("u"), new ArrayList<>())) {
                if (g.getString("from").equals(other.getString("u"))) materials.add(ExhibitorApi.material(q.st, g));
            }
            c.put("materials", materials);
            return c;
        });
        r.put("attendee/contacts/statuslist", q -> q.st.seed.getJSONArray("statuses"));
        r.put("attendee/contacts/relationlist", q -> q.st.seed.getJSONArray("relations"));
        r.put("attendee/contacts/taglist", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : visibleTags(q)) out.add(obj("tagid", t.getIntValue("tagid"), "tagname", t.getString("tagname")));
            return out;
        });
        r.put("attendee/contacts/setstate", q -> {
            int status = q.num("status");
            if (q.st.find("statuses", "status", status) == null) throw new ApiError(BAD_PARAM, "Unknown status");
            edge(q, "attendeeid").put("status", status);
            return null;
        });
        r.put("attendee/contacts/setrelation", q -> {
            int id = q.num("relationid");
            if (q.st.find("relations", "relationid", id) == null) throw new ApiError(BAD_PARAM, "Unknown relation");
            edge(q, "attendeeid").put("relationid", id);
            return null;
        });
        r.put("attendee/contacts/setintention", q -> {
            int id = q.num("intentionid");
            if (q.st.find("intentions", "intentionalityid", id) == null) throw new ApiError(BAD_PARAM, "Unknown intention");
            edge(q, "attendeeid").put("intentionid", id);
            return null;
        });
        r.put("attendee/contacts/updatenote", q -> {
            edge(q, "contactid").put("note", q.str("content"));
            return null;
        });
        r.put("attendee/contacts/del", q -> {
            edge(q, "attendeeid");
            q.st.contacts.get(q.u()).remove(q.str("attendeeid"));
            return null;
        });
        r.put("attendee/contacts/scanadd", q -> {
            String code = q.need("scancode");
            JSONObject a = q.st.find("attendees", "cardcode", code);
            if (a == null) a = q.st.find("attendees", "qrcode", code);
            if (a == null) throw new ApiError(NOT_FOUND, "Unknown QR code");
            if (a.getString("u").equals(q.u())) throw new ApiError(BAD_PARAM, "This is your own card");
            q.st.addContact(q.u(), a.getString("u"));
            return card(q.st, a);
        });
        r.put("attendee/contacts/batchsubmit", q -> {
            String me = q.u();
            for (String id : q.need("contactslist").replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty()) q.st.addContact(me, id);
            }
            return null;
        });
        r.put("attendee/contacts/export", q -> {
            JSONObject me = q.user();
            StringBuilder b = new StringBuilder();
            for (String id : q.st.contacts.getOrDefault(me.getString("u"), new LinkedHashMap<>()).keySet()) {
                JSONObject a = q.st.attendee(id);
                b.append(fullname(a)).append(", ").append(s(a, "company")).append(", ").append(s(a, "position"))
                        .append(", ").append(s(a, "email")).append(", ").append(s(a, "mobileno")).append('\n');
            }
            q.st.send(s(me, "email"), "Your contacts at " + s(q.st.exhibition(), "name"), b.toString());
            return null;
        });
        r.put("attendee/contacts/sendedm", q -> {
            JSONObject me = q.user(), to = other(q, "attendeeid");
            q.st.send(s(to, "email"), q.str("title"), q.str("content") + "\n-- " + fullname(me) + " <" + s(me, "email") + ">");
            return null;
        });
        r.put("attendee/contacts/getem", q -> {
            JSONObject d = q.st.drafts.get(q.u());
            if (d == null) throw new ApiError(NO_DRAFT, "No e-mail draft");
            return d;
        });
        r.put("attendee/contacts/updateem", q -> {
            JSONObject d = obj("title", q.str("title"), "content", q.str("content"));
            q.st.drafts.put(q.u(), d);
            return d;
        });

        r.put("attendee/tags/list", q -> {
            JSONObject e = q.st.edge(q.u(), other(q, "attendeeid").getString("u"));
            JSONArray out = new JSONArray();
            for (JSONObject t : visibleTags(q)) {
                out.add(obj("tagid", t.getIntValue("tagid"), "tagname", t.getString("tagname"),
                        "tagtype", !s(t, "owner").isEmpty(), "selected", e != null && Store.tagSet(e).contains(t.getString("tagid"))));
            }
            return out;
        });
        r.put("attendee/tags/settag", q -> {
            Store.tagSet(edge(q, "attendeeid")).add(tag(q, false).getString("tagid"));
            return null;
        });
        r.put("attendee/tags/del", q -> {
            Store.tagSet(edge(q, "attendeeid")).remove(tag(q, false).getString("tagid"));
            return null;
        });
        r.put("attendee/tags/add", q -> {
            String name = q.need("tagname").trim(), me = q.u();
            JSONObject t = null;
            for (JSONObject x : visibleTags(q)) if (x.getString("tagname").equalsIgnoreCase(name)) t = x;
            if (t == null) {
                t = obj("tagid", q.st.nextId(), "tagname", name, "owner", me);
                q.st.tags.add(t);
            }
            JSONObject e = q.st.edge(me, q.str("attendeeid"));
            if (e != null) Store.tagSet(e).add(t.getString("tagid"));
            return obj("tagid", t.getIntValue("tagid"), "tagname", name);
        });
        r.put("attendee/tags/customdel", q -> {
            JSONObject t = tag(q, true);
            q.st.tags.remove(t);
            for (JSONObject e : q.st.contacts.getOrDefault(q.u(), new LinkedHashMap<>()).values()) Store.tagSet(e).remove(t.getString("tagid"));
            return null;
        });

        r.put("attendee/message/list", ContactApi::conversations);
        r.put("attendee/message/history", q -> {
            String me = q.u(), other = other(q, "attendeeid").getString("u");
            List<JSONObject> all = thread(q, me, other);
            all.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("msgid")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject m : Store.page(all, q.page())) {
                JSONObject author = q.st.attendee(m.getString("from"));
                out.add(obj("msgid", m.getIntValue("msgid"), "msg", m.getString("msg"), "msgtype", m.getIntValue("msgtype"),
                        "processstatus", m.getIntValue("processstatus"), "fromattendee", m.getString("from").equals(other),
                        "isfriend", q.st.edge(me, other) != null, "attendeename", fullname(author),
                        "photo", q.st.url(s(author, "photo")), "sendtime", Store.time(m.getLongValue("sendtime"), "yyyy-MM-dd HH:mm:ss"),
                        "read", m.getBooleanValue("read"), "sort", m.getIntValue("msgid")));
            }
            for (JSONObject m : all) if (m.getString("to").equals(me)) m.put("read", true);
            return out;
        });
        r.put("attendee/message/send", q -> {
            String me = q.u(), to = other(q, "toid").getString("u");
            int type = "1".equals(q.str("msgtype")) && !(q.st.edge(me, to) != null && q.st.edge(to, me) != null) ? 1 : 0;
            q.st.message(me, to, type, q.need("msg"));
            return null;
        });
        r.put("attendee/message/frindrequest", q -> {
            JSONObject me = q.user(), to = other(q, "toid");
            if (pending(q, me.getString("u"), to.getString("u")) == null) {
                String msg = q.str("msg").isEmpty() ? fullname(me) + " (" + s(me, "company") + ") would like to exchange cards with you." : q.str("msg");
                q.st.message(me.getString("u"), to.getString("u"), 1, msg);
            }
            return requestState(q, me.getString("u"), to.getString("u"));
        });
        r.put("attendee/message/msgprocessing", q -> {
            String me = q.u();
            JSONObject m = null;
            for (JSONObject x : q.st.messages) if (x.getIntValue("msgid") == q.num("msgid")) m = x;
            if (m == null || !m.getString("to").equals(me) || m.getIntValue("msgtype") != 1) throw new ApiError(NOT_FOUND, "Unknown friend request");
            if (m.getIntValue("processstatus") != 1) throw new ApiError(BAD_STATE, "This request has been answered");
            int status = q.num("status");
            if (status != 2 && status != -1) throw new ApiError(BAD_PARAM, "Bad parameter: status");
            m.put("processstatus", status);
            if (status == 2) {
                q.st.addContact(me, m.getString("from"));
                q.st.addContact(m.getString("from"), me);
            }
            return null;
        });
        r.put("attendee/message/del", q -> {
            String me = q.u(), other = q.need("toid");
            int last = 0;
            for (JSONObject m : thread(q, me, other)) last = Math.max(last, m.getIntValue("msgid"));
            if (last == 0) throw new ApiError(NOT_FOUND, "No such conversation");
            q.st.hidden.put(me + "|" + other, last);
            return null;
        });
        r.put("attendee/message/savetemplate", q -> {
            q.st.templates.put(q.u(), q.str("msg"));
            return null;
        });
        r.put("attendee/message/gettemplate", q -> {
            String t = q.st.templates.get(q.u());
            return obj("content", t != null ? t : s(q.st.exhibition(), "template"));
        });

        r.put("attendee/ble/pickupinfo", q -> {
            JSONObject card = pickup(q, q.need("bleid"));
            if (card == null) throw new ApiError(NOT_FOUND, "Unknown card");
            card.put("blename", q.str("blename"));
            return card;
        });
        r.put("attendee/ble/pickupcards", q -> {
            for (String c : q.str("cards").split(",")) {
                String[] nm = c.split("\\|");
                if (nm.length == 2) pickup(q, nm[1]);
            }
            return null;
        });
    }

    /** The card fields of an attendee (ContactsModel), as on the BLE card and the profile page. */
    static JSONObject card(Store st, JSONObject a) {
        JSONObject c = obj("attendeeid", a.getString("u"), "fullname", fullname(a));
        for (String k : UserApi.CARD) c.put(k, s(a, k));
        c.put("photo", st.url(s(a, "photo")));
        return c;
    }

    /** A contact as me sees it: the card plus my status, relation, note, the match stars and the request state. */
    private static JSONObject row(Req q, JSONObject me, JSONObject other) {
        JSONObject e = q.st.edge(me.getString("u"), other.getString("u"));
        int status = e == null ? 0 : e.getIntValue("status");
        JSONObject st = q.st.find("statuses", "status", status);
        JSONObject rel = e == null ? null : q.st.find("relations", "relationid", e.getIntValue("relationid"));
        JSONObject c = card(q.st, other);
        c.put("status", String.valueOf(status));
        c.put("statusname", st == null ? "" : s(st, "statusname"));
        c.put("stars", String.valueOf(q.st.stars(me, other)));
        c.put("relationid", rel == null ? 0 : rel.getIntValue("relationid"));
        c.put("relationname", rel == null ? "" : s(rel, "relationname"));
        c.put("notecontent", e == null ? "" : s(e, "note"));
        c.putAll(requestState(q, me.getString("u"), other.getString("u")));
        c.put("sendingstate", !thread(q, me.getString("u"), other.getString("u")).isEmpty());
        return c;
    }

    private static JSONArray list(Req q) {
        JSONObject me = q.user();
        String u = me.getString("u"), key = q.str("keyword");
        List<JSONObject> found = new ArrayList<>();
        if ("1".equals(q.str("isrecommend"))) {
            for (JSONObject a : q.st.list("attendees")) {
                if (a.getString("u").equals(u) || q.st.edge(u, a.getString("u")) != null || !a.getBooleanValue("acceptrecommend")) continue;
                if (Store.matches(key, fullname(a), s(a, "company"), s(a, "position"))) found.add(a);
            }
            found.sort(Comparator.comparingInt((JSONObject a) -> -q.st.stars(me, a)));
        } else {
            String status = q.str("status"), rel = q.str("relationid");
            List<String> tags = Arrays.asList(q.str("tags").split(","));
            Map<String, JSONObject> mine = q.st.contacts.getOrDefault(u, new LinkedHashMap<>());
            for (Map.Entry<String, JSONObject> c : mine.entrySet()) {
                JSONObject a = q.st.attendee(c.getKey()), e = c.getValue();
                if (!Store.matches(key, fullname(a), s(a, "company"), s(a, "position"), s(a, "email"), s(a, "mobileno"))) continue;
                if (!status.isEmpty() && !status.equals("-1") && !status.equals(e.getString("status"))) continue;
                if (!rel.isEmpty() && !rel.equals("-1") && !rel.equals(e.getString("relationid"))) continue;
                if (!q.str("tags").isEmpty() && java.util.Collections.disjoint(tags, Store.tagSet(e))) continue;
                found.add(a);
            }
            String sort = q.str("recommend");
            Comparator<JSONObject> newest = Comparator.comparingInt((JSONObject a) -> -mine.get(a.getString("u")).getIntValue("created"));
            Comparator<JSONObject> stars = Comparator.comparingInt((JSONObject a) -> q.st.stars(me, a));
            found.sort("0".equals(sort) ? stars.reversed().thenComparing(newest) : "1".equals(sort) ? stars.thenComparing(newest) : newest);
        }
        JSONArray out = new JSONArray();
        for (JSONObject a : Store.page(found, q.page())) out.add(row(q, me, a));
        return out;
    }

    /** The whole dictionary with the chosen entry selected. */
    private static JSONArray dictionary(Req q, String name, String idKey, int chosen) {
        JSONArray out = new JSONArray();
        for (JSONObject d : q.st.list(name)) {
            JSONObject x = (JSONObject) d.clone();
            x.put("selected", d.getIntValue(idKey) == chosen);
            out.add(x);
        }
        return out;
    }

    private static JSONObject other(Req q, String key) {
        JSONObject a = q.st.attendee(q.need(key));
        if (a == null) throw new ApiError(NOT_FOUND, "Unknown attendee");
        return a;
    }

    /** My contact edge to the attendee named by key. */
    private static JSONObject edge(Req q, String key) {
        JSONObject e = q.st.edge(q.u(), other(q, key).getString("u"));
        if (e == null) throw new ApiError(NOT_FOUND, "Not in your contacts");
        return e;
    }

    /** System tags (no owner) and my own. */
    private static List<JSONObject> visibleTags(Req q) {
        String me = q.u();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : q.st.tags) if (s(t, "owner").isEmpty() || s(t, "owner").equals(me)) out.add(t);
        return out;
    }

    private static JSONObject tag(Req q, boolean ownOnly) {
        int id = q.num("tagid");
        for (JSONObject t : visibleTags(q)) {
            if (t.getIntValue("tagid") == id && (!ownOnly || !s(t, "owner").isEmpty())) return t;
        }
        throw new ApiError(NOT_FOUND, "Unknown tag");
    }

    /** The messages between me and other that I have not deleted. */
    private static List<JSONObject> thread(Req q, String me, String other) {
        int hidden = q.st.hidden.getOrDefault(me + "|" + other, 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : q.st.messages) {
            boolean between = m.getString("from").equals(me) && m.getString("to").equals(other)
                    || m.getString("from").equals(other) && m.getString("to").equals(me);
            if (between && m.getIntValue("msgid") > hidden) out.add(m);
        }
        return out;
    }

    private static JSONObject pending(Req q, String from, String to) {
        for (JSONObject m : q.st.messages) {
            if (m.getString("from").equals(from) && m.getString("to").equals(to) && m.getIntValue("msgtype") == 1
                    && m.getIntValue("processstatus") == 1) return m;
        }
        return null;
    }

    /** MessageFriendQuestModel: 0 no request, 1 request sent, 2 in my contacts; maxlimit = no further request. */
    private static JSONObject requestState(Req q, String me, String other) {
        int type = q.st.edge(me, other) != null ? 2 : pending(q, me, other) != null ? 1 : 0;
        String[] names = {"Add", "Request sent", "In contacts"};
        return obj("contacttype", String.valueOf(type), "typename", names[type], "maxlimit", type != 0);
    }

    private static List<JSONObject> conversations(Req q) {
        String me = q.u();
        Map<String, List<JSONObject>> byPartner = new LinkedHashMap<>();
        for (JSONObject m : q.st.messages) {
            String other = m.getString("from").equals(me) ? m.getString("to") : m.getString("to").equals(me) ? m.getString("from") : null;
            if (other != null && !byPartner.containsKey(other)) byPartner.put(other, thread(q, me, other));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> c : byPartner.entrySet()) {
            if (c.getValue().isEmpty()) continue;
            JSONObject a = q.st.attendee(c.getKey()), last = c.getValue().get(c.getValue().size() - 1);
            int unread = 0;
            for (JSONObject m : c.getValue()) if (m.getString("to").equals(me) && !m.getBooleanValue("read")) unread++;
            if (!Store.matches(q.str("keyword"), fullname(a), last.getString("msg"))) continue;
            rows.add(obj("fromid", a.getIntValue("u"), "nickname", fullname(a), "photo", q.st.url(s(a, "photo")),
                    "lastmsg", last.getString("msg"), "sendtime", Store.time(last.getLongValue("sendtime"), "yyyy-MM-dd HH:mm"),
                    "unread", unread, "isread", unread == 0, "u", q.st.edge(me, c.getKey()) != null ? 1 : 0, "last", last.getIntValue("msgid")));
        }
        rows.sort(Comparator.comparingInt((JSONObject m) -> -m.getIntValue("last")));
        for (JSONObject x : rows) x.remove("last");
        return Store.page(rows, q.page());
    }

    /**
     * A card picked up over BLE: an attendee's card (type 0, infoid = the attendee, who joins my
     * contacts) or an exhibitor's beacon (type 1, infoid = the exhibitor, whose materials I gain).
     */
    private static JSONObject pickup(Req q, String bleid) {
        String me = q.u(), id = bleid.replace(":", "").toUpperCase();
        q.st.log.add(obj("kind", "pickup", "u", me, "bleid", id, "time", System.currentTimeMillis()));
        for (JSONObject a : q.st.list("attendees")) {
            if (s(a, "cardmac").replace(":", "").equalsIgnoreCase(id) && !a.getString("u").equals(me)) {
                q.st.addContact(me, a.getString("u"));
                return obj("cardtype", 0, "infoid", a.getIntValue("u"), "mac", bleid);
            }
        }
        for (JSONObject x : q.st.list("exhibitors")) {
            if (s(x, "bleid").equalsIgnoreCase(id)) {
                for (JSONObject m : q.st.list("materials")) {
                    if (m.getIntValue("exhibitorid") == x.getIntValue("exhibitorid")) q.st.gain(me, m.getIntValue("materialid"), x.getString("contactid"));
                }
                return obj("cardtype", 1, "infoid", x.getIntValue("exhibitorid"), "mac", bleid);
            }
        }
        return null;
    }
}
