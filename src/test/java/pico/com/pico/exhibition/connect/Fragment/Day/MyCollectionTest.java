/*
 * A Robolectric test of my collection, reached from the drawer. It signs in and collects a session
 * and one of its speakers from the session's detail. It then opens the collection and checks the
 * entries, grouped by kind. A session uncollected on its own page drops its group from the
 * still-open collection. tearDown closes activities and calls AppUtil.exitApp so no state carries
 * into other tests.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.back;
import static pico.com.pico.exhibition.connect.testing.Screens.column;
import static pico.com.pico.exhibition.connect.testing.Screens.opened;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.tap;
import static pico.com.pico.exhibition.connect.testing.Screens.text;
import static pico.com.pico.exhibition.connect.testing.Screens.until;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Screens;

/** My collection, opened from the drawer: what the attendee collected, by kind, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

    @After
    public void tearDown() {
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    @Test
    public void collectedSessionsAndSpeakersByKindOpenTheirPages() {
        Backend.start();
        MainActivity main = Screens.signIn();
        tap(main.tabWidget.getChildTabViewAt(3));
        DayFragment day = (DayFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab4_DayFragment);
        ViewPager pager = day.getChildFragmentManager().findFragmentById(R.id.tab1_AgendaMeetingFragment)
                .getView().findViewById(R.id.view_pager);
        // The pager adapter and at least one day page must exist before the first page's rows can
        // be tapped.
        until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // A session and one of its speakers collected on the session's page.
        tap(row((RecyclerView) pager.getChildAt(0), 1));
        DayDetailFragment session = opened(main, DayDetailFragment.class);
        RecyclerView speakers = session.getView().findViewById(R.id.show_content);
        // This session has two speakers; the second one is collected.
        until(() -> speakers.getAdapter().getItemCount() == 2);
        tap(row(speakers, 1).findViewById(R.id.collection));
        tap(session.getView().findViewById(R.id.collection));
        // Both collect requests are answered before the detail is left, so the collection loads
        // both kinds.
        until(() -> starred(row(speakers, 1), R.id.collection) && starred(session.getView(), R.id.collection));
        back(main);

        // The drawer slides in and out as it is drawn.
        tap(day.getView().findViewById(R.id.title_menu_function));
        // settle lets the drawer finish sliding in before its row is tapped, and again after the
        // tap before the page is looked up.
        Launcher.settle();
        // Drawer row 1 opens my collection.
        tap(((RecyclerView) main.findViewById(R.id.drawer_rv)).getChildAt(1));
        Launcher.settle();
        MyCollectionFragment mine = opened(main, MyCollectionFragment.class);
        RecyclerView groups = mine.getView().findViewById(R.id.only_recycler);
        until(() -> groups.getAdapter().getItemCount() == 2);
        // One group per collected kind, sessions before speakers, each with its own nested item_rv
        // list.
        assertEquals("[Sessions, Speakers]", column(groups, R.id.type_name).toString());
        assertEquals("[Panel: wearables after the hype]", column(row(groups, 0).findViewById(R.id.item_rv), R.id.title).toString());
        assertEquals("[Tom Becker]", column(row(groups, 1).findViewById(R.id.item_rv), R.id.talker_name).toString());

        // The session opens from there; uncollected on its page, it leaves the collection.
        tap(row(row(groups, 0).findViewById(R.id.item_rv), 0).findViewById(R.id.click));
        DayDetailFragment again = opened(main, DayDetailFragment.class);
        until(() -> starred(again.getView(), R.id.collection));
        tap(again.getView().findViewById(R.id.collection));
        // Uncollecting on the detail reloads the collection underneath, which drops the now-empty
        // Sessions group.
        until(() -> groups.getAdapter().getItemCount() == 1);
        assertEquals("[Speakers]", column(groups, R.id.type_name).toString());
        tap(again.getView().findViewById(R.id.title_back_function));
        assertFalse(again.isAdded());
        View overlay = main.findViewById(R.id.load_other_view);
        // The overlay stays because the collection page is still open under the closed detail.
        assertTrue(overlay.isShown());
        back(main);
        // The system Back closes the collection and with it the overlay.
        assertFalse(mine.isAdded());
        assertFalse(overlay.isShown());
        assertEquals("Speakers", text(row(groups, 0), R.id.type_name));
    }
}
