/*
 * A bare BaseFragmentActivity whose whole content is a FrameLayout with the overlay id, so
 * addFragment can place a single screen in it. idle and waitFor run queued main-looper work for
 * all the other helpers.
 */
package pico.com.pico.exhibition.connect.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import pico.com.pico.exhibition.connect.R;

/**
 * A plain activity holding only the overlay container, to drive one screen in; and the wait for
 * Volley's replies, which arrive on the paused main looper.
 */
public class ScreenHost extends BaseFragmentActivity {

    /** Starts a host and opens the fragment in it as the app opens its screens. */
    public static <T extends BaseFragment> T open(T fragment) {
        ScreenHost host = Robolectric.buildActivity(ScreenHost.class).setup().get();
        host.addFragment(fragment);
        idle();
        return fragment;
    }

    public static void idle() {
        // Runs only what is due now on the paused looper; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        idle();
        // 500 tries with 20 ms sleeps give the ten seconds. The sleep is real time, which lets
        // Volley's network threads post their replies before the next idle.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            if (tries == 500) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    @Override
    protected int initLayoutId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The given id is ignored, since initLayoutId returns 0; a FrameLayout with the overlay id
        // becomes the whole content.
        FrameLayout overlay = new FrameLayout(this);
        overlay.setId(R.id.load_other_view);
        setContentView(overlay);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void setData() {
    }
}
