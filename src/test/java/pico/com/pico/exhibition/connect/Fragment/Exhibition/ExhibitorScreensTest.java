package pico.com.pico.exhibition.connect.Fragment.Exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.count;
import static pico.com.pico.exhibition.connect.testing.Screens.laidOut;
import static pico.com.pico.exhibition.connect.testing.Screens.names;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.shown;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.text;
import static pico.com.pico.exhibition.connect.testing.Screens.texts;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pico.com.pico.exhibition.connect.Adapter.ExhibitionManAdapter;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import pico.com.pico.exhibition.connect.testing.Screens;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorScreensTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** Touches the A-Z index on the letter at this slot and lets go; returns the letter it showed. */
    private static String touchIndex(View root, int slot, int letters) {
        View bar = root.findViewById(R.id.side_bar);
        float y = bar.getHeight() * (slot + 0.5f) / letters;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        String shown = text(root, R.id.txt_show_current_letter);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        return shown;
    }

    @Test
    public void listGroupsByLetterAndTheFilterRegroupsIt() {
        ExhibitionManFragment list = screens.open(new ExhibitionManFragment());
        View root = list.getView();
        ScreenHost.waitFor(() -> count(list) == 6);
        assertEquals("[A:Aurora Displays, C:CloudNine Software, F:FitPulse, H:HomeSense, I:InkWave, Z:ZoneLink]",
                names(list).toString());
        assertEquals("I", touchIndex(root, 4, 6));
        ExhibitionManAdapter adapter = (ExhibitionManAdapter) ((RecyclerView) root.findViewById(R.id.show_content)).getAdapter();
        assertEquals(4, adapter.getCurrentLetterPosition("I"));

        // The filter: Industry > Displays, back to the top level, confirm.
        root.findViewById(R.id.custom_function).performClick();
        FilterFragment filter = screens.last(FilterFragment.class);
        View filterRoot = filter.getView();
        RecyclerView categories = filterRoot.findViewById(R.id.show_content);
        ScreenHost.waitFor(() -> categories.getAdapter().getItemCount() == 2);
        laidOut(filter);
        row(categories, 0).performClick();
        laidOut(filter);
        assertFalse(shown(filterRoot, R.id.confirm));
        row(categories, 0).performClick();
        filterRoot.findViewById(R.id.title_back_function).performClick();
        laidOut(filter);
        assertEquals("Displays", text(row(categories, 0), R.id.selected_name));
        filterRoot.findViewById(R.id.confirm).performClick();
        ScreenHost.waitFor(() -> count(list) == 2);
        assertFalse(filter.isAdded());
        ViewGroup chips = root.findViewById(R.id.filter_layout);
        assertEquals("[Displays]", texts(chips).toString());
        assertEquals("[A:Aurora Displays, I:InkWave]", names(list).toString());
        assertEquals(1, adapter.getCurrentLetterPosition("I"));
        assertEquals(-1, adapter.getCurrentLetterPosition("Z"));

        // Taking the chip off shows every exhibitor again.
        chips.getChildAt(0).performClick();
        ScreenHost.waitFor(() -> count(list) == 6);
        assertEquals(0, chips.getChildCount());
        assertEquals(4, adapter.getCurrentLetterPosition("I"));
    }

    @Test
    public void collectAndTheRequestsOfTheDetailReachTheServer() {
        ExhibitionManFragment list = screens.open(new ExhibitionManFragment());
        ScreenHost.waitFor(() -> count(list) == 6);
        RecyclerView rows = list.getView().findViewById(R.id.show_content);
        View first = row(rows, 0);
        assertFalse(starred(first, R.id.item_collection));
        first.findViewById(R.id.item_collection).performClick();
        ScreenHost.waitFor(() -> starred(row(rows, 0), R.id.item_collection));

        // The detail reads the flag back from the server.
        row(rows, 0).findViewById(R.id.exhibition_item_bg).performClick();
        ExhibitionManDetailFragment detail = screens.last(ExhibitionManDetailFragment.class);
        View root = detail.getView();
        ScreenHost.waitFor(() -> text(root, R.id.name).endsWith("Aurora Displays"));
        assertTrue(starred(root, R.id.collection));
        root.findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> !starred(root, R.id.collection));

        root.findViewById(R.id.menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.Appointment_btn).performClick();
        ScreenHost.waitFor(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
        root.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_data_btn).performClick();
        ScreenHost.waitFor(() -> detail.getString(R.string.card_add_to_mail_list).equals(ShadowToast.getTextOfLatestToast()));

        // Leaving the detail sends the visit report: no bookmark left, a request made.
        root.findViewById(R.id.title_back_function).performClick();
        ScreenHost.waitFor(() -> ServerState.log(screens.server).size() == 2);
        List<JSONObject> log = ServerState.log(screens.server);
        assertEquals("appointment", log.get(0).getString("kind"));
        assertEquals(1, log.get(0).getIntValue("exhibitorid"));
        JSONObject report = log.get(1);
        assertEquals("tracking", report.getString("kind"));
        assertEquals("0", report.getString("bookmark"));
        assertEquals("1", report.getString("requestinfo"));
        assertFalse(detail.isAdded());
        // The list reloaded after the detail's change.
        assertFalse(starred(row(rows, 0), R.id.item_collection));
    }
}
