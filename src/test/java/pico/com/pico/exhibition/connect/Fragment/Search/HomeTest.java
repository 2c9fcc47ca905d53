/*
 * Robolectric tests that drive the signed-in main activity's home tab and map tab through real
 * taps, then check which screen each tap opens. Before each test, the activity and the home tab's
 * root view are set up. Every tap that should open a screen goes through open, which clicks and
 * then reads the topmost screen with top. Each screen opened over the tabs is checked with overlay
 * and closed with back, so every step starts from uncovered tabs. The h1200dp qualifier makes the
 * screen tall enough for list rows such as the fourth search group to exist as laid-out children
 * for getChildAt.
 */
package pico.com.pico.exhibition.connect.Fragment.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Main.back;
import static pico.com.pico.exhibition.connect.testing.Main.overlay;
import static pico.com.pico.exhibition.connect.testing.Main.page;
import static pico.com.pico.exhibition.connect.testing.Main.rows;
import static pico.com.pico.exhibition.connect.testing.Main.top;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.daimajia.slider.library.SliderLayout;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Fragment.Day.DayDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Exhibition.ExhibitionManDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Exhibition.ExhibitionManFragment;
import pico.com.pico.exhibition.connect.Fragment.Map.MapFragment;
import pico.com.pico.exhibition.connect.Fragment.Product.ProductFragment;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerFragment;
import pico.com.pico.exhibition.connect.Fragment.WebViewFragment;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Main;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** The home tab and the map tab of Alice (1001), signed in from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the home tab, and every search group, on one screen
public class HomeTest {

    /**
     * The signed-in activity that the top, back and overlay helpers read from in every test.
     */
    private MainActivity main;
    private View home;

    @Before
    public void signIn() {
        main = Main.signIn();
        // Root of the first tab; every home-screen lookup below searches under it.
        home = main.findViewById(R.id.tab1_SearchFragment);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so no launched activity carries over into
        // the next test's sign-in.
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    /** Taps a view, then returns the screen opened over the tabs. */
    private BaseFragment open(View view) {
        // If the tap opens nothing, whatever top reports is returned unchanged, so callers check
        // the type rather than assume a new screen.
        view.performClick();
        return top(main);
    }

    @Test
    public void theBannerTilesAndRecommendationsOpenTheirScreens() {
        // Three banners; the two of type 1 open their pages, the other none.
        // Counted by the indicator's dots, each tapped as the slider shows it: which views the
        // pager keeps at a given moment depends on when the banners came in.
        SliderLayout slider = home.findViewById(R.id.find_slider_sl);
        // The indicator holds one dot per banner, so this pins the count before the loop visits
        // exactly three positions.
        assertEquals(3, slider.getPagerIndicator().getChildCount());
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Passing false jumps without animation, so getCurrentSlider is the banner at position
            // i on the next line.
            slider.setCurrentPosition(i, false);
            BaseFragment screen = open(slider.getCurrentSlider().getView());
            if (screen instanceof WebViewFragment) {
                // The greedy pattern drops everything up to the last slash, e.g.
                // ".../pages/welcome.html" becomes "welcome.html", so the server's base URL
                // doesn't matter.
                pages.add(page(screen, R.id.webview).replaceAll(".*/", ""));
                screen.getView().findViewById(R.id.title_back_function).performClick();
                // Lets the page's removal finish before the next banner is tapped, or the next top
                // could still be this page.
                ScreenHost.idle();
            }
        }
        // Sorted in natural order because the order of taps follows slider positions, which need
        // not match the order of the expected list.
        pages.sort(null);
        assertEquals(Arrays.asList("awards.html", "welcome.html"), pages);
        assertFalse(overlay(main));

        RecyclerView tiles = home.findViewById(R.id.search_function_list);
        assertEquals("Exhibitors", text(tiles.getChildAt(0), R.id.item_title));
        // Indexed by tile position; index 1 stays null because the Sessions tile switches tabs
        // instead of opening a screen, and that branch never reads it.
        Class<?>[] opens = {ExhibitionManFragment.class, null, ProductFragment.class, TalkerFragment.class};
        for (int i = 0; i < 4; i++) {
            BaseFragment screen = open(tiles.getChildAt(i).findViewById(R.id.bg));
            if (i == 1) {
                assertEquals(3, main.tabHost.getCurrentTab()); // Sessions: the agenda tab
                // Returns to the home tab so the next tile's view is on screen again.
                main.tabWidget.getChildTabViewAt(0).performClick();
            } else {
                assertEquals(opens[i], screen.getClass());
                assertTrue(overlay(main));
                back(main);
            }
            assertFalse(overlay(main));
        }

        RecyclerView recommended = rows(home, R.id.search_recommend_list, 3);
        assertEquals("Aurora Displays", text(recommended.getChildAt(0), R.id.item_title));
        Class<?>[] details = {ExhibitionManDetailFragment.class, DayDetailFragment.class, TalkerDetailFragment.class};
        for (int i = 0; i < 3; i++) {
            // Expected order is exhibitor, session, speaker, matching the three recommended rows.
            assertEquals(details[i], open(recommended.getChildAt(i).findViewById(R.id.click)).getClass());
            back(main);
        }

        BaseFragment all = open(home.findViewById(R.id.show_all));
        // Show all lists four search groups; Products is the fourth and here holds two items.
        RecyclerView groups = rows(all.getView(), R.id.only_recycler, 4);
        assertEquals("Exhibitors", text(groups.getChildAt(0), R.id.type_name));
        assertEquals("Products", text(groups.getChildAt(3), R.id.type_name));
        assertEquals(2, ((RecyclerView) groups.getChildAt(3).findViewById(R.id.item_rv)).getChildCount());
    }

    @Test
    public void theSearchGroupsItsHitsShowsAllCollectsAndOpensADetail() {
        EditText box = home.findViewById(R.id.main_input_et);
        // An empty box shows a toast and opens nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());
        assertFalse(overlay(main));

        box.setText("paper");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search clears the box once it opens the results.
        assertEquals("", box.getText().toString());
        BaseFragment results = top(main);
        RecyclerView groups = rows(results.getView(), R.id.show_all, 4);
        String[] names = {"Exhibitors", "Sessions", "Speakers", "Products"};
        for (int i = 0; i < 4; i++) {
            View group = groups.getChildAt(i);
            assertEquals(names[i], text(group, R.id.type_name));
            // Only Sessions shows its show-all button, because it has more hits (3) than it first
            // lists (2).
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, group.findViewById(R.id.show_all).getVisibility());
        }
        View sessions = groups.getChildAt(1);
        RecyclerView items = sessions.findViewById(R.id.item_rv);
        assertEquals("Show all 3", text(sessions, R.id.show_all));
        assertEquals(2, items.getChildCount());
        sessions.findViewById(R.id.show_all).performClick();
        // Lets the expanded group lay out its third row before the count is read.
        ScreenHost.idle();
        assertEquals(3, items.getChildCount());

        // Collecting the third session reloads the results; the group stays open, its star now set.
        items.getChildAt(2).findViewById(R.id.collection).performClick();
        // Each check looks the group and its rows up again instead of reusing items, because the
        // reload can rebind or replace those row views.
        ScreenHost.waitFor(() -> {
            RecyclerView rv = groups.getChildAt(1).findViewById(R.id.item_rv);
            return rv.getChildCount() == 3 && starred(rv.getChildAt(2), R.id.collection);
        });
        // All three sessions are listed after the reload, so the show-all button stays hidden.
        assertEquals(View.GONE, groups.getChildAt(1).findViewById(R.id.show_all).getVisibility());

        RecyclerView exhibitors = groups.getChildAt(0).findViewById(R.id.item_rv);
        BaseFragment detail = open(exhibitors.getChildAt(0).findViewById(R.id.click));
        assertEquals(ExhibitionManDetailFragment.class, detail.getClass());
        back(main);
        // Back from the detail returns to the same results fragment, not a new search.
        assertEquals(results, top(main));
        back(main);
        assertFalse(overlay(main));
    }

    @Test
    public void theMapTabShowsTheExhibitionsMapPage() {
        // Tab index 4 is the map tab, whose content lives in tab5_MapFragment.
        main.tabWidget.getChildTabViewAt(4).performClick();
        View map = main.findViewById(R.id.tab5_MapFragment);
        assertEquals(View.VISIBLE, map.getVisibility());
        MapFragment fragment = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab5_MapFragment);
        // The URL is polled rather than read once, since the shown code gives no assurance that it
        // is set when the tab becomes visible.
        ScreenHost.waitFor(() -> page(fragment, R.id.map_webView) != null);
        assertTrue(page(fragment, R.id.map_webView).endsWith("/pages/map.html"));
    }
}
