/*
 * Robolectric tests of the launch path from a cold start to the first real screen. Each test seeds
 * stored parameters through AppUtil.saveParam and launches through Launcher, then checks which
 * activity results and what it shows. The "isFirstIn" flag selects the route. Left unset, the
 * launch shows WelcomeActivity with its posters. Set to "false", it goes to ScanActivity, or to
 * MainActivity when a customer id and card are stored. Every test starts the test backend before
 * it runs and closes all launched activities afterwards.
 */
package pico.com.pico.exhibition.connect.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.melvetix.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** The start: splash, first-run posters, the scan screen and its terms notice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        // Closing every activity here means the next test's launch starts with no screen left over
        // from this one.
        Launcher.closeAll();
    }

    @Test
    public void aNewUserPagesThroughThePostersOnceAndReachesTheScanScreen() {
        WelcomeActivity welcome = (WelcomeActivity) Launcher.launch();
        ViewPager posters = welcome.findViewById(R.id.view_pager);
        // The poster adapter is set after launch, so the test waits for it before reading the page
        // count.
        ScreenHost.waitFor(() -> posters.getAdapter() != null);
        assertEquals(View.VISIBLE, posters.getVisibility());
        assertEquals(2, posters.getAdapter().getCount());

        // A tap on a poster that is not the last moves the pager on by one page; only the tap on
        // the last poster leaves for the scan screen.
        posters.getChildAt(0).performClick();
        assertEquals(1, posters.getCurrentItem());
        posters.getChildAt(1).performClick();
        assertTrue(Launcher.settle() instanceof ScanActivity);

        // Relaunching after a full close checks that the posters are shown only once: the second
        // launch goes straight to ScanActivity.
        Launcher.closeAll();
        assertTrue(Launcher.launch() instanceof ScanActivity);
    }

    @Test
    public void theTermsNoticeLinksItsPagesAndIsAcceptedOrRefused() {
        AppUtil.saveParam("isFirstIn", "false");
        // With the camera already granted, no permission request comes between the launch and the
        // terms notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = (ScanActivity) Launcher.launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView text = notice.findViewById(R.id.txt);
        // The notice text carries URLSpans, and the first one points at the relative clause page
        // with the English language parameter.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("Attendee/app/clause?lan=en", links[0].getURL());

        // Accepting with go_on dismisses the notice and leaves ScanActivity running.
        notice.findViewById(R.id.go_on).performClick();
        assertFalse(notice.isShowing());
        assertFalse(scan.isFinishing());

        Launcher.closeAll();
        scan = (ScanActivity) Launcher.launch();
        // Refusing with done on the latest notice finishes ScanActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aRefusedCameraBuildsNoScannerAndIsNotAskedForAgain() {
        AppUtil.saveParam("isFirstIn", "false");
        ScanActivity scan = (ScanActivity) Launcher.launch();
        // Without the camera granted, the launch itself asks for CAMERA; the request is kept so
        // its code can be answered below.
        ShadowActivity.PermissionsRequest ask = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // The denial is fed straight into the activity's result callback, as the system would
        // deliver it.
        scan.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Launcher.settle();
        // After a denial, no scanner fragment is put in fl_my_container and a dialog is shown
        // instead.
        assertNull(scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second resume leaves the last request as the very same object, which shows that no new
        // CAMERA request was made.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(scan);
        assertSame(ask, shadowOf(scan).getLastRequestedPermission());
    }

    @Test
    public void aStoredSessionGoesStraightToTheMainScreen() {
        AppUtil.saveParam("isFirstIn", "false");
        // A stored customer id together with a card MAC is enough to skip the scan screen.
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_card_mac", "C04A00001001");
        assertTrue(Launcher.launch() instanceof MainActivity);
    }

    @Test
    public void theLanguageChosenInSettingsAppliesFromTheStart() {
        AppUtil.saveParam("isFirstIn", "false");
        // The stored locale zh/CN shows up in the help link as the parameter lan=cn.
        AppUtil.saveParam("locale_language", "zh");
        AppUtil.saveParam("locale_country", "CN");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = (ScanActivity) Launcher.launch();
        scan.findViewById(R.id.help).performClick();
        // settle returns the activity that help opened, and its "URL" extra carries the page
        // address.
        assertTrue(Launcher.settle().getIntent().getStringExtra("URL").endsWith("/Attendee/app/help?lan=cn"));
    }
}
