/*
 * Test steps on the signed-in main screen, and readers for what its views show. Each step moves
 * the paused main looper's clock, then waits in Main.replies until every counted request has its
 * reply handled, so checks see the screen after the network. Readers reach rows through row, which
 * lays a list out again to bring off-screen rows into being. Opened screens are found through the
 * fragment manager.
 */
package pico.com.pico.exhibition.connect.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.R;

/** A signed-in user's steps on the main screen and the screens it opens, and what they show. */
public final class Screens {

    private Screens() {
    }

    /** Signs in from the launcher as seeded attendee 1001 (Alice); returns the main screen. */
    public static MainActivity signIn() {
        // Counting starts before launch, so the sign-in's own requests are waited for too.
        Main.countRequests();
        return (MainActivity) Launcher.signIn("PICO-BADGE-1001", "1001");
    }

    /** Taps the view and lets a second pass. */
    public static void tap(View view) {
        view.performClick();
        pass(1000);
    }

    /**
     * Lets time pass on the main screen (its frames laid out, not drawn: cheaper than
     * Launcher.settle), and the replies to what it sent come in.
     */
    public static void pass(long millis) {
        // Runs delayed work due within the time, such as posted runnables and animations, before
        // waiting for replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Main.replies();
    }

    /** Types the key into the search box and presses the keyboard's search key. */
    public static void search(View root, int box, String key) {
        EditText input = root.findViewById(box);
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pass(1000);
    }

    /** The system Back key. */
    public static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pass(1000);
    }

    /** Lets time pass, laying the screens out, until the condition holds (replies handled). */
    public static void until(BooleanSupplier condition) {
        // Each check moves the clock 50 ms first, so with waitFor's 500 tries the wait spans about
        // 25 simulated seconds before failing.
        ScreenHost.waitFor(() -> {
            pass(50);
            return condition.getAsBoolean();
        });
    }

    /** The screen of this class last opened over the main screen's tabs. */
    public static <T extends Fragment> T opened(MainActivity main, Class<T> type) {
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // Searched newest first, so of several open screens of the type the latest wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " open");
    }

    /** A list's row as laid out on screen, scrolled to when out of sight. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A pending layout may leave positions stale, so the list is laid out again even when a
        // holder was found.
        if (holder == null || list.isLayoutRequested()) {
            list.scrollToPosition(position);
            // Measured and laid out by hand at its current size, so the scroll takes effect now
            // and not on the next frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // If the position still has no view after that layout, holder stays null and this line
        // throws.
        return holder.itemView;
    }

    /** The rows of an A-Z list (exhibitors, products), each with the letter head it shows. */
    public static List<String> names(Fragment screen) {
        RecyclerView list = screen.getView().findViewById(R.id.show_content);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Every adapter item is read, scrolled into view as needed. A row with head A and name
            // Acme gives "A:Acme"; one with a hidden head gives just "Acme".
            out.add((shown(row, R.id.exhibition_tag) ? text(row, R.id.exhibition_tag) + ":" : "") + text(row, R.id.party_name));
        }
        return out;
    }

    /** The text each row of the list shows in the view of this id. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    public static int count(Fragment screen) {
        return ((RecyclerView) screen.getView().findViewById(R.id.show_content)).getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the star in this view shows "collected". */
    public static boolean starred(View root, int id) {
        ImageView star = root.findViewById(id);
        // Compared by the resource id the drawable was made from, so any drawable other than
        // ic_s_1 reads as not collected.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_s_1;
    }

    public static boolean shown(View root, int id) {
        // isShown is false when any ancestor is hidden, not only when the view itself is.
        return root.findViewById(id).isShown();
    }

    public static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws.
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
