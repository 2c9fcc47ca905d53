/*
 * Robolectric tests of the settings screen, run against a backend started in-process for each test
 * so its stored attendee can be read back through ServerState. The settings helper is the shared
 * entry path: it taps the menu head, taps the sixth drawer row, and asserts SetFragment is on top.
 * Server-side effects are checked only after replies lets pending requests answer. Moves between
 * activities are followed with Launcher.settle, which returns the activity now in front.
 */
package pico.com.pico.exhibition.connect.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Main.back;
import static pico.com.pico.exhibition.connect.testing.Main.overlay;
import static pico.com.pico.exhibition.connect.testing.Main.page;
import static pico.com.pico.exhibition.connect.testing.Main.replies;
import static pico.com.pico.exhibition.connect.testing.Main.top;
import static pico.com.pico.exhibition.connect.testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.AppUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Activity.ScanActivity;
import pico.com.pico.exhibition.connect.Activity.WebViewActivity;
import pico.com.pico.exhibition.connect.Activity.WelcomeActivity;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Main;
import server.BackendServer;
import server.ServerState;

/** Settings, opened from the drawer by Alice (1001) signed in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    /**
     * Kept so tests can read what the app sent, e.g. the attendee's recommend flag or push id.
     */
    private BackendServer server;

    @Before
    public void signIn() {
        // Started before sign-in so the sign-in requests reach this backend.
        server = Backend.start();
        main = Main.signIn();
    }

    @After
    public void tearDown() {
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    private BaseFragment settings() {
        main.findViewById(R.id.main_menu_head).performClick();
        ((RecyclerView) main.findViewById(R.id.drawer_rv)).getChildAt(5).performClick();
        Launcher.settle();
        BaseFragment screen = top(main);
        assertEquals(SetFragment.class, screen.getClass());
        return screen;
    }

    @Test
    public void theSwitchVersionAndPagesOfSettings() {
        View set = settings().getView();
        assertEquals("1.0", text(set, R.id.app_version));
        Switch recommend = set.findViewById(R.id.get_recommend);
        assertTrue(recommend.isChecked());
        recommend.performClick();
        // Lets the switch's request answer before both the switch and the server record are
        // checked.
        replies();
        assertFalse(recommend.isChecked());
        assertFalse(ServerState.attendee(server, "1001").getBooleanValue("acceptrecommend"));

        set.findViewById(R.id.action_one).performClick();
        BaseFragment about = top(main);
        // About opens as a fragment inside the main activity, while the agreement and policy below
        // start WebViewActivity.
        assertEquals(PICOUrlAddressManager.getInstance().getAbout(), page(about, R.id.webview));
        back(main);
        assertEquals(SetFragment.class, top(main).getClass());

        List<String> pages = new ArrayList<>();
        for (int id : new int[]{R.id.agreement, R.id.policy}) {
            set.findViewById(id).performClick();
            Activity web = Launcher.settle();
            assertEquals(WebViewActivity.class, web.getClass());
            // Strips the backend's base URL so only path and query are compared.
            pages.add(((WebView) web.findViewById(R.id.webview)).getUrl().replace(server.baseUrl(), ""));
            web.findViewById(R.id.title_back_function).performClick();
            // The web activity's back button returns to the main activity.
            assertEquals(main, Launcher.settle());
        }
        // The agreement opens help and the policy opens clause, both with lan=en while English is
        // chosen.
        assertEquals(Arrays.asList("/Attendee/app/help?lan=en", "/Attendee/app/clause?lan=en"), pages);
        back(main);
        assertFalse(overlay(main));
    }

    @Test
    public void theChosenLanguageAppliesToEveryScreenAfterTheRestart() {
        View set = settings().getView();
        assertEquals(View.VISIBLE, set.findViewById(R.id.language_en).getVisibility());
        set.findViewById(R.id.set_language_china).performClick();
        // Confirming the language dialog starts WelcomeActivity and kills the process, as the next
        // three lines check.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_on).performClick();
        Intent restart = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The process ends; the app starts again, its session kept.
        Launcher.closeAll();
        // The relaunch lands straight on MainActivity, which the cast relies on, because the saved
        // session outlived the killed process.
        main = (MainActivity) Launcher.launch();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < main.tabWidget.getTabCount(); i++) {
            View tab = main.tabWidget.getChildTabViewAt(i);
            // Hidden tabs are skipped, so only the four visible labels are joined, each followed
            // by a space.
            if (tab.getVisibility() == View.VISIBLE) {
                tabs.append(text(tab, R.id.textView)).append(' ');
            }
        }
        assertEquals("首页 人脉 日程 地图 ", tabs.toString());
        set = settings().getView();
        assertEquals(View.VISIBLE, set.findViewById(R.id.language_china).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.language_en).getVisibility());
        set.findViewById(R.id.agreement).performClick();
        // The agreement URL now carries lan=cn instead of lan=en.
        assertTrue(Launcher.settle().getIntent().getStringExtra("URL").endsWith("/Attendee/app/help?lan=cn"));
    }

    @Test
    public void logOutEndsAtTheScanScreenWithTheSessionCleared() {
        // A push id must be stored first, or the check after logout would prove nothing.
        assertFalse(ServerState.attendee(server, "1001").getString("pushid").isEmpty());
        View set = settings().getView();
        set.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_on).performClick();
        assertEquals(ScanActivity.class, Launcher.settle().getClass());
        assertTrue(main.isFinishing());
        // The saved user id is emptied locally at once, before any reply arrives.
        assertEquals("", AppUtil.getParam("customer_u_id", ""));
        replies();
        // The server clears the push id only once the logout request has been answered.
        assertEquals("", ServerState.attendee(server, "1001").getString("pushid"));

        Launcher.closeAll();
        // With the session gone, a fresh launch stops at the scan screen.
        assertEquals(ScanActivity.class, Launcher.launch().getClass());
    }
}
