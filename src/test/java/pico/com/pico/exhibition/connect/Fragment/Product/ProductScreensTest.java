package pico.com.pico.exhibition.connect.Fragment.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pico.com.pico.exhibition.connect.testing.Screens.count;
import static pico.com.pico.exhibition.connect.testing.Screens.names;
import static pico.com.pico.exhibition.connect.testing.Screens.row;
import static pico.com.pico.exhibition.connect.testing.Screens.starred;
import static pico.com.pico.exhibition.connect.testing.Screens.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.ScreenHost;
import pico.com.pico.exhibition.connect.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    private static void search(View root, int box, String key) {
        EditText input = root.findViewById(box);
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchRegroupsByLetterAndCancelGoesBackToTheList() {
        ProductFragment list = screens.open(new ProductFragment());
        ScreenHost.waitFor(() -> count(list) == 9);

        search(list.getView(), R.id.input_search, "ble");
        ProductsSearchFragment found = screens.last(ProductsSearchFragment.class);
        ScreenHost.waitFor(() -> count(found) == 4);
        assertEquals("[A:Aurora Card 2.9, B:Beacon Mini, H:Home Hub, P:Pulse Band]", names(found).toString());

        search(found.getView(), R.id.input_view, "pulse");
        ScreenHost.waitFor(() -> count(found) == 2);
        assertEquals("[P:Pulse Band, T:Trail Watch]", names(found).toString());

        found.getView().findViewById(R.id.title_cancel).performClick();
        ScreenHost.idle();
        assertFalse(found.isAdded());
        assertTrue(list.isAdded());
    }

    @Test
    public void collectOnTheDetailReachesTheList() {
        ProductFragment list = screens.open(new ProductFragment());
        ScreenHost.waitFor(() -> count(list) == 9);
        RecyclerView rows = list.getView().findViewById(R.id.show_content);
        assertFalse(starred(row(rows, 1), R.id.item_collection));
        row(rows, 1).findViewById(R.id.exhibition_item_bg).performClick();

        ProductModelDetailFragment detail = screens.last(ProductModelDetailFragment.class);
        View root = detail.getView();
        ScreenHost.waitFor(() -> text(root, R.id.name).endsWith("Aurora Card 2.9"));
        assertFalse(starred(root, R.id.collection));
        root.findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> starred(root, R.id.collection));
        ScreenHost.waitFor(() -> starred(row(rows, 1), R.id.item_collection));
    }
}
