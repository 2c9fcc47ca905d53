package pico.com.pico.exhibition.connect.Fragment.Talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.laidOut;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import pico.com.pico.exhibition.connect.testing.Screens;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class TalkerScreensTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    private static RecyclerView rows(TalkerFragment list) {
        laidOut(list);
        return ((SuperRecyclerView) list.getView().findViewById(R.id.show_content)).getRecyclerView();
    }

    private static int count(TalkerFragment list) {
        return rows(list).getAdapter().getItemCount();
    }

    /** The name on this row, scrolled into view. */
    private static String name(TalkerFragment list, int position) {
        rows(list).scrollToPosition(position);
        return text(row(rows(list), position), R.id.talker_name);
    }

    /** The list once its replies are in: laying it out asks for the next page when its end shows. */
    private static void settlesAt(TalkerFragment list, int rows) {
        ScreenHost.waitFor(() -> count(list) == rows && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void speakersComeInPagesAsTheListEndShows() {
        ServerState.addSpeakers(screens.server, 20);
        TalkerFragment list = screens.open(new TalkerFragment());
        // 20 a page: the second page is added as the end of the first shows.
        settlesAt(list, 25);
        assertEquals("Laura Schmidt", name(list, 0));
        // Showing the end asks for the third page, which is empty.
        assertEquals("Speaker 20", name(list, 24));
        settlesAt(list, 25);
        // Pull to refresh starts again from the first page.
        list.onRefresh();
        settlesAt(list, 25);
        assertEquals("Speaker 20", name(list, 24));
    }

    @Test
    public void collectOnTheListShowsOnTheDetailAndBack() {
        TalkerFragment list = screens.open(new TalkerFragment());
        ScreenHost.waitFor(() -> count(list) == 5);
        assertFalse(starred(row(rows(list), 0), R.id.collection));
        row(rows(list), 0).findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> starred(row(rows(list), 0), R.id.collection));

        row(rows(list), 0).performClick();
        TalkerDetailFragment detail = screens.last(TalkerDetailFragment.class);
        View root = detail.getView();
        ScreenHost.waitFor(() -> "Laura Schmidt".equals(text(root, R.id.name)));
        assertTrue(starred(root, R.id.collection));
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.show_content)).getAdapter().getItemCount());

        root.findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> !starred(row(rows(list), 0), R.id.collection));
        assertFalse(starred(root, R.id.collection));
    }
}
