package pico.com.pico.exhibition.connect.Fragment.Search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetix.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** The home search against the backend replacement, signed in as Alice (1001). */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Test
    @Config(qualifiers = "h1200dp") // every group on one screen
    public void resultsAreGroupedTwoAtFirstAndShowAllStaysOpenAfterCollecting() {
        Backend.start();
        AppUtil.saveParam("customer_u_id", "1001");
        AppUtil.saveParam("customer_exhibition_id", "1");
        ShowSearchResultSearchFragment screen = ScreenHost.open(ShowSearchResultSearchFragment.newInit("paper"));
        RecyclerView groups = screen.getView().findViewById(R.id.show_all);
        ScreenHost.waitFor(() -> groups.getChildCount() == 4);

        String[] names = {"Exhibitors", "Sessions", "Speakers", "Products"};
        for (int i = 0; i < 4; i++) {
            View group = groups.getChildAt(i);
            assertEquals(names[i], ((TextView) group.findViewById(R.id.type_name)).getText().toString());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, group.findViewById(R.id.show_all).getVisibility());
        }
        View sessions = groups.getChildAt(1);
        RecyclerView items = sessions.findViewById(R.id.item_rv);
        assertEquals("Show all 3", ((TextView) sessions.findViewById(R.id.show_all)).getText().toString());
        assertEquals(2, items.getChildCount());

        sessions.findViewById(R.id.show_all).performClick();
        ScreenHost.idle();
        assertEquals(3, items.getChildCount());
        assertEquals(View.GONE, sessions.findViewById(R.id.show_all).getVisibility());

        // Collecting the third session reloads the results; the group stays open, its star now set.
        items.getChildAt(2).findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> {
            RecyclerView rv = groups.getChildAt(1).findViewById(R.id.item_rv);
            return rv.getChildCount() == 3 && starOf(rv.getChildAt(2)) == R.drawable.ic_s_1;
        });
        assertEquals(View.GONE, groups.getChildAt(1).findViewById(R.id.show_all).getVisibility());
    }

    private static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.collection)).getDrawable()).getCreatedFromResId();
    }
}
