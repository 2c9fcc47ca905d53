/*
 * One long Robolectric test of the speakers list, its paging, detail and search, driven through
 * the Screens helpers. The backend is seeded with twenty extra speakers so the list spans more
 * than one page. Each page load is awaited with settlesAt, which waits for both the adapter count
 * and the loading dialog to close. Stars are set on one screen and checked on another, so the
 * collect state must come back from the backend to both.
 */
package pico.com.pico.exhibition.connect.Fragment.Talker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.back;
import static pico.com.pico.exhibition.connect.testing.Screens.column;
import static pico.com.pico.exhibition.connect.testing.Screens.opened;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.search;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.tap;
import static pico.com.pico.exhibition.connect.testing.Screens.text;
import static pico.com.pico.exhibition.connect.testing.Screens.until;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Screens;
import server.BackendServer;
import server.ServerState;

/** The speakers, from the home screen's fourth tile (seed: five speakers, here twenty more). */
@RunWith(RobolectricTestRunner.class)
public class TalkerScreensTest {

    @After
    public void tearDown() {
        // Runs even when the test fails, so no activity or app state carries into another test.
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    /** The list once its replies are in. */
    private static void settlesAt(RecyclerView rows, int count) {
        // The count alone can match while a request is still in flight, so the dialog must also be
        // closed; getLatestDialog is null until some dialog has shown, so a loading dialog must
        // have appeared first.
        until(() -> rows.getAdapter().getItemCount() == count && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagesAsTheEndShowsSearchDetailAndCollect() {
        BackendServer server = Backend.start();
        // Five seeded plus twenty gives 25: a first page of 20, then 5.
        ServerState.addSpeakers(server, 20);
        MainActivity main = Screens.signIn();
        // Row 3 is the fourth tile, the one that opens the speakers.
        tap(row(main.findViewById(R.id.search_function_list), 3).findViewById(R.id.bg));
        TalkerFragment list = opened(main, TalkerFragment.class);
        RecyclerView rows = ((SuperRecyclerView) list.getView().findViewById(R.id.show_content)).getRecyclerView();
        // 20 a page: the second page comes as the end of the first shows, the third (empty) as the end of the second.
        settlesAt(rows, 20);
        assertEquals("Laura Schmidt", text(row(rows, 0), R.id.talker_name));
        // Bringing the first page's last row into view triggers the second page.
        row(rows, 19);
        settlesAt(rows, 25);
        assertEquals("Speaker 20", text(row(rows, 24), R.id.talker_name));
        // The third page is empty, so the count stays at 25 after the end shows again.
        settlesAt(rows, 25);
        // Pull to refresh starts again from the first page, and paging with it.
        list.onRefresh();
        settlesAt(rows, 20);
        // Back at the top first, so bringing row 19 into view reaches the end again and loads the
        // next page.
        row(rows, 0);
        row(rows, 19);
        settlesAt(rows, 25);
        assertEquals("Speaker 20", text(row(rows, 24), R.id.talker_name));

        // A star on the list shows on the detail; the detail's star reaches the list.
        tap(row(rows, 0).findViewById(R.id.collection));
        until(() -> starred(row(rows, 0), R.id.collection));
        tap(row(rows, 0));
        TalkerDetailFragment detail = opened(main, TalkerDetailFragment.class);
        View page = detail.getView();
        until(() -> "Laura Schmidt".equals(text(page, R.id.name)));
        assertTrue(starred(page, R.id.collection));
        // Three entries in the detail's own list for this speaker.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.show_content)).getAdapter().getItemCount());
        // Back as soon as the star turns, before the page's own reload answers.
        page.findViewById(R.id.collection).performClick();
        until(() -> !starred(page, R.id.collection));
        back(main);
        assertFalse(detail.isAdded());
        until(() -> !starred(row(rows, 0), R.id.collection));

        // Search pages as the end shows (Laura and her twenty copies); a new keyword, its detail, and back to the list.
        search(list.getView(), R.id.input_layout, "aurora");
        SearchTalkerFragment found = opened(main, SearchTalkerFragment.class);
        RecyclerView hits = ((SuperRecyclerView) found.getView().findViewById(R.id.show_content)).getRecyclerView();
        settlesAt(hits, 20);
        row(hits, 19);
        settlesAt(hits, 21);
        search(found.getView(), R.id.input_view, "kenji");
        // A new keyword restarts from the first page, leaving one hit.
        settlesAt(hits, 1);
        assertEquals("[Kenji Sato]", column(hits, R.id.talker_name).toString());
        tap(row(hits, 0));
        TalkerDetailFragment kenji = opened(main, TalkerDetailFragment.class);
        until(() -> "Kenji Sato".equals(text(kenji.getView(), R.id.name)));
        assertEquals("InkWave", text(kenji.getView(), R.id.company));
        back(main);
        // Cancel closes only the search screen, leaving the list in place.
        tap(found.getView().findViewById(R.id.title_cancel));
        assertFalse(found.isAdded());
        assertTrue(list.isAdded());
        tap(list.getView().findViewById(R.id.title_back_function));
        // After the list's back button, nothing covers the tabs.
        assertFalse(main.findViewById(R.id.load_other_view).isShown());
    }
}
