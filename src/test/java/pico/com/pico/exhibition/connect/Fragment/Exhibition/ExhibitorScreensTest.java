/*
 * Robolectric test of the exhibitor list opened from the home screen's first tile. It covers the
 * A-Z side index, the category filter and its chips, keyword search, and the detail page. The
 * detail offers collect, appointment, call-back and card actions. The backend's server object is
 * kept so that ServerState can read the contacts and the logged requests it received. touchIndex
 * feeds raw touches to the side bar. The request queue is stopped and restarted to hold a detail
 * reply back. tearDown closes activities and calls AppUtil.exitApp.
 */
package pico.com.pico.exhibition.connect.Fragment.Exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.back;
import static pico.com.pico.exhibition.connect.testing.Screens.count;
import static pico.com.pico.exhibition.connect.testing.Screens.names;
import static pico.com.pico.exhibition.connect.testing.Screens.opened;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.search;
import static pico.com.pico.exhibition.connect.testing.Screens.shown;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.tap;
import static pico.com.pico.exhibition.connect.testing.Screens.text;
import static pico.com.pico.exhibition.connect.testing.Screens.texts;
import static pico.com.pico.exhibition.connect.testing.Screens.until;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.ExhibitionManAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import pico.com.pico.exhibition.connect.testing.Screens;
import server.BackendServer;
import server.ServerState;

/** The exhibitors, from the home screen's first tile (seed: six exhibitors in two category trees). */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorScreensTest {

    @After
    public void tearDown() {
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    /** Touches the A-Z index on the letter at this slot and lets go; returns the letter it showed. */
    private static String touchIndex(View root, int slot, int letters) {
        View bar = root.findViewById(R.id.side_bar);
        // The touch lands at the centre of the slot. For a bar 600 high, slot 4 of 6 gives 600 *
        // 4.5 / 6 = 450.
        float y = bar.getHeight() * (slot + 0.5f) / letters;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The letter is read while the finger is still down, before ACTION_UP.
        String shown = text(root, R.id.txt_show_current_letter);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        return shown;
    }

    @Test
    public void theListItsIndexFilterSearchAndDetailWithItsRequests() {
        BackendServer server = Backend.start();
        MainActivity main = Screens.signIn();
        // The bg view of the first home tile opens the exhibitor list.
        tap(row(main.findViewById(R.id.search_function_list), 0).findViewById(R.id.bg));
        ExhibitionManFragment list = opened(main, ExhibitionManFragment.class);
        View root = list.getView();
        until(() -> count(list) == 6);
        // Each entry reads as initial letter, a colon and the exhibitor name, in alphabetical
        // order.
        assertEquals("[A:Aurora Displays, C:CloudNine Software, F:FitPulse, H:HomeSense, I:InkWave, Z:ZoneLink]",
                names(list).toString());
        // Six entries with six distinct initials give six index slots, so slot 4 is the fifth
        // letter, "I".
        assertEquals("I", touchIndex(root, 4, 6));
        ExhibitionManAdapter adapter = (ExhibitionManAdapter) ((RecyclerView) root.findViewById(R.id.show_content)).getAdapter();
        assertEquals(4, adapter.getCurrentLetterPosition("I"));

        // The filter: Industry > Displays, back to the top level, confirm.
        tap(root.findViewById(R.id.custom_function));
        FilterFragment filter = opened(main, FilterFragment.class);
        View filterRoot = filter.getView();
        RecyclerView categories = filterRoot.findViewById(R.id.show_content);
        until(() -> categories.getAdapter().getItemCount() == 2);
        // The first tap enters the first top-level category, where confirm is hidden. The second
        // tap picks that category's first child, and back returns to the top level, which shows
        // the pick as selected_name.
        tap(row(categories, 0));
        assertFalse(shown(filterRoot, R.id.confirm));
        tap(row(categories, 0));
        tap(filterRoot.findViewById(R.id.title_back_function));
        assertEquals("Displays", text(row(categories, 0), R.id.selected_name));
        tap(filterRoot.findViewById(R.id.confirm));
        // Confirming closes the filter page and reloads the list with only the matching
        // exhibitors.
        until(() -> count(list) == 2);
        assertFalse(filter.isAdded());
        ViewGroup chips = root.findViewById(R.id.filter_layout);
        assertEquals("[Displays]", texts(chips).toString());
        assertEquals("[A:Aurora Displays, I:InkWave]", names(list).toString());
        // Letter positions follow the filtered list: "I" moves from 4 to 1, and a letter with no
        // entry gives -1.
        assertEquals(1, adapter.getCurrentLetterPosition("I"));
        assertEquals(-1, adapter.getCurrentLetterPosition("Z"));
        // Taking the chip off shows every exhibitor again.
        tap(chips.getChildAt(0));
        until(() -> count(list) == 6);
        assertEquals(0, chips.getChildCount());
        assertEquals(4, adapter.getCurrentLetterPosition("I"));

        // Search, and its cancel back to the list.
        search(root, R.id.input_search, "sensor");
        ExhibitionSearchFragment found = opened(main, ExhibitionSearchFragment.class);
        until(() -> count(found) == 1);
        assertEquals("[H:HomeSense]", names(found).toString());
        tap(found.getView().findViewById(R.id.title_cancel));
        assertFalse(found.isAdded());
        assertTrue(list.isAdded());

        // The detail: collect, an appointment, a call-back and the exhibitor's card.
        RecyclerView rows = root.findViewById(R.id.show_content);
        // Row 2 is the third exhibitor; its star is set from the list before the detail opens.
        tap(row(rows, 2).findViewById(R.id.item_collection));
        until(() -> starred(row(rows, 2), R.id.item_collection));
        // The network held back: the menu's appointment, tapped before the detail has come, only closes the menu.
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        // With the queue stopped, the detail opens but its data request waits, so the menu is used
        // before any reply arrives.
        queue.stop();
        row(rows, 2).findViewById(R.id.exhibition_item_bg).performClick();
        ScreenHost.idle();
        ExhibitionManDetailFragment detail = opened(main, ExhibitionManDetailFragment.class);
        View page = detail.getView();
        page.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Appointment_btn).performClick();
        queue.start();
        // Once restarted, the queue delivers the detail, and the name is waited for before the
        // page is read.
        until(() -> text(page, R.id.name).endsWith("FitPulse"));
        // The address view carries the venue_ prefix string, which is removed before comparing.
        assertEquals("Hall A, Booth A05", text(page, R.id.address).replace(detail.getString(R.string.venue_), ""));
        // The star set on the list shows as collected on the detail.
        assertTrue(starred(page, R.id.collection));
        tap(page.findViewById(R.id.collection));
        until(() -> !starred(page, R.id.collection));
        tap(page.findViewById(R.id.menu));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.Appointment_btn));
        until(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset so that the next wait for "Sent" cannot be met by the appointment's
        // toast.
        ShadowToast.reset();
        tap(page.findViewById(R.id.menu));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.call_me_btn));
        until(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
        tap(page.findViewById(R.id.menu));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.get_data_btn));
        until(() -> detail.getString(R.string.card_add_to_mail_list).equals(ShadowToast.getTextOfLatestToast()));
        // The card action adds exhibitor 1005 to the signed-in attendee 1001's contacts on the
        // server.
        assertTrue(ServerState.contacts(server, "1001").contains("1005"));

        // Leaving sends the visit report (a list visit: no bookmark left, a request made); the list shows the star gone.
        back(main);
        // Three requests are logged: one appointment, the call-back and the visit report. The
        // appointment tapped while the queue was stopped adds no entry.
        until(() -> ServerState.log(server).size() == 3);
        List<JSONObject> log = ServerState.log(server);
        assertEquals("appointment", log.get(0).getString("kind"));
        assertEquals("contactme", log.get(1).getString("kind"));
        // The call-back names exhibitor 2, the one the detail is showing.
        assertEquals(2, log.get(1).getIntValue("exhibitorid"));
        JSONObject report = log.get(2);
        assertEquals("tracking", report.getString("kind"));
        // A visit that came from the list has no keywords. The star removed on the detail gives
        // bookmark "0", and the requests sent give requestinfo "1".
        assertEquals("", report.getString("keywords"));
        assertEquals("0", report.getString("bookmark"));
        assertEquals("1", report.getString("requestinfo"));
        assertFalse(detail.isAdded());
        // Back on the list, the row shows the star removed on the detail.
        assertFalse(starred(row(rows, 2), R.id.item_collection));
        back(main);
        assertFalse(list.isAdded());
        // The second Back closes the list too, which hides the overlay.
        assertFalse(main.findViewById(R.id.load_other_view).isShown());
    }
}
