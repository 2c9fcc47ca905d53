package pico.com.pico.exhibition.connect.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.melvetix.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import pico.com.pico.exhibition.connect.Activity.WelcomeActivity;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** Settings against the backend replacement, signed in as Alice (1001). */
@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {

    @Test
    public void theChosenLanguageIsStoredAndAppliedAfterTheRestart() {
        Backend.start();
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        SetFragment set = ScreenHost.open(new SetFragment());
        assertEquals(View.VISIBLE, set.getView().findViewById(R.id.language_en).getVisibility());

        set.getView().findViewById(R.id.set_language_china).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_on).performClick();
        assertEquals("zh", AppUtil.getParam("locale_language", ""));
        assertEquals("CN", AppUtil.getParam("locale_country", ""));
        Intent restart = shadowOf(set.getActivity()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The screens made after the restart are in Chinese, and the requests ask for it.
        SetFragment after = ScreenHost.open(new SetFragment());
        assertEquals("cn", PICOUrlUtil.getLan(after.getActivity()));
        assertEquals(View.VISIBLE, after.getView().findViewById(R.id.language_china).getVisibility());
        assertEquals(View.GONE, after.getView().findViewById(R.id.language_en).getVisibility());
    }
}
