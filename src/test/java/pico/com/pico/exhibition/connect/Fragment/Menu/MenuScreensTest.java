package pico.com.pico.exhibition.connect.Fragment.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvetix.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** The notifications, the profile and my QR code, against the backend replacement, signed in as Alice (1001). */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /** The last unread count the screens announced. */
    public Integer unread;

    @Subscribe
    public void onUnread(EventUnReadSysMessageNumModel event) {
        unread = event.getNoreadtotal();
    }

    @Before
    public void signIn() {
        Backend.start();
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void notificationDetailShowsAndMarkAllReadClearsTheUnreadCount() {
        SysMessageFragment list = ScreenHost.open(new SysMessageFragment());
        RecyclerView rv = list.getView().findViewById(R.id.only_recycler);
        ScreenHost.waitFor(() -> rv.getChildCount() == 3);
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.state_icon).getVisibility());

        SysMessageDetailFragment detail = ScreenHost.open(SysMessageDetailFragment.newInit(2));
        TextView text = detail.getView().findViewById(R.id.text);
        ScreenHost.waitFor(() -> text.length() > 0 && unread != null);
        assertEquals("Free shuttles leave the north entrance every 20 minutes.", text.getText().toString());
        assertEquals(2, (int) unread); // counted once the server has marked this one read

        list.getView().findViewById(R.id.all_read).performClick();
        ScreenHost.waitFor(() -> unread == 0);
        ScreenHost.waitFor(() -> rv.getChildCount() == 3 && rv.getChildAt(0).findViewById(R.id.state_icon).getVisibility() != View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, rv.getChildAt(i).findViewById(R.id.state_icon).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "h1200dp") // the whole profile, to its save button, on one screen
    public void profileRefusesAnEmptyRequiredFieldAndSavesTheRest() {
        RecyclerView rv = openProfile();
        EditText first = rv.findViewById(R.id.item_fristname_input_et);
        first.setText("");
        rv.findViewById(R.id.change_click).performClick();
        assertEquals("First name can't be empty", ShadowToast.getTextOfLatestToast());

        first.setText("Alicia");
        ((EditText) rv.findViewById(R.id.item_position_input_et)).setText("Head of Product");
        rv.findViewById(R.id.change_click).performClick();
        ScreenHost.waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView again = openProfile();
        assertEquals("Alicia", ((EditText) again.findViewById(R.id.item_fristname_input_et)).getText().toString());
        assertEquals("Head of Product", ((EditText) again.findViewById(R.id.item_position_input_et)).getText().toString());
        assertEquals("Chen", ((EditText) again.findViewById(R.id.item_lastname_input_et)).getText().toString());
    }

    private RecyclerView openProfile() {
        UserInfoFragment profile = ScreenHost.open(UserInfoFragment.newInit(RuntimeEnvironment.getApplication()));
        RecyclerView rv = profile.getView().findViewById(R.id.show_content);
        ScreenHost.waitFor(() -> rv.findViewById(R.id.change_click) != null);
        return rv;
    }

    @Test
    public void myQrCodeDecodesToMyCardCode() throws Exception {
        QRcodeInFragment fragment = ScreenHost.open(new QRcodeInFragment());
        ImageView code = fragment.getView().findViewById(R.id.qr_code);
        ScreenHost.waitFor(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("PICO-CARD-1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
