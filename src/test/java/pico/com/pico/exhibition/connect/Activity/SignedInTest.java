/*
 * Covers what follows a sign-in: the questionnaire SetTagActivity shows on a first sign-in, and
 * scans from MainActivity that add a contact or approve a web sign-in token. The first test
 * answers every question, then restarts the app and signs in again to see the questionnaire
 * skipped. The second stores a returning attendee and drives the scan screen with
 * CaptureFragment.showToCamera. It returns to MainActivity after each scan.
 */
package pico.com.pico.exhibition.connect.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;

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
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import server.BackendServer;

/** The first sign-in's questionnaire, and the scans of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SignedInTest {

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
    public void theFirstSignInAnswersTheQuestionnaire() {
        Launcher.launch();
        CaptureFragment.showToCamera("PICO-BADGE-1002");
        ((EditText) Launcher.next().findViewById(R.id.input_layout)).setText("1002");
        SetTagActivity tags = (SetTagActivity) Launcher.next();
        RecyclerView questions = tags.findViewById(R.id.show_content);
        ScreenHost.waitFor(() -> questions.getChildCount() > 0);
        // Measuring and laying out the list at 480 by 4000 pixels makes it build every row, so
        // child i matches adapter position i and the last child holds the confirm button.
        questions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 480, 4000);

        RecyclerView.Adapter<?> adapter = questions.getAdapter();
        View confirm = questions.getChildAt(adapter.getItemCount() - 1).findViewById(R.id.confirm);
        // Confirming before any answer is refused with a toast.
        confirm.performClick();
        assertEquals("Please answer every question", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            TagContainerLayout options = questions.getChildAt(i).findViewById(R.id.tag_options);
            // Picks the first option in every question row, which is every row but the last.
            options.getTagView(0).performClick();
        }
        confirm.performClick();
        assertTrue(Launcher.next() instanceof MainActivity);
        assertEquals("true", AppUtil.getParam("has_set_tag", ""));

        // After the app is closed and cleared, a second sign-in with the same badge goes straight
        // to MainActivity.
        Launcher.closeAll();
        AppUtil.exitApp();
        Launcher.launch();
        CaptureFragment.showToCamera("PICO-BADGE-1002");
        ((EditText) Launcher.next().findViewById(R.id.input_layout)).setText("1002");
        assertTrue(Launcher.next() instanceof MainActivity);
    }

    @Test
    public void aSignedInScanAddsAContactOrApprovesAWebSignIn() {
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        AppUtil.saveParam("customer_card_mac", "C04A00001001");
        MainActivity main = (MainActivity) Launcher.launch();
        main.findViewById(R.id.main_message).performClick();
        assertTrue(Launcher.settle() instanceof ScanActivity);
        // A card code scanned while signed in adds that attendee, toasts Success and returns to
        // MainActivity on its second tab.
        CaptureFragment.showToCamera("PICO-CARD-1002");
        assertTrue(Launcher.next() == main);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.tabHost.getCurrentTab());

        // The server issues a web login token; scanned as JSON under xtra_token, it opens a
        // confirmation screen whose submit approves it and returns to MainActivity.
        String token = server.newWebLoginToken();
        main.findViewById(R.id.main_message).performClick();
        Launcher.settle();
        CaptureFragment.showToCamera("{\"xtra_token\":\"" + token + "\"}");
        Launcher.next().findViewById(R.id.submit).performClick();
        assertTrue(Launcher.next() == main);

        main.findViewById(R.id.main_message).performClick();
        Launcher.settle();
        // The same token scanned again is refused as already used.
        CaptureFragment.showToCamera("{\"xtra_token\":\"" + token + "\"}");
        ScreenHost.waitFor(() -> "This login code has been used".equals(ShadowToast.getTextOfLatestToast()));
    }
}
