/*
 * Launches the app against the in-process backend and waits until the screen stops changing. It
 * then prints every visible text and draws the front activity and its open dialogs into one PNG.
 * The optional signin property drives the scan-screen path before the capture. settle polls
 * Launcher.settle every 200 ms and compares a fingerprint built by texts, so the capture happens
 * only once the screen is stable or the time limit is reached.
 */
package pico.com.pico.exhibition.connect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;

/**
 * The README's start command (not part of the test run): the app from its launcher, with the backend
 * replacement in-process, until the screen settles; prints the texts on screen and writes
 * target/start.png. With -Dsignin=BADGE,DIGITS it goes one step on: skips the posters, holds the
 * badge up to the scan screen's camera and types the digits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        // Started before the launch so the app's first requests go to it.
        System.out.println("Backend replacement at " + Backend.start().baseUrl());
        Launcher.launch();
        Activity screen = settle();
        // "-Dsignin=B,1234" splits into two parts; the default yields one element, so the sign-in
        // branch is skipped.
        String[] signIn = System.getProperty("signin", "").split(",");
        if (signIn.length == 2) {
            // The user allows the camera when asked, leaves the posters, agrees to the terms, holds
            // the badge up to the camera and types the digits.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            screen.findViewById(R.id.skip).performClick();
            settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.go_on).performClick();
            CaptureFragment.showToCamera(signIn[0]);
            ((EditText) settle().findViewById(R.id.input_layout)).setText(signIn[1]);
            screen = settle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        List<View> windows = new ArrayList<>();
        windows.add(screen.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing and owned by this activity are captured.
            if (dialog.isShowing() && dialog.getOwnerActivity() == screen) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        View decor = windows.get(0);
        // Sized to the activity's window; dialogs draw onto the same canvas after it and over it,
        // from its top-left corner.
        Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        for (View window : windows) {
            printTexts(window);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /** Lets the app run until what the screen shows has stayed the same for a second (at most 30 s). */
    private static Activity settle() {
        Activity screen = null;
        String shown = "";
        // Five unchanged polls 200 ms apart make one second; the 150-round cap makes 30 s.
        for (int still = 0, round = 0; still < 5 && round < 150; round++) {
            screen = Launcher.settle();
            StringBuilder now = new StringBuilder(screen.getClass().getName());
            // The same builder gets both texts and view kinds, so a change in either resets the
            // count.
            texts(screen.getWindow().getDecorView(), now, now);
            still = now.toString().equals(shown) ? still + 1 : 0;
            shown = now.toString();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so an interrupted wait fails the run.
                throw new AssertionError(e);
            }
        }
        return screen;
    }

    private static void printTexts(View window) {
        StringBuilder out = new StringBuilder();
        texts(window, out, new StringBuilder());
        System.out.print(out);
    }

    /** The texts shown, and the kinds of view shown. */
    private static void texts(View view, StringBuilder out, StringBuilder views) {
        // A view that isn't VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.append(view.getClass().getSimpleName()).append(' ');

        // A TextView with text is printed and not descended into; an empty one adds nothing, since
        // a TextView isn't a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, views);
            }
        }
    }
}
