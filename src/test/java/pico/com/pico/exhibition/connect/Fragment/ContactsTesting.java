package pico.com.pico.exhibition.connect.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.AppUtil;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/**
 * For the contacts screens' tests: the backend at its seed state with an attendee signed in, the
 * form of every request the app queues (as built when queued), and a plain API call to read back.
 */
final class ContactsTesting {

    private final List<BaseFragment> opened = new ArrayList<>();

    /** Each queued request: its path ("attendee/contacts/list") and form fields. */
    final List<Map<String, String>> sent = new ArrayList<>();
    private int finished;

    private ContactsTesting() {
    }

    /** The backend reset, the attendee u (the seed's 1001 is Alice) signed in, the app's requests recorded. */
    static ContactsTesting signedIn(String u) {
        Backend.start();
        AppUtil.saveParam("customer_u_id", u);
        AppUtil.saveParam("customer_exhibition_id", "1");
        ContactsTesting t = new ContactsTesting();
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                t.sent.add(form(request));
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                t.finished++;
            }
        });
        return t;
    }

    /** Opens the screen in a plain host (ScreenHost.open), to be taken off the event bus by close. */
    <T extends BaseFragment> T open(T fragment) {
        opened.add(fragment);
        return ScreenHost.open(fragment);
    }

    /**
     * Takes the screens opened off the event bus, which outlives the test: a later test's events
     * would otherwise reach them in their dead hosts.
     */
    void close() {
        for (BaseFragment f : opened) {
            if (EventBus.getDefault().isRegistered(f)) {
                EventBus.getDefault().unregister(f);
            }
        }
    }

    /** Idles until every queued request has been answered and its reply handled. */
    void settle() {
        ScreenHost.waitFor(() -> finished == sent.size());
    }

    /** The fields of the last request to the path. */
    Map<String, String> last(String path) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (path.equals(sent.get(i).get("path"))) {
                return sent.get(i);
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    /** One field of every request to the path, in order. */
    List<String> each(String path, String field) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> f : sent) {
            if (path.equals(f.get("path"))) {
                values.add(f.get(field));
            }
        }
        return values;
    }

    int count(String path) {
        int n = 0;
        for (Map<String, String> f : sent) {
            n += path.equals(f.get("path")) ? 1 : 0;
        }
        return n;
    }

    /** Posts the form on the app's queue and returns the reply body. */
    static String post(String url, Map<String, String> params) {
        AtomicReference<String> body = new AtomicReference<>();
        StringRequest request = new StringRequest(Request.Method.POST, url, body::set, e -> body.set("error " + e)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        BaseApplication.getInstance().getRequestQueue().add(request);
        ScreenHost.waitFor(() -> body.get() != null);
        return body.get();
    }

    private static Map<String, String> form(Request<?> request) {
        Map<String, String> f = new HashMap<>();
        f.put("path", request.getUrl().replaceFirst("^[a-z]+://[^/]+/+", ""));
        try {
            byte[] body = request.getBody();
            for (String pair : body == null ? new String[0] : new String(body, "UTF-8").split("&")) {
                int i = pair.indexOf('=');
                f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (AuthFailureError | java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return f;
    }
}
