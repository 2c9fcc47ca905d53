/*
 * Drives MainActivity in tests and tracks the app's open requests. countRequests adds a listener
 * to the Volley queue that keeps the number of queued minus finished requests in pending, and
 * replies and top wait for that count to reach zero. signIn starts the backend, turns Bluetooth
 * on, then signs in through Screens, which calls countRequests first.
 */
package pico.com.pico.exhibition.connect.testing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.melvetix.fragment.BaseFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.R;

/** The main screen of a signed-in attendee, driven as its user does: the screen on top, Back, lists. */
public final class Main {

    private Main() {
    }

    /**
     * volatile, so every wait reads the counter that countRequests installed last.
     */
    private static volatile AtomicInteger pending = new AtomicInteger();

    /** Signs Alice (seeded attendee 1001) in from the launcher, Bluetooth on; returns the main screen. */
    public static MainActivity signIn() {
        Backend.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        return Screens.signIn();
    }

    /** From now on, counts the requests this application sends until their replies are handled. */
    static void countRequests() {
        AtomicInteger sent = new AtomicInteger();
        pending = sent; // an earlier test's queue keeps counting on its own
        // The count goes up when a request is queued and down when it finishes, so 0 means nothing
        // counted is in flight; requests queued before this call are never counted.
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                sent.decrementAndGet();
            }
        });
    }

    /** Waits until every request the screens sent has had its reply handled. */
    public static void replies() {
        ScreenHost.waitFor(() -> pending.get() == 0);
    }

    /** The screen opened last over the tabs (the main screen's own tab screens when none is). */
    public static BaseFragment top(MainActivity main) {
        replies();
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        // Walks from the newest fragment down with no lower bound, so a list holding no
        // BaseFragment ends in IndexOutOfBoundsException.
        for (int i = all.size() - 1; ; i--) {
            if (all.get(i) instanceof BaseFragment) {
                return (BaseFragment) all.get(i);
            }
        }
    }

    /** The system Back key. */
    public static void back(MainActivity main) {
        // Only the down event is sent, so the screen's key-down handling decides what Back does.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ScreenHost.idle();
    }

    /** Whether a screen shows over the tabs. */
    public static boolean overlay(MainActivity main) {
        return main.findViewById(R.id.load_other_view).getVisibility() == View.VISIBLE;
    }

    /** Waits until the list shows this many rows; returns it. */
    public static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // Counts child views, the rows laid out, not the adapter's items, so rows past the visible
        // area never count.
        ScreenHost.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /** The page a web screen asked for (the X5 web view loads nothing here; it keeps the URL). */
    public static String page(BaseFragment screen, int id) {
        return ((WebView) screen.getView().findViewById(id)).getUrl();
    }
}
