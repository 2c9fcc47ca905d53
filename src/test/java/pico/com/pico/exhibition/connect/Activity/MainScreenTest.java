/*
 * Launches MainActivity for a returning attendee with a bound card and checks its navigation. It
 * covers which tab fragment is visible, the drawer opened from the toolbar, and the overlay shown
 * over the tabs by drawer entries and the QR-code button. It also covers how Back closes that
 * overlay before it leaves the app. Each click is followed by Launcher.settle so posted work
 * finishes before the next assertion, and back does the same after its key event.
 */
package pico.com.pico.exhibition.connect.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;

/** The main screen of a signed-in attendee: tabs, drawer, screens opened over the tabs, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Backend.start();
        AppUtil.saveParam("isFirstIn", "false");
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        AppUtil.saveParam("customer_card_mac", "C04A00001001");
        main = (MainActivity) Launcher.launch();
    }

    @After
    public void tearDown() {
        Launcher.closeAll();
    }

    private void back() {
        // Only ACTION_DOWN is sent; that alone must close the overlay or count toward leaving.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launcher.settle();
    }

    @Test
    public void fourTabsShowOneScreenAtATime() {
        // Hidden tabs are skipped, and every visible label is followed by a space, hence the
        // trailing one expected.
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < main.tabWidget.getTabCount(); i++) {
            View tab = main.tabWidget.getChildTabViewAt(i);
            if (tab.getVisibility() == View.VISIBLE) {
                labels.append(((TextView) tab.findViewById(R.id.textView)).getText()).append(' ');
            }
        }
        assertEquals("Home Contacts Agenda Map ", labels.toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab1_SearchFragment).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab4_DayFragment).getVisibility());

        // Index 3 is the fourth tab; selecting it hides the first tab's fragment and shows the
        // agenda.
        main.tabWidget.getChildTabViewAt(3).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tab1_SearchFragment).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab4_DayFragment).getVisibility());
    }

    @Test
    public void theDrawerOpensScreensOverTheTabsAndBackClosesThemThenLeaves() {
        DrawerLayout drawer = main.findViewById(R.id.dl_left);
        Toolbar toolbar = main.findViewById(R.id.tl_custom);
        // The toolbar's second child opens the left drawer.
        toolbar.getChildAt(1).performClick();
        Launcher.settle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        RecyclerView entries = main.findViewById(R.id.drawer_rv);
        assertEquals(6, entries.getAdapter().getItemCount());

        // The sixth drawer entry opens the overlay and closes the drawer.
        entries.getChildAt(5).performClick();
        Launcher.settle();
        View overlay = main.findViewById(R.id.load_other_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        overlay.findViewById(R.id.title_back_function).performClick();
        Launcher.settle();
        assertEquals(View.GONE, overlay.getVisibility());

        main.findViewById(R.id.show_qrcode_in).performClick();
        Launcher.settle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        back();
        assertEquals(View.GONE, overlay.getVisibility());

        // With nothing over the tabs, the first Back only shows the press-again toast and the
        // second finishes the activity.
        back();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        back();
        assertTrue(main.isFinishing());
    }
}
