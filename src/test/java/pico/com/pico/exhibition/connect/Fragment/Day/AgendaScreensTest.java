package pico.com.pico.exhibition.connect.Fragment.Day;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.util.AppUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** The agenda screens against the backend replacement (seed: two days, today first). */
@RunWith(RobolectricTestRunner.class)
public class AgendaScreensTest {

    @Before
    public void signIn() {
        Backend.start();
        AppUtil.saveParam("customer_u_id", "1001");
    }

    @Test
    public void meetingAgendaOpensOnTodayWithItsSessionsByTimeBlockAndPages() {
        AgendaMeetingFragment agenda = ScreenHost.open(new AgendaMeetingFragment());
        ViewPager pager = agenda.getView().findViewById(R.id.view_pager);
        RecyclerView days = agenda.getView().findViewById(R.id.make_indicator);
        ScreenHost.waitFor(() -> pager.getAdapter() != null && days.getAdapter().getItemCount() == 2);

        assertEquals(0, pager.getCurrentItem());
        assertEquals("AM|Opening keynote: paper that thinks|Panel: wearables after the hype|"
                + "PM|Colour e-ink in retail|Leads that turn into deals", sessions(page(pager, 0)));
        assertEquals(0, selectedTitle(agenda));

        row(days, 1).performClick();
        ScreenHost.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedTitle(agenda));
        assertEquals("AM|Keynote: the connected visitor|Designing for e-paper|PM|Health data you can trust|"
                + "Closing and awards", sessions(page(pager, 1)));

        // A star on that day reloads the agenda, which stays on the day.
        row(page(pager, 1), 0).findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> star(row(page(pager, 1), 0)) == R.drawable.ic_s_1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedTitle(agenda));
        assertEquals(View.VISIBLE, row(days, 1).findViewById(R.id.bottom_view).getVisibility());

        pager.setCurrentItem(0);
        ScreenHost.idle();
        assertEquals(0, selectedTitle(agenda));
        assertEquals(View.VISIBLE, row(days, 0).findViewById(R.id.bottom_view).getVisibility());
    }

    @Test
    public void collectingTogglesTheStarAndThePersonalAgenda() {
        SubForumFragment forums = ScreenHost.open(new SubForumFragment());
        AgendaPersonalityFragment mine = new AgendaPersonalityFragment();
        ((BaseFragmentActivity) forums.getActivity()).addFragment(mine);
        ScreenHost.idle();
        ViewPager myPages = mine.getView().findViewById(R.id.view_pager);
        RecyclerView forumList = ((SuperRecyclerView) forums.getView().findViewById(R.id.only_recycler)).getRecyclerView();
        ScreenHost.waitFor(() -> forumList.getAdapter().getItemCount() == 2);
        RecyclerView smartHome = row(forumList, 0).findViewById(R.id.child_rv);
        assertEquals(R.drawable.ic_uns_1, star(row(smartHome, 1)));

        row(smartHome, 1).findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> myPages.getAdapter() != null && myPages.getAdapter().getCount() == 1);
        assertEquals("PM|Sensors without batteries", sessions(page(myPages, 0)));
        smartHome = row(forumList, 0).findViewById(R.id.child_rv);
        assertEquals(R.drawable.ic_s_1, star(row(smartHome, 1)));

        row(page(myPages, 0), 0).findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> myPages.getAdapter().getCount() == 0);
        ScreenHost.waitFor(() -> star(row(row(forumList, 0).findViewById(R.id.child_rv), 1)) == R.drawable.ic_uns_1);
    }

    @Test
    public void searchShowsEveryMatchAndTheCollectedOnesApart() {
        DaySearchFragment search = ScreenHost.open(DaySearchFragment.newInit("keynote"));
        RecyclerView all = search.getChildFragmentManager().findFragmentById(R.id.tab1_SearchAgendaMeetingFragment)
                .getView().findViewById(R.id.only_recycler);
        RecyclerView collected = search.getChildFragmentManager().findFragmentById(R.id.tab2_SearchAgendaPersonalityFragment)
                .getView().findViewById(R.id.only_recycler);
        ScreenHost.waitFor(() -> all.getAdapter().getItemCount() == 2);
        assertEquals(0, collected.getAdapter().getItemCount());

        row(all, 1).findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> collected.getAdapter().getItemCount() == 1);
        assertEquals("Keynote: the connected visitor", ((TextView) row(collected, 0).findViewById(R.id.name)).getText().toString());
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_s_1, star(row(all, 1)));
    }

    @Test
    public void sessionDetailShowsItsSpeakersAndCollects() {
        DayDetailFragment detail = ScreenHost.open(DayDetailFragment.newInit(2, -1));
        RecyclerView speakers = detail.getView().findViewById(R.id.show_content);
        ScreenHost.waitFor(() -> speakers.getAdapter().getItemCount() == 2);
        assertEquals("Title: Panel: wearables after the hype", ((TextView) detail.getView().findViewById(R.id.name)).getText().toString());
        assertEquals("Main Stage", ((TextView) detail.getView().findViewById(R.id.address)).getText().toString());
        View speaker = row(speakers, 1);
        assertEquals("Tom Becker", ((TextView) speaker.findViewById(R.id.talker_name)).getText().toString());
        assertEquals("HomeSense", ((TextView) speaker.findViewById(R.id.talker_info)).getText().toString());

        detail.getView().findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> star(detail.getView()) == R.drawable.ic_s_1);
    }

    /** A list's row, made and bound by its own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A pager's page, made by its own adapter. */
    private static RecyclerView page(ViewPager pager, int position) {
        return (RecyclerView) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), position);
    }

    /** A day page's rows: each time block's label where its header shows, then the session titles. */
    private static String sessions(RecyclerView page) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            View row = row(page, i);
            if (row.findViewById(R.id.apm).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.noon)).getText().toString());
            }
            out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return String.join("|", out);
    }

    private static int star(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.collection)).getDrawable()).getCreatedFromResId();
    }

    /** The date title shown in the selected colour. */
    private static int selectedTitle(AgendaMeetingFragment agenda) {
        ViewGroup indicator = agenda.getView().findViewById(R.id.magic_indicator);
        LinearLayout titles = ((CommonNavigator) indicator.getChildAt(0)).getTitleContainer();
        int selected = -1;
        for (int i = 0; i < titles.getChildCount(); i++) {
            if (((TextView) titles.getChildAt(i)).getCurrentTextColor() == agenda.getResources().getColor(R.color.appColor)) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }
}
