/*
 * Plays the system's activity stack for Robolectric tests, using a static list of activity
 * controllers with the top one last, fed by the intents the app starts. launch and next push
 * screens and then call settle. settle moves the main looper's clock, draws the top window, starts
 * queued intents and closes finished activities. signIn chains these for a badge scan and four
 * digits. The list is static, so closeAll has to run between tests, or a test starts above the
 * last one's screens.
 */
package pico.com.pico.exhibition.connect.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melvetix.util.AppUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pico.com.pico.exhibition.connect.R;

/**
 * The system's part in running the app: starts the manifest's launcher activity, then each activity
 * the app asks for, on top of the others; the one below pauses and stops, and finished ones are
 * destroyed, the one below a finished top coming back.
 */
public final class Launcher {

    /**
     * Empty until launch; top() throws IndexOutOfBoundsException while it is.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Launcher() {
    }

    /** Starts the app from its launcher icon and lets it settle; returns the screen on top. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /**
     * Lets three seconds pass, drawing the screen on top ten times a second as the display would
     * (the drawer and the images' fade-in step as they are drawn), starts what the app asked for,
     * and returns the screen on top.
     */
    public static Activity settle() {
        Canvas frame = null;
        // Thirty steps of 100 ms make the three seconds. The bitmap is made at the first step
        // whose decor view has a width, since a zero size would throw, and it is reused after
        // that.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View decor = stack.isEmpty() ? null : top().getWindow().getDecorView();
            if (decor != null && decor.getWidth() > 0) {
                if (frame == null) {
                    frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
                }
                decor.draw(frame);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Each intent started during the wait is taken once and pushed on top.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(intent);
        }
        // A finished top is closed and the one below is restarted and resumed, again while the new
        // top is finishing; the bottom screen is never popped here.
        while (stack.size() > 1 && top().isFinishing()) {
            stack.remove(stack.size() - 1).close();
            stack.get(stack.size() - 1).restart().resume();
        }
        // Finished screens lower down are closed without being resumed; iterating a copy lets the
        // loop remove from stack.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c != stack.get(stack.size() - 1) && c.get().isFinishing()) {
                stack.remove(c);
                c.close();
            }
        }
        ScreenHost.idle();
        return stack.isEmpty() ? null : top();
    }

    /** Waits for the reply that takes the app to another screen, and returns that screen. */
    public static Activity next() {
        // A finishing top also counts, since returning to the screen below starts no intent.
        Activity from = top();
        ScreenHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || from.isFinishing());
        return settle();
    }

    /**
     * Signs in from the launcher icon as a returning user would: the badge held up to the scan
     * screen's camera, then the last four digits of the phone. Returns the screen that follows
     * (the main screen, or the questionnaire on a first sign-in).
     */
    public static Activity signIn(String badge, String digits) {
        // Saves isFirstIn as false and grants the camera before launch, so the scan screen is not
        // left on a permission prompt, which start never answers.
        AppUtil.saveParam("isFirstIn", "false");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        launch();
        // The first next returns the screen after the scan, whose input_layout takes the digits;
        // the second waits for whatever follows them.
        CaptureFragment.showToCamera(badge);
        ((EditText) next().findViewById(R.id.input_layout)).setText(digits);
        return next();
    }

    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Closes every screen, as when the process ends; the EventBus subscribers end with it (most tab
     * and overlay screens never unregister, and the bus outlives a test).
     */
    @SuppressWarnings("unchecked")
    public static void closeAll() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).close();
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // The keys are copied because unregister removes entries from this same map.
            for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void start(Intent intent) {
        if (intent.getComponent() == null) {
            return; // the system's own screens (the permission prompt) stay unanswered
        }
        // The screen below is paused before the new one is set up and stopped after it, the order
        // the system uses.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        try {
            // setup takes the new activity through create, start and resume and makes it visible,
            // with the intent it was started by.
            stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null) {
            below.stop();
        }
    }
}
