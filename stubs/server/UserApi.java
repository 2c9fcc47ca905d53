/*
 * The API server stand-in (see BackendServer), user family: sign-in by badge QR code or by a code
 * sent to the e-mail/phone (through the gateway stand-in in Store), the web login approved by scan,
 * the user's own card (profile, update, photo, personal QR code), the privacy and recommendation
 * settings, and the tag questionnaire.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;

import static server.BackendServer.BAD_STATE;
import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.WRONG_CODE;
import static server.Store.obj;
import static server.Store.s;

final class UserApi {
    private UserApi() {
    }

    /** The card fields the user may edit (user/update). */
    static final List<String> CARD = Arrays.asList("firstname", "lastname", "company", "position", "mobileno",
            "email", "address", "website", "postcode");

    static void register(Map<String, Handler> r) {
        r.put("attendee/user/scanverification", q -> {
            JSONObject a = byBadge(q);
            return obj("email", s(a, "email"), "mobile", s(a, "mobileno"));
        });
        r.put("attendee/user/scanlogin", q -> {
            JSONObject a = byBadge(q);
            if (!q.str("email").isEmpty() && !q.str("email").equalsIgnoreCase(s(a, "email"))
                    || !q.str("mobileno").isEmpty() && !q.str("mobileno").equals(s(a, "mobileno"))) {
                throw new ApiError(NOT_FOUND, "The e-mail or phone does not match this badge");
            }
            return login(q, a, q.str("deviceId"));
        });
        r.put("attendee/user/sendcode", q -> {
            String to = q.need("to");
            JSONObject a = byAccount(q, to, q.str("sendtype"));
            String code = q.st.newCode();
            q.st.codes.put(to, code);
            q.st.sentCodes.put(to, code);
            q.st.send(to, "Your sign-in code", "Dear " + Store.fullname(a) + ", your code for "
                    + s(q.st.exhibition(), "name") + " is " + code + ".");
            return null;
        });
        r.put("attendee/user/login", q -> {
            String to = q.need("username");
            JSONObject a = byAccount(q, to, q.str("logintype"));
            String code = q.st.codes.get(to);
            if (code == null || !code.equals(q.str("verificationcode"))) throw new ApiError(WRONG_CODE, "Wrong verification code");
            q.st.codes.remove(to);
            return login(q, a, q.str("deviceid"));
        });
        r.put("attendee/user/logout", q -> {
            q.user().put("pushid", "");
            return null;
        });
        r.put("attendee/user/getdeviceid", q -> {
            JSONObject a = q.user();
            JSONObject d = userInfo(q, a, false);
            d.put("deviceid", d.remove("deviceId"));
            return d;
        });
        r.put("attendee/user/profile", q -> ContactApi.card(q.st, q.user()));
        r.put("attendee/user/update", q -> {
            JSONObject a = q.user();
            for (String k : CARD) if (!q.str(k).isEmpty()) a.put(k, q.str(k));
            return ContactApi.card(q.st, a);
        });
        r.put("attendee/user/uploadphoto", q -> {
            JSONObject a = q.user();
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(q.need("base64img"));
            } catch (IllegalArgumentException e) {
                throw new ApiError(BackendServer.BAD_PARAM, "The picture is not Base64");
            }
            String ext = q.str("extensionname").matches("\\.?[A-Za-z]{3,4}") ? q.str("extensionname").replace(".", "") : "jpg";
            String path = "files/photo-" + a.getString("u") + "-" + q.st.nextId() + "." + ext.toLowerCase();
            a.put("photo", path);
            return obj("photo", q.st.putFile(path, img));
        });
        r.put("attendee/user/qrcode", q -> obj("qrcode", s(q.user(), "cardcode")));
        r.put("attendee/user/setrecommend", q -> {
            JSONObject a = q.user();
            if (q.num("opstate") == 1) a.put("acceptrecommend", q.num("state") == 1);
            return obj("state", a.getBooleanValue("acceptrecommend") ? 1 : 0);
        });
        r.put("attendee/app/acceptorreject", q -> {
            q.user().put("privacyaccepted", q.num("accept") == 1);
            return null;
        });
        r.put("attendee/tags/questionnaire", q -> {
            String[] answers = s(q.user(), "answers").split("\\|");
            JSONArray out = new JSONArray();
            List<JSONObject> qs = q.st.list("questionnaire");
            for (int i = 0; i < qs.size(); i++) {
                List<String> chosen = Arrays.asList(i < answers.length ? answers[i].split(",") : new String[0]);
                JSONObject question = (JSONObject) qs.get(i).clone();
                JSONArray options = new JSONArray();
                for (Object o : qs.get(i).getJSONArray("options")) {
                    JSONObject opt = (JSONObject) ((JSONObject) o).clone();
                    opt.put("selected", chosen.contains(opt.getString("optionkey")));
                    options.add(opt);
                }
                question.put("options", options);
                out.add(question);
            }
            return out;
        });
        r.put("attendee/tags/qasubmit", q -> {
            q.user().put("answers", q.need("answers"));
            return null;
        });
        r.put("qrcodecheck/scanlogin/scanned", q -> {
            JSONObject t = webToken(q);
            if ("confirmed".equals(t.getString("state"))) throw new ApiError(BAD_STATE, "This login code has been used");
            t.put("state", "scanned");
            return null;
        });
        r.put("qrcodecheck/scanlogin/confirmed", q -> {
            JSONObject t = webToken(q);
            if (!"scanned".equals(t.getString("state"))) throw new ApiError(BAD_STATE, "Scan the login code first");
            t.put("state", "confirmed");
            t.put("u", q.u());
            return null;
        });
    }

    private static JSONObject byBadge(Req q) {
        JSONObject a = q.st.find("attendees", "qrcode", q.need("verificationcode"));
        if (a == null) throw new ApiError(NOT_FOUND, "Unknown QR code");
        return a;
    }

    /** The attendee with this e-mail (type "0") or phone number (type "1"). */
    private static JSONObject byAccount(Req q, String to, String type) {
        for (JSONObject a : q.st.list("attendees")) {
            if ("1".equals(type) ? to.equals(s(a, "mobileno")) : to.equalsIgnoreCase(s(a, "email"))) return a;
        }
        throw new ApiError(NOT_FOUND, "No attendee is registered with " + to);
    }

    private static JSONObject webToken(Req q) {
        JSONObject t = q.st.webTokens.get(q.need("token"));
        if (t == null) throw new ApiError(NOT_FOUND, "Unknown or expired login code");
        return t;
    }

    /** Signs the attendee in on the device with this push id; ischange tells it came from another device. */
    private static JSONObject login(Req q, JSONObject a, String pushId) {
        boolean changed = !pushId.equals(s(a, "pushid"));
        a.put("pushid", pushId);
        return userInfo(q, a, changed);
    }

    /** UserDetailInfo (and DeviceModel): deviceId is the BLE MAC of the card bound to the attendee, without colons. */
    private static JSONObject userInfo(Req q, JSONObject a, boolean changed) {
        return obj("u", a.getString("u"), "exhibitionid", q.st.exhibitionId(), "deviceId", s(a, "cardmac").replace(":", ""),
                "firstname", s(a, "firstname"), "lastname", s(a, "lastname"), "fullname", Store.fullname(a),
                "photo", q.st.url(s(a, "photo")), "acceptrecommend", a.getBooleanValue("acceptrecommend"),
                "isfirst", s(a, "answers").isEmpty(), "ischange", changed);
    }
}
