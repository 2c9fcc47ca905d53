/*
 * Checks the product pages reached from the home screen's third tile, driven through the Screens
 * helpers, which tap, wait until a condition holds and read row names. The list shows nine
 * products labelled by initial letter, a search moves to its own page where it can be run again,
 * and cancel returns to the list. Starring a product on its detail page must also star its row on
 * the list. After every page is closed, neither fragment may still be registered with EventBus.
 */
package pico.com.pico.exhibition.connect.Fragment.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.back;
import static pico.com.pico.exhibition.connect.testing.Screens.count;
import static pico.com.pico.exhibition.connect.testing.Screens.names;
import static pico.com.pico.exhibition.connect.testing.Screens.opened;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.search;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.tap;
import static pico.com.pico.exhibition.connect.testing.Screens.text;
import static pico.com.pico.exhibition.connect.testing.Screens.until;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvetix.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.Launcher;
import pico.com.pico.exhibition.connect.testing.Screens;

/** The products, from the home screen's third tile (seed: nine products). */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    @After
    public void tearDown() {
        // Screens are closed before the app exits, so each test starts from a new sign-in.
        Launcher.closeAll();
        AppUtil.exitApp();
    }

    @Test
    public void theListSearchAndDetailWhereACollectReachesTheList() {
        // The backend is started inside the test, as there is no @Before.
        Backend.start();
        MainActivity main = Screens.signIn();
        // Row 2 is the third tile of the home screen's function list.
        tap(row(main.findViewById(R.id.search_function_list), 2).findViewById(R.id.bg));
        ProductFragment list = opened(main, ProductFragment.class);
        // The products arrive asynchronously, so the test waits for all nine.
        until(() -> count(list) == 9);
        assertEquals("[A:Air Sensor, Aurora Card 2.9, B:Beacon Mini, C:Colour Poster 13, H:Home Hub, "
                + "L:Lead Scanner, P:Pulse Band, S:Shelf Label 4.2, T:Trail Watch]", names(list).toString());

        // Search, again on the search page, and its cancel back to the list.
        search(list.getView(), R.id.input_search, "ble");
        ProductsSearchFragment found = opened(main, ProductsSearchFragment.class);
        until(() -> count(found) == 4);
        assertEquals("[A:Aurora Card 2.9, B:Beacon Mini, H:Home Hub, P:Pulse Band]", names(found).toString());
        search(found.getView(), R.id.input_view, "pulse");
        until(() -> count(found) == 2);
        assertEquals("[P:Pulse Band, T:Trail Watch]", names(found).toString());
        // Cancel removes the search page and leaves the list added.
        tap(found.getView().findViewById(R.id.title_cancel));
        assertFalse(found.isAdded());
        assertTrue(list.isAdded());

        // The detail; its star reaches the list.
        RecyclerView rows = list.getView().findViewById(R.id.show_content);
        assertFalse(starred(row(rows, 1), R.id.item_collection));
        tap(row(rows, 1).findViewById(R.id.exhibition_item_bg));
        ProductModelDetailFragment detail = opened(main, ProductModelDetailFragment.class);
        View page = detail.getView();
        // The detail fills in after opening, so the test waits for the name before reading the
        // body.
        until(() -> text(page, R.id.name).endsWith("Aurora Card 2.9"));
        assertEquals("2.9-inch e-paper name badge", text(page, R.id.body));
        assertFalse(starred(page, R.id.collection));
        tap(page.findViewById(R.id.collection));
        // One star tap must mark both the detail page and the list row.
        until(() -> starred(page, R.id.collection) && starred(row(rows, 1), R.id.item_collection));
        tap(page.findViewById(R.id.title_back_function));
        assertFalse(detail.isAdded());
        back(main);
        assertFalse(list.isAdded());
        // With the detail and list closed, neither the list nor the search page may still be
        // registered with EventBus.
        assertFalse(EventBus.getDefault().isRegistered(list) || EventBus.getDefault().isRegistered(found));
        assertFalse(main.findViewById(R.id.load_other_view).isShown());
    }
}
