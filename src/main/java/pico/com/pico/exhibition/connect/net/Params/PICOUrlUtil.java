/*
 * Builds the form parameter maps for each request the app sends. Every builder starts from
 * getBaseRequestParams (client, v, mac, lan) and adds a Unix-seconds timestamp and its own fields.
 * Most builders also add exhibitionid and u, read through AppUtil.getParam. In parallel, each
 * builder fills a second map holding only the fields the signature must cover. It hashes that map
 * with getSignNo and stores the result under "sign" in the returned map. The only shared state is
 * the static client string and the token constant, and both flow into every signature.
 */
package pico.com.pico.exhibition.connect.net.Params;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvetix.util.AppUtil;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pico.com.pico.exhibition.connect.Model.ContactsModel;

/**
 * A stateless holder of static builders; each call returns a new HashMap that the caller owns and
 * may change freely.
 */
public class PICOUrlUtil {

    /**
     * Public and non-final, so reassigning it changes both the "client" value sent by
     * getBaseRequestParams and the "client" entry every builder mixes into its signature.
     */
    public static String client = "android";

    /**
     * Page sizes for callers; the builders here send only a page number, never a size.
     */
    public static final int PAGE_SIZE = 20;
    public static final int PAGE_SIZE_M = 5;
    /**
     * Key mixed into every signature, placed both before and after the joined key/value text. Both
     * getSignNo overloads read it, so a changed value alters every sign string.
     */
    private static final String token = "YOUR_SIGN_TOKEN";

    /**
     * Returns a new map of the fields common to all requests. None of these four entries is ever
     * copied into a signature map, so they travel unsigned.
     */
    public static Map<String, String> getBaseRequestParams(Context context) {

        Map<String, String> params = new HashMap<>();

        params.put("client", client);

        params.put("v", CommonUtil.getVersionCode(context, 0));

        params.put("mac", CommonUtil.getDeviceMacId(context));

        // getLan yields "en", "cn" or ""; anything but "cn" is sent as "en". For example, a
        // Japanese locale gives "" from getLan, so "lan" becomes "en".
        params.put("lan", getLan(context).equals("cn") ? "cn" : "en");

        return params;
    }

    /**
     * Sorts the caller's list in place, so the caller sees it reordered afterwards. Only the
     * values are joined, with no keys and no separator. Example: ["b","a"] sorts to "ab", which is
     * wrapped with the token on both sides, hashed and upper-cased.
     */
    public static String getSignNo(List<String> s) {

        Collections.sort(s);

        StringBuilder builder = new StringBuilder();
        for (String str : s) {
            builder.append(str);
        }

        // MD5.md5 gets token + joined + token, and its result is upper-cased so the sign is the
        // same whatever case the helper returns.
        return MD5.md5(token + builder.toString() + token).toUpperCase();
    }

    /**
     * The signature used by every builder here. Keys are sorted in natural String order, which is
     * case-sensitive. Then each key is directly followed by its value, with no separators. The
     * result is wrapped in the token on both sides, hashed with MD5 and upper-cased.
     */
    public static String getSignNo(Map<String, String> map) {

        // Copying the keys means the sort never disturbs the map. The HashMap's own order does not
        // matter, because the sort fixes the join order.
        List<String> keys = new ArrayList<>(map.keySet());

        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (String str : keys) {
            // A null value is joined as the literal text "null" by Java string concatenation.
            // Example: {timestamp=123, client=android} joins as "clientandroidtimestamp123".
            builder.append(str + map.get(str));
        }

        return MD5.md5(token + builder.toString() + token).toUpperCase();
    }

    /**
     * Maps the device locale's language to a short code by substring match, checking "en" before
     * "zh". Any other language, such as "fr", falls through to "".
     */
    public static String getLan(Context context) {

        Locale locale = context.getResources().getConfiguration().locale;

        String language = locale.getLanguage();

        if (language.contains("en")) {

            return "en";
        }

        if (language.contains("zh")) {

            return "cn";
        }
        return "";
    }


    /**
     * Sends the code with the base fields and timestamp. Only client, timestamp and
     * verificationcode are signed.
     */
    public static Map<String, String> getScanVerificationParams(Context context, @NonNull String verificationcode) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        // The same timestamp variable goes into both maps. A second currentTimeMillis call could
        // cross a second boundary and make the signed value differ from the sent one.
        params.put("timestamp", String.valueOf(timestamp));

        params.put("verificationcode", verificationcode);


        // Built apart from params so the base fields (v, mac, lan) stay out of the hash. Only the
        // keys put here count toward "sign".
        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("verificationcode", verificationcode);

        params.put("sign", getSignNo(sign));

        return params;
    }

    public static Map<String, String> getScanloginParams(Context context, String email
            , String mobileno, @NonNull String verificationcode) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        // PushServiceFactory.getCloudPushService() is used on the assumption that the push SDK has
        // already been set up elsewhere. The id it returns goes into both maps.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        Log.e("DEBUG", deviceId);
        params.put("timestamp", String.valueOf(timestamp));

        if (email != null && !email.isEmpty()) {

            params.put("email", email);
        }

        if (mobileno != null && !mobileno.isEmpty()) {

            params.put("mobileno", mobileno);
        }

        params.put("verificationcode", verificationcode);

        params.put("deviceId", deviceId);


        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        // This mirrors the condition used for params exactly, so the signed key set always matches
        // the optional fields actually sent.
        if (email != null && !email.isEmpty()) {

            sign.put("email", email);
        }

        if (mobileno != null && !mobileno.isEmpty()) {

            sign.put("mobileno", mobileno);
        }

        sign.put("verificationcode", verificationcode);

        sign.put("deviceId", deviceId);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Sends the target as "to" and the type argument under the key "sendtype". All four business
     * fields, including client, are signed.
     */
    public static Map<String, String> getSendCodeParams(Context context, String to, String type) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("to", to);

        params.put("sendtype", type);

        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("to", to);

        sign.put("sendtype", type);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * The password argument is sent and signed under the key "verificationcode", and accNum goes
     * under "username". The push device id is sent as lower-case "deviceid", which differs from
     * the "deviceId" key used by getScanloginParams.
     */
    public static Map<String, String> getLoginParams(Context context, String accNum, String password, String type) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        params.put("timestamp", String.valueOf(timestamp));

        params.put("username", accNum);

        params.put("logintype", type);

        params.put("deviceid", deviceId);

        params.put("verificationcode", password);


        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("username", accNum);

        sign.put("logintype", type);

        sign.put("deviceid", deviceId);

        sign.put("verificationcode", password);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Paged contact list query. keyword and tags are always sent, but they are signed only when
     * non-null and non-empty. A null tags becomes "" in params, while a null key is put as a null
     * value. A relationid of -1 leaves relationid out of both maps. u is sent but not signed.
     */
    public static Map<String, String> getContactsListParams(Context context, String key
            , String recommend, String status, String tags, String isRecommend, int relationid, int page) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        // exhibitionid and u are read through AppUtil.getParam with "" as the fallback. Most
        // builders below repeat this pair, and most sign only exhibitionid.
        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("keyword", key);

        params.put("recommend", recommend);

        params.put("status", status);

        // Tags are made non-null here. keyword gets no such guard, so a null key puts a null value
        // under "keyword".
        params.put("tags", tags == null ? "" : tags);

        params.put("isrecommend", isRecommend);

        // -1 works as a "no relation filter" sentinel. Any other value, 0 included, is sent and
        // signed.
        if(relationid != -1) {
            params.put("relationid", String.valueOf(relationid));
        }

        params.put("page", String.valueOf(page));

        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        // Empty or null search text is left out of the signature, while params still carries
        // "keyword" (possibly empty).
        if (key != null && key.length() > 0) {

            sign.put("keyword", key);
        }

        sign.put("recommend", recommend);

        sign.put("status", status);

        if (tags != null && tags.length() > 0) {

            sign.put("tags", tags);
        }

        sign.put("isrecommend", isRecommend);

        if(relationid != -1) {
            sign.put("relationid", String.valueOf(relationid));
        }

        sign.put("page", String.valueOf(page));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * statusId is turned into a decimal string and both sent and signed as "status". attendeeId
     * and exhibitionid are also signed; u is not.
     */
    public static Map<String, String> getSetContactsStateParams(Context context, String attendeeId, int statusId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("attendeeid", attendeeId);

        params.put("status", String.valueOf(statusId));

        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("attendeeid", attendeeId);

        sign.put("status", String.valueOf(statusId));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Sends the scanned code with exhibition and user ids. scancode, exhibitionid, timestamp and
     * client are signed.
     */
    public static Map<String, String> scanAddContacts(Context context, String scancode) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("scancode", scancode);

        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("scancode", scancode);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Removal request for one attendee. attendeeid is signed along with exhibitionid, timestamp
     * and client.
     */
    public static Map<String, String> deleteContactsParams(Context context, String attendeeId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("attendeeid", attendeeId);

        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("attendeeid", attendeeId);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * msgid and status are passed through as given and are both signed.
     */
    public static Map<String, String> getMsgprocessingParams(Context context, String msgid, String status) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("msgid", msgid);

        params.put("status", status);

        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("msgid", msgid);

        sign.put("status", status);

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * msg must be non-null, since msg.equals("") is called on it. An empty msg is still sent, but
     * is left out of the signature, while toid and msgtype are always signed.
     */
    public static Map<String, String> getSendMessageParams(Context context, String toid, String msg, String msgtype) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("toid", toid);

        params.put("msgtype", msgtype);

        params.put("msg", msg);


        Map<String, String> sign = new HashMap<>();

        sign.put("client", client);

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("toid", toid);

        if (!msg.equals("")) {
            sign.put("msg", msg);
        }

        sign.put("msgtype", msgtype);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Signs timestamp, exhibitionid, client and msg unconditionally; unlike getSendMessageParams,
     * an empty msg is still hashed as "msg" plus "".
     */
    public static Map<String, String> getSaveMessageParams(Context context, String msg) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("msg", msg);

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("msg", msg);

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * content and title are both sent and signed unconditionally. A null value would be signed as
     * the text "null", per getSignNo.
     */
    public static Map<String, String> getSaveEMailParams(Context context, String content, String title) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("content", content);

        params.put("title", title);

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("content", content);

        sign.put("title", title);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * attendeeid is already a String; String.valueOf turns a null attendeeid into "null" in both
     * maps, so params and signature agree.
     */
    public static Map<String, String> getSendEMailParams(Context context, String content, String title, String attendeeid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("content", content);

        params.put("title", title);

        params.put("attendeeid", String.valueOf(attendeeid));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("content", content);

        sign.put("title", title);

        sign.put("attendeeid", String.valueOf(attendeeid));

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * Looks up one attendee; attendeeid, exhibitionid, timestamp and client are signed.
     */
    public static Map<String, String> getContactsDetailParams(Context context, String attendeeId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("attendeeid", attendeeId);

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("attendeeid", attendeeId);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * relationid is sent as given here, with no -1 sentinel, unlike getContactsListParams.
     */
    public static Map<String, String> setContactsRelation(Context context, String attendeeId, int relationid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("attendeeid", attendeeId);

        params.put("relationid", String.valueOf(relationid));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("attendeeid", attendeeId);

        sign.put("relationid", String.valueOf(relationid));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * tagname and attendeeid are sent and signed together with exhibitionid.
     */
    public static Map<String, String> getAddLabelParams(Context context, String attendeeid, String tagname) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("tagname", tagname);

        params.put("attendeeid", attendeeid);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("tagname", tagname);

        sign.put("attendeeid", attendeeid);


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * intentionId is sent and signed in decimal as "intentionid" next to attendeeid.
     */
    public static Map<String, String> setIntention(Context context, String attendeeid, int intentionId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("intentionid", String.valueOf(intentionId));

        params.put("attendeeid", attendeeid);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("intentionid", String.valueOf(intentionId));

        sign.put("attendeeid", attendeeid);


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * tagId goes out as "tagid"; getDelLabelParams uses the same key set, so the two requests
     * differ only by endpoint.
     */
    public static Map<String, String> setTagForPeople(Context context, String attendeeid, int tagId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("tagid", String.valueOf(tagId));

        params.put("attendeeid", attendeeid);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("tagid", String.valueOf(tagId));

        sign.put("attendeeid", attendeeid);


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Both ints go out in decimal. content must be non-null because of the equals call; when empty
     * it is sent but not signed.
     */
    public static Map<String, String> updatenote(Context context, String content, int contactid, int source) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("contactid", String.valueOf(contactid));

        params.put("source", String.valueOf(source));

        params.put("content", content);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("contactid", String.valueOf(contactid));

        sign.put("source", String.valueOf(source));

        if (!content.equals("")) {
            sign.put("content", content);
        }


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Marks one material; materialid is sent and signed.
     */
    public static Map<String, String> setMaterialsSetread(Context context, int materialId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("materialid", String.valueOf(materialId));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("materialid", String.valueOf(materialId));


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * The argument is sent as "toid", while "exhibitionid" still comes from the stored
     * customer_exhibition_id, so the two can differ.
     */
    public static Map<String, String> exhibitorsAppointment(Context context, int exhibitionId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("toid", String.valueOf(exhibitionId));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("toid", String.valueOf(exhibitionId));


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Same layout as exhibitorsAppointment, plus materialid; both ints are signed.
     */
    public static Map<String, String> exhibitorsContactme(Context context, int exhibitionId, int materialId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("materialid", String.valueOf(materialId));

        params.put("toid", String.valueOf(exhibitionId));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("materialid", String.valueOf(materialId));

        sign.put("toid", String.valueOf(exhibitionId));


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * The int argument is sent and signed under "exhibitorid", not "exhibitionid".
     */
    public static Map<String, String> getExhibitorCard(Context context, int exhibitionId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("exhibitorid", String.valueOf(exhibitionId));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("exhibitorid", String.valueOf(exhibitionId));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * speakersId is sent and signed as "speakerid".
     */
    public static Map<String, String> setSpeakerCollect(Context context, int speakersId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("speakerid", String.valueOf(speakersId));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("speakerid", String.valueOf(speakersId));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Same key set as getExhibitorCard: the argument becomes "exhibitorid".
     */
    public static Map<String, String> setExhibitorCollect(Context context, int exhibitionId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("exhibitorid", String.valueOf(exhibitionId));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("exhibitorid", String.valueOf(exhibitionId));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * productid is sent and signed in decimal.
     */
    public static Map<String, String> setProductCollect(Context context, int productid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("productid", String.valueOf(productid));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("productid", String.valueOf(productid));

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * The booleans become "1"/"0" under bookmark and requestinfo. Example: hasCollection=true,
     * hasContact=false gives bookmark=1, requestinfo=0. enterTime and leaveTime are passed as
     * given. keywords must be non-null; when empty it is left out of both maps.
     */
    public static Map<String, String> recommendaction(Context context, boolean hasCollection, boolean hasContact, String enterTime, String leaveTime, String keywords) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("bookmark", hasCollection ? "1" : "0");

        params.put("requestinfo", hasContact ? "1" : "0");

        params.put("entertime", enterTime);

        params.put("leavetime", leaveTime);

        // Unlike most builders, an empty keywords value is left out of params as well, so the sent
        // and signed key sets stay the same.
        if (!keywords.equals("")) {
            params.put("keywords", keywords);
        }


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("bookmark", hasCollection ? "1" : "0");

        sign.put("requestinfo", hasContact ? "1" : "0");

        sign.put("entertime", enterTime);

        sign.put("leavetime", leaveTime);

        if (!keywords.equals("")) {

            sign.put("keywords", keywords);
        }

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * ids is passed through as given under "contactslist" and signed as-is.
     */
    public static Map<String, String> getBatchSubmitParams(Context context, String ids) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("contactslist", ids);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("contactslist", ids);

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * The image string is sent as base64img with a fixed ".jpg" extension. The signature covers
     * timestamp, exhibitionid, client and extensionname only, so the image text never enters the
     * hash.
     */
    public static Map<String, String> getuploadphotoParams(Context context, String base64img) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("base64img", base64img);
        params.put("extensionname", ".jpg");


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("extensionname", ".jpg");

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * ids is sent and signed as "materialids" as given.
     */
    public static Map<String, String> getgainmaterialsParams(Context context, String ids) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("materialids", ids);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("materialids", ids);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Signs materialid with exhibitionid, timestamp and client.
     */
    public static Map<String, String> delmaterialsParams(Context context, int materialId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        params.put("materialid", String.valueOf(materialId));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("materialid", String.valueOf(materialId));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Key set matches setTagForPeople: tagid and attendeeid, both signed.
     */
    public static Map<String, String> getDelLabelParams(Context context, String attendeeid, int tagId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("tagid", String.valueOf(tagId));

        params.put("attendeeid", attendeeid);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("tagid", String.valueOf(tagId));

        sign.put("attendeeid", attendeeid);


        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * sorttype is always signed. searchKey is always sent, but it is signed only when non-null and
     * non-empty.
     */
    public static Map<String, String> getMaterialsParams(Context context, String searchKey, int sorttype) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("sorttype", String.valueOf(sorttype));

        params.put("keyword", searchKey);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("sorttype", String.valueOf(sorttype));

        if (searchKey != null && !searchKey.isEmpty()) {

            sign.put("keyword", searchKey);
        }

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * speakerid is sent and signed in decimal.
     */
    public static Map<String, String> getSpeakersDetailParams(Context context, int speakerid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("speakerid", String.valueOf(speakerid));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("speakerid", String.valueOf(speakerid));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * eventid is sent and signed in decimal.
     */
    public static Map<String, String> getDayDetailParams(Context context, int eventid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("eventid", String.valueOf(eventid));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("eventid", String.valueOf(eventid));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * searchKey must be non-null, since isEmpty is called on it directly. An empty key is sent but
     * not signed, while page is always signed.
     */
    public static Map<String, String> getSpeakersListParams(Context context, String searchKey, int page) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("page", String.valueOf(page));

        params.put("keyword", searchKey);


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("page", String.valueOf(page));

        if (!searchKey.isEmpty()) {

            sign.put("keyword", searchKey);
        }

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * The page is fixed at "1" in both maps. filter and keyword are always sent, possibly null or
     * empty, but each is signed only when non-null and non-empty.
     */
    public static Map<String, String> getExhibitorsParams(Context context, String searchKey, String filter) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("filter", filter);

        params.put("keyword", searchKey);

        params.put("page", "1");

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        if (filter != null && !filter.isEmpty()) {

            sign.put("filter", filter);
        }

        if (searchKey != null && !searchKey.isEmpty()) {

            sign.put("keyword", searchKey);
        }

        sign.put("page", "1");

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * Sends the exhibitor id with a fixed page "1"; both are signed.
     */
    public static Map<String, String> getExhibitorsDetailParams(Context context, int id) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitorid", String.valueOf(id));

        params.put("page", "1");

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("exhibitorid", String.valueOf(id));

        sign.put("page", "1");

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * Same layout as getExhibitorsDetailParams with productid in place of exhibitorid.
     */
    public static Map<String, String> getProductDetailParams(Context context, int id) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("productid", String.valueOf(id));

        params.put("page", "1");

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("productid", String.valueOf(id));

        sign.put("page", "1");

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * Every ContactsModel getter used here must return non-null, since isEmpty is called on each.
     * A field is added to both maps only when non-empty, so a blank form field is left out instead
     * of being sent as "".
     */
    public static Map<String, String> upDataUserInfo(Context context, ContactsModel contactsModel) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        if (!contactsModel.getFirstname().isEmpty()) {

            params.put("firstname", contactsModel.getFirstname());
        }

        if (!contactsModel.getLastname().isEmpty()) {

            params.put("lastname", contactsModel.getLastname());
        }

        if (!contactsModel.getCompany().isEmpty()) {

            params.put("company", contactsModel.getCompany());
        }

        if (!contactsModel.getPosition().isEmpty()) {

            params.put("position", contactsModel.getPosition());
        }

        if (!contactsModel.getMobileno().isEmpty()) {

            params.put("mobileno", contactsModel.getMobileno());
        }

        if (!contactsModel.getEmail().isEmpty()) {

            params.put("email", contactsModel.getEmail());
        }

        if (!contactsModel.getAddress().isEmpty()) {

            params.put("address", contactsModel.getAddress());
        }

        if (!contactsModel.getWebsite().isEmpty()) {

            params.put("website", contactsModel.getWebsite());
        }

        if (!contactsModel.getPostcode().isEmpty()) {

            params.put("postcode", contactsModel.getPostcode());
        }


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);


        // This repeats the nine checks above in the same form, so the signed keys always equal the
        // profile keys actually sent.
        if (!contactsModel.getFirstname().isEmpty()) {

            sign.put("firstname", contactsModel.getFirstname());
        }

        if (!contactsModel.getLastname().isEmpty()) {

            sign.put("lastname", contactsModel.getLastname());
        }

        if (!contactsModel.getCompany().isEmpty()) {

            sign.put("company", contactsModel.getCompany());
        }

        if (!contactsModel.getPosition().isEmpty()) {

            sign.put("position", contactsModel.getPosition());
        }

        if (!contactsModel.getMobileno().isEmpty()) {

            sign.put("mobileno", contactsModel.getMobileno());
        }

        if (!contactsModel.getEmail().isEmpty()) {

            sign.put("email", contactsModel.getEmail());
        }

        if (!contactsModel.getAddress().isEmpty()) {

            sign.put("address", contactsModel.getAddress());
        }

        if (!contactsModel.getWebsite().isEmpty()) {

            sign.put("website", contactsModel.getWebsite());
        }

        if (!contactsModel.getPostcode().isEmpty()) {

            sign.put("postcode", contactsModel.getPostcode());
        }

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * opstate is always sent and signed. state is included only when opstate is 1; for example,
     * opstate=0 ignores the state argument entirely.
     */
    public static Map<String, String> setRecommend(Context context, int opstate, int state) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("opstate", String.valueOf(opstate));

        if (opstate == 1) {

            params.put("state", String.valueOf(state));
        }

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("opstate", String.valueOf(opstate));

        if (opstate == 1) {

            sign.put("state", String.valueOf(state));
        }

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * keyword is signed unconditionally here, so an empty key is hashed as "keyword" followed by
     * nothing. A null key is hashed as "keywordnull".
     */
    public static Map<String, String> getScheduleSearch(Context context, String key) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("keyword", key);

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("keyword", key);

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * eventid is sent and signed in decimal.
     */
    public static Map<String, String> getScheduleCollection(Context context, int eventId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("eventid", String.valueOf(eventId));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("eventid", String.valueOf(eventId));

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * page is always signed. key is always sent, but it is signed only when non-null and not "".
     */
    public static Map<String, String> getMessageListData(Context context, int page, String key) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("keyword", key);

        params.put("page", String.valueOf(page));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("page", String.valueOf(page));

        if (key != null && !key.equals("")) {

            sign.put("keyword", key);
        }

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * toid is passed through as given and signed.
     */
    public static Map<String, String> getDelMessageItemData(Context context, String toid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("toid", toid);

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("toid", toid);


        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * answers is passed through as given and signed alongside exhibitionid, timestamp and client.
     */
    public static Map<String, String> getqasubmitParams(Context context, String answers) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("answers", answers);

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("answers", answers);

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * msgid is sent and signed in decimal.
     */
    public static Map<String, String> getSysMessageDetailData(Context context, int msgid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("msgid", String.valueOf(msgid));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("msgid", String.valueOf(msgid));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Both attendeeid and page are signed in decimal.
     */
    public static Map<String, String> getMessageHistoryData(Context context, int page, int attendeeid) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("attendeeid", String.valueOf(attendeeid));

        params.put("page", String.valueOf(page));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("page", String.valueOf(page));

        sign.put("attendeeid", String.valueOf(attendeeid));

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Carries only the user id beyond the base fields; no exhibitionid is sent. Only timestamp and
     * client are signed.
     */
    public static Map<String, String> getMineNullParams(Context context) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        //补充(客戶端)
        sign.put("client", client);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * Adds exhibitionid and u with no extra fields; exhibitionid, timestamp and client are signed.
     */
    public static Map<String, String> getDataNullParams(Context context) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * accept is sent and signed in decimal.
     */
    public static Map<String, String> getDataAcceptorrejectParams(Context context, int accept) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("u", AppUtil.getParam("customer_u_id", ""));

        params.put("accept", String.valueOf(accept));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("accept", String.valueOf(accept));

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * Uses "0" instead of "" as the fallback for customer_exhibition_id, in both maps, so the sent
     * and signed values agree.
     */
    public static Map<String, String> getDataByLanParams(Context context) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", "0"));

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", "0"));

        //补充(客戶端)
        sign.put("client", client);

        params.put("sign", getSignNo(sign));

        return params;
    }

    /**
     * No u is sent here. A page of -1 leaves page out of both maps; any other value, 0 included,
     * is sent and signed.
     */
    public static Map<String, String> getDataPageParams(Context context, int page) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        if (page != -1) {

            params.put("page", String.valueOf(page));
        }

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        //补充(客戶端)
        sign.put("client", client);

        if (page != -1) {

            sign.put("page", String.valueOf(page));
        }

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * The caller's defExhibitionId is the fallback passed to AppUtil.getParam. It is used in both
     * maps, so the signed exhibitionid always equals the sent one.
     */
    public static Map<String, String> getPosterParams(Context context, String defExhibitionId) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", defExhibitionId));

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", defExhibitionId));

        //补充(客戶端)
        sign.put("client", client);


        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * The token parameter hides the static token field inside this method only. getSignNo still
     * reads the class field, so the signing key does not change. The request token is sent and
     * signed as "token".
     */
    public static Map<String, String> getQRcodeCheckParams(Context context, String token) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("token", token);

        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("token", token);

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * Same as getQRcodeCheckParams plus u, which is sent but not signed; the parameter again hides
     * the static token only within this method.
     */
    public static Map<String, String> getQRcodeconfirmedParams(Context context, String token) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("token", token);

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        //补充(客戶端)
        sign.put("client", client);

        sign.put("token", token);

        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * mac is sent as "bleid", so it does not replace the base "mac" entry from
     * getBaseRequestParams. blename and bleid are both signed with exhibitionid.
     */
    public static Map<String, String> getBlueParams(Context context, @NonNull String blueName, @NonNull String mac) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("blename", blueName);

        params.put("bleid", mac);

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("client", client);

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("blename", blueName);

        sign.put("bleid", mac);


        params.put("sign", getSignNo(sign));

        return params;
    }


    /**
     * An overload selected by its single String argument. cards is sent and signed; u is sent but
     * not signed.
     */
    public static Map<String, String> getBlueParams(Context context, @NonNull String cards) {

        Map<String, String> params = getBaseRequestParams(context);

        //取秒
        long timestamp = System.currentTimeMillis() / 1000;

        params.put("timestamp", String.valueOf(timestamp));

        params.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        params.put("cards", cards);

        params.put("u", AppUtil.getParam("customer_u_id", ""));


        Map<String, String> sign = new HashMap<>();

        sign.put("timestamp", String.valueOf(timestamp));

        sign.put("client", client);

        sign.put("exhibitionid", AppUtil.getParam("customer_exhibition_id", ""));

        sign.put("cards", cards);


        params.put("sign", getSignNo(sign));

        return params;
    }

}
