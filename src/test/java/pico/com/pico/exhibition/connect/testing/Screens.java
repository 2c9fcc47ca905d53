package pico.com.pico.exhibition.connect.testing;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.R;
import server.BackendServer;

/**
 * Screens signed in as a seeded attendee, opened over one host that, as MainActivity does, adds
 * each fragment a screen asks for with EventOpenFragmentModel. Close it after the test.
 */
public class Screens {

    public final List<BaseFragment> opened = new ArrayList<>();
    public final BackendServer server = Backend.start();
    private BaseFragmentActivity host;

    public Screens() {
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        EventBus.getDefault().register(this);
    }

    public <T extends BaseFragment> T open(T fragment) {
        ScreenHost.open(fragment);
        host = (BaseFragmentActivity) fragment.getActivity();
        opened.add(fragment);
        return fragment;
    }

    @Subscribe
    public void onOpen(EventOpenFragmentModel event) {
        host.addFragment(event.getFragment());
        opened.add(event.getFragment());
    }

    /** The last screen opened of this class. */
    public <T extends BaseFragment> T last(Class<T> type) {
        ScreenHost.idle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (type.isInstance(opened.get(i))) {
                return type.cast(opened.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    /** Lays the screen out on a phone-sized area, so lists bind their rows. */
    public static View laidOut(BaseFragment fragment) {
        View root = fragment.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return root;
    }

    /** The row views a list shows, laid out. */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of an A-Z list (exhibitors, products), each with the letter head it shows. */
    public static List<String> names(BaseFragment screen) {
        RecyclerView list = laidOut(screen).findViewById(R.id.show_content);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            out.add((shown(row, R.id.exhibition_tag) ? text(row, R.id.exhibition_tag) + ":" : "") + text(row, R.id.party_name));
        }
        return out;
    }

    public static int count(BaseFragment screen) {
        return ((RecyclerView) screen.getView().findViewById(R.id.show_content)).getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the star in this view shows "collected". */
    public static boolean starred(View root, int id) {
        ImageView star = root.findViewById(id);
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_s_1;
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
