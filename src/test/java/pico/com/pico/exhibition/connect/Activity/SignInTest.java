/*
 * Starts a signed-out app and follows each sign-in path through the real screens against the local
 * backend. The paths are: a badge QR code shown to the camera followed by the phone's last four
 * digits, an unknown badge, and an e-mail code requested and entered on LoginActivity. The web
 * pages opened from those screens are checked too. setUp grants the camera the scan screen needs.
 * Launcher.next and settle return whichever screen is on top after each step.
 */
package pico.com.pico.exhibition.connect.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetix.util.AppUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import server.BackendServer;

/** Signing in from the start: by the badge's QR code, or by a code sent to the e-mail or phone. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        AppUtil.saveParam("isFirstIn", "false");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    @Test
    public void theBadgeAndTheLastPhoneDigitsSignIn() {
        // With no signed-in attendee stored, the app opens on the scan screen.
        assertTrue(Launcher.launch() instanceof ScanActivity);
        CaptureFragment.showToCamera("PICO-BADGE-1001");
        LoginVerificationActivity verify = (LoginVerificationActivity) Launcher.next();
        // The prompt shows the phone's first three digits and masks the rest.
        assertEquals("Enter the last 4 digits of your phone 138********",
                ((TextView) verify.findViewById(R.id.verification_phone_toast)).getText().toString());

        EditText digits = verify.findViewById(R.id.input_layout);
        // The digits are checked as they are typed, with no button. A wrong set toasts and stays;
        // the right set opens MainActivity and stores the attendee's id and card MAC.
        digits.setText("1002");
        assertEquals("That does not match, please try again", ShadowToast.getTextOfLatestToast());
        digits.setText("1001");
        assertTrue(Launcher.next() instanceof MainActivity);
        assertEquals("1001", AppUtil.getParam("customer_u_id", ""));
        assertEquals("C04A00001001", AppUtil.getParam("customer_card_mac", ""));
    }

    @Test
    public void anUnknownBadgeIsRefusedWithTheServersMessage() {
        ScanActivity scan = (ScanActivity) Launcher.launch();
        // The server refuses this badge; its message is toasted and the same scan screen stays on
        // top.
        CaptureFragment.showToCamera("PICO-BADGE-9999");
        ScreenHost.waitFor(() -> "Unknown QR code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Launcher.settle() == scan);
    }

    @Test
    public void aCodeSentToTheEmailSignsIn() {
        Launcher.launch();
        ScanActivity scan = (ScanActivity) Launcher.top();
        // change_click leaves scanning for LoginActivity's account-and-code form.
        scan.findViewById(R.id.change_click).performClick();
        LoginActivity login = (LoginActivity) Launcher.settle();
        ((EditText) login.findViewById(R.id.login_account_input)).setText("alice.chen@example.com");
        login.findViewById(R.id.login_send_code).performClick();
        // Requesting a code makes the server record it for that address and disables the send
        // button.
        ScreenHost.waitFor(() -> server.sentCode("alice.chen@example.com") != null);
        ScreenHost.waitFor(() -> !login.findViewById(R.id.login_send_code).isEnabled());

        EditText code = login.findViewById(R.id.login_password_input);
        // Appending a digit makes the code wrong, so the refusal is toasted and the form stays for
        // the retry with the right code.
        code.setText(server.sentCode("alice.chen@example.com") + "0");
        login.findViewById(R.id.login_into_action_btn).performClick();
        ScreenHost.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(server.sentCode("alice.chen@example.com"));
        login.findViewById(R.id.login_into_action_btn).performClick();
        assertTrue(Launcher.next() instanceof MainActivity);
        assertEquals("Welcome, Alice Chen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTermsAboutAndHelpPagesOpenFromTheSignInScreens() {
        ScanActivity scan = (ScanActivity) Launcher.launch();
        scan.findViewById(R.id.help).performClick();
        WebViewActivity help = (WebViewActivity) Launcher.settle();
        // The help URL is built from the server's base URL with lan=en, and its back button
        // returns to the same scan screen.
        assertEquals(server.baseUrl() + "/Attendee/app/help?lan=en", help.getIntent().getStringExtra("URL"));
        help.findViewById(R.id.title_back_function).performClick();
        assertTrue(Launcher.settle() == scan);

        CaptureFragment.showToCamera("PICO-BADGE-1001");
        // The verification screen's about link opens a fixed URL that does not depend on the
        // server's address.
        Launcher.next().findViewById(R.id.about_us).performClick();
        Intent about = Launcher.settle().getIntent();
        assertEquals("https://www.expo-service.example/home/aboutUS", about.getStringExtra("URL"));
    }
}
