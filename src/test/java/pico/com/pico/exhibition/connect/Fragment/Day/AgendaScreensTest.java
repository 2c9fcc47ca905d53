/*
 * Robolectric tests of a signed-in attendee's agenda tab. setUp starts the backend, signs in
 * through Screens.signIn, taps the fourth main tab and keeps its DayFragment. That fragment's
 * child fragment manager holds three sub-tabs, which tab() fetches. The tests drive the UI with
 * Screens helpers, using until to wait for server replies. They compare shown texts with the
 * backend's seed and check the reminders that RemindActivityUtil stores. Private helpers read the
 * currently shown day page, the date title in the selected colour and the expected reminder time.
 * tearDown closes activities and calls AppUtil.exitApp so the next test starts over.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.back;
import static pico.com.pico.exhibition.connect.testing.Screens.column;
import static pico.com.pico.exhibition.connect.testing.Screens.opened;
import static pico.com.pico.exhibition.connect.testing.Screens.search;
import static pico.com.pico.exhibition.connect.testing.Screens.shown;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.tap;
import static pico.com.pico.exhibition.connect.testing.Screens.text;
import static pico.com.pico.exhibition.connect.testing.Screens.until;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.util.AppUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

import java.util.ArrayList;
import java.util.List;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.DB.RemindActivityUtil;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerDetailFragment;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Screens;

/** The agenda tab of a signed-in attendee (seed: two days, today first; two sub-forums). */
@RunWith(RobolectricTestRunner.class)
public class AgendaScreensTest {

    private MainActivity main;
    private DayFragment day;

    @Before
    public void signIn() {
        Backend.start();
        main = Screens.signIn();
        // Tab index 3 is the fourth main tab, the agenda.
        tap(main.tabWidget.getChildTabViewAt(3));
        day = (DayFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab4_DayFragment);
    }

    @After
    public void tearDown() {
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    /**
     * The cast is unchecked, so it takes the type of the variable the caller assigns to. An id of
     * the wrong kind only fails at that assignment, and an id not in the child manager returns
     * null.
     */
    private <T> T tab(int id) {
        @SuppressWarnings("unchecked")
        T fragment = (T) day.getChildFragmentManager().findFragmentById(id);
        return fragment;
    }

    @Test
    public void theAgendaByDayTheSubForumsAndMyAgenda() {
        AgendaMeetingFragment agenda = tab(R.id.tab1_AgendaMeetingFragment);
        ViewPager pager = agenda.getView().findViewById(R.id.view_pager);
        RecyclerView days = agenda.getView().findViewById(R.id.make_indicator);
        // Both the pager adapter and the two day rows of the date indicator arrive after the
        // server replies, so the test waits for both.
        until(() -> pager.getAdapter() != null && days.getChildCount() == 2);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, selectedTitle(agenda));
        // The text comes from sessions(): a block label appears only where its header shows,
        // followed by that block's titles, all joined with "|".
        assertEquals("AM|Opening keynote: paper that thinks|Panel: wearables after the hype|"
                + "PM|Colour e-ink in retail|Leads that turn into deals", sessions(pager));

        // Tapping the second date row moves the pager and the coloured title together to index 1.
        tap(row(days, 1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedTitle(agenda));
        assertEquals("AM|Keynote: the connected visitor|Designing for e-paper|PM|Health data you can trust|"
                + "Closing and awards", sessions(pager));

        // Sub-tab positions do not follow the fragment ids: position 1 holds tab3_SubForumFragment
        // and position 2 holds tab2_AgendaPersonalityFragment.
        tap(day.tabWidget.getChildTabViewAt(1));
        SubForumFragment forums = tab(R.id.tab3_SubForumFragment);
        RecyclerView forumList = ((SuperRecyclerView) forums.getView()).getRecyclerView();
        until(() -> forumList.getAdapter().getItemCount() == 2);
        assertEquals("Smart Home Forum", text(row(forumList, 0), R.id.item_sub_title));
        // Each forum row nests its own session list in child_rv.
        RecyclerView smartHome = row(forumList, 0).findViewById(R.id.child_rv);
        assertEquals("Sensors without batteries", text(row(smartHome, 1), R.id.title));

        tap(day.tabWidget.getChildTabViewAt(2));
        AgendaPersonalityFragment mine = tab(R.id.tab2_AgendaPersonalityFragment);
        ViewPager myPages = mine.getView().findViewById(R.id.view_pager);
        // Nothing has been collected yet, so my agenda has no day pages.
        assertEquals(0, myPages.getAdapter().getCount());
    }

    @Test
    public void searchTheAgendaAndOpenASessionAndItsSpeaker() {
        View overlay = main.findViewById(R.id.load_other_view);
        // An empty keyword only shows a toast; no search page opens and the overlay stays hidden.
        search(day.getView(), R.id.input_view, "");
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());
        assertFalse(overlay.isShown());

        search(day.getView(), R.id.input_view, "keynote");
        DaySearchFragment search = opened(main, DaySearchFragment.class);
        RecyclerView all = search.getChildFragmentManager().findFragmentById(R.id.tab1_SearchAgendaMeetingFragment)
                .getView().findViewById(R.id.only_recycler);
        RecyclerView collected = search.getChildFragmentManager().findFragmentById(R.id.tab2_SearchAgendaPersonalityFragment)
                .getView().findViewById(R.id.only_recycler);
        // The two keynote matches come from both seed days. The load_other_view overlay is shown
        // while the search page is open.
        until(() -> all.getAdapter().getItemCount() == 2);
        assertTrue(overlay.isShown());
        assertEquals("[Opening keynote: paper that thinks, Keynote: the connected visitor]", column(all, R.id.name).toString());
        assertEquals(0, collected.getAdapter().getItemCount());
        // The second tab keeps the collected matches.
        tap(row(all, 1).findViewById(R.id.collection));
        until(() -> collected.getAdapter().getItemCount() == 1);
        tap(((TabWidget) search.getView().findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        assertEquals("[Keynote: the connected visitor]", column(collected, R.id.name).toString());
        tap(((TabWidget) search.getView().findViewById(android.R.id.tabs)).getChildTabViewAt(0));
        // The star set from the list survives switching the search's tabs back and forth.
        assertTrue(starred(row(all, 1), R.id.collection));

        tap(row(all, 0).findViewById(R.id.click));
        DayDetailFragment session = opened(main, DayDetailFragment.class);
        RecyclerView speakers = session.getView().findViewById(R.id.show_content);
        until(() -> speakers.getAdapter().getItemCount() == 1);
        // The detail prefixes the session title with "Title: ".
        assertEquals("Title: Opening keynote: paper that thinks", text(session.getView(), R.id.name));
        assertEquals("Main Stage", text(session.getView(), R.id.address));
        assertEquals("Laura Schmidt", text(row(speakers, 0), R.id.talker_name));
        assertEquals("Aurora Displays", text(row(speakers, 0), R.id.talker_info));

        tap(row(speakers, 0).findViewById(R.id.click));
        TalkerDetailFragment speaker = opened(main, TalkerDetailFragment.class);
        until(() -> "Laura Schmidt".equals(text(speaker.getView(), R.id.name)));
        // Back through the pages: the speaker's back button, the system Back, the search's cancel.
        tap(speaker.getView().findViewById(R.id.title_back_function));
        // Each step back removes exactly one page: first the speaker, then the session, and the
        // search page stays until its cancel is tapped.
        assertFalse(speaker.isAdded());
        back(main);
        assertFalse(session.isAdded());
        assertTrue(search.isAdded());
        tap(search.getView().findViewById(R.id.title_cancel));
        assertFalse(search.isAdded());
        assertFalse(overlay.isShown());
        // Closing the search hides the overlay and leaves the main tab on the agenda, index 3.
        assertEquals(3, main.tabHost.getCurrentTab());
    }

    @Test
    public void aSessionCollectedAndUncollectedFromTheListsAndTheDetail() {
        AgendaMeetingFragment agenda = tab(R.id.tab1_AgendaMeetingFragment);
        ViewPager pager = agenda.getView().findViewById(R.id.view_pager);
        RecyclerView days = agenda.getView().findViewById(R.id.make_indicator);
        until(() -> pager.getAdapter() != null && days.getChildCount() == 2);
        tap(row(days, 1));
        // A star on the second day: the agenda reloads and stays on that day; the reminder waits for the card.
        tap(row(page(pager), 0).findViewById(R.id.collection));
        until(() -> starred(row(page(pager), 0), R.id.collection));
        // The reload after collecting keeps the pager and the coloured title on day 2, and the
        // date row shows its bottom_view mark.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedTitle(agenda));
        assertTrue(shown(row(days, 1), R.id.bottom_view));
        List<ScheduleCollectionResultModel> reminders = RemindActivityUtil.queryData(main);
        assertEquals(1, reminders.size());
        assertEquals(7, reminders.get(0).getEventid());
        // The collected session starts on day 2 at 09:30, so the stored remind time is day 2 at
        // 09:15 local time, in epoch seconds.
        assertEquals(remindTime(2, "09:30"), reminders.get(0).getRemindtime());

        tap(day.tabWidget.getChildTabViewAt(2));
        AgendaPersonalityFragment mine = tab(R.id.tab2_AgendaPersonalityFragment);
        ViewPager myPages = mine.getView().findViewById(R.id.view_pager);
        // My agenda gains a single day page holding the collected session.
        until(() -> myPages.getAdapter().getCount() == 1);
        assertEquals("AM|Keynote: the connected visitor", sessions(myPages));

        // The detail, opened from my agenda, shows it collected; uncollecting there empties my agenda.
        tap(row(page(myPages), 0));
        DayDetailFragment detail = opened(main, DayDetailFragment.class);
        until(() -> text(detail.getView(), R.id.name).endsWith("Keynote: the connected visitor"));
        assertTrue(starred(detail.getView(), R.id.collection));
        tap(detail.getView().findViewById(R.id.collection));
        // A single uncollect in the detail clears its star and empties my agenda, and the reminder
        // row goes with it.
        until(() -> !starred(detail.getView(), R.id.collection) && myPages.getAdapter().getCount() == 0);
        assertTrue(RemindActivityUtil.queryData(main).isEmpty());
        tap(detail.getView().findViewById(R.id.title_back_function));
        // Back from a detail opened from my agenda hides the overlay again.
        assertFalse(main.findViewById(R.id.load_other_view).isShown());
        tap(day.tabWidget.getChildTabViewAt(0));
        // The star is also cleared on the agenda list's row for the same session.
        assertFalse(starred(row(page(pager), 0), R.id.collection));

        // From a sub-forum's list.
        tap(day.tabWidget.getChildTabViewAt(1));
        SubForumFragment forums = tab(R.id.tab3_SubForumFragment);
        RecyclerView forumList = ((SuperRecyclerView) forums.getView()).getRecyclerView();
        // This collects the second session of the first forum from its nested list.
        tap(((RecyclerView) row(forumList, 0).findViewById(R.id.child_rv)).getChildAt(1).findViewById(R.id.collection));
        // Both lists reload on the collect, each with its own reply.
        until(() -> myPages.getAdapter().getCount() == 1
                && starred(((RecyclerView) row(forumList, 0).findViewById(R.id.child_rv)).getChildAt(1), R.id.collection));
        tap(day.tabWidget.getChildTabViewAt(2));
        // The forum session appears in my agenda under its PM block.
        assertEquals("PM|Sensors without batteries", sessions(myPages));
    }

    /** When the card reminds of a session: the server's reminder lead before its start, in epoch seconds. */
    private static int remindTime(int dayOfExpo, String start) {
        // Worked example: dayOfExpo 2 with start "09:30" gives tomorrow at 09:15 in the system
        // zone. It relies on the seed's first day being today.
        LocalDateTime at = LocalDate.now().plusDays(dayOfExpo - 1).atTime(LocalTime.parse(start)).minusMinutes(15);
        return (int) at.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The current day page: each time block's label where its header shows, then the session titles. */
    private static String sessions(ViewPager pager) {
        RecyclerView page = page(pager);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            View row = row(page, i);
            // apm is visible only on the first row of each time block, so each label is added
            // once. A page of two AM and two PM sessions gives "AM|a|b|PM|c|d".
            if (row.findViewById(R.id.apm).getVisibility() == View.VISIBLE) {
                out.add(text(row, R.id.noon));
            }
            out.add(text(row, R.id.title));
        }
        return String.join("|", out);
    }

    /**
     * Screens.pass(100) is called before reading the children's positions.
     */
    private static RecyclerView page(ViewPager pager) {
        Screens.pass(100);
        // ViewPager keeps neighbouring pages as children in no fixed order, so the shown page is
        // the one whose left edge equals the current item times the pager width. For example, item
        // 1 of a 480-wide pager is the child at left 480.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        // If no child matches, there is no page to read, and the test fails here.
        throw new AssertionError("no page shown");
    }

    /** The date title shown in the selected colour. */
    private static int selectedTitle(AgendaMeetingFragment agenda) {
        ViewGroup indicator = agenda.getView().findViewById(R.id.magic_indicator);
        LinearLayout titles = ((CommonNavigator) indicator.getChildAt(0)).getTitleContainer();
        // -1 stays when no title has the selected colour.
        int selected = -1;
        for (int i = 0; i < titles.getChildCount(); i++) {
            if (((TextView) titles.getChildAt(i)).getCurrentTextColor() == agenda.getResources().getColor(R.color.appColor)) {
                // Any second title in the selected colour fails the test, so at most one date can
                // look selected.
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }
}
