package pico.com.pico.exhibition.connect.Fragment.Day;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.testing.Backend;
import pico.com.pico.exhibition.connect.testing.ScreenHost;

/** My collection against the backend replacement; compiles once the exhibitor and product details do. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

    @Test
    public void aSessionCollectedFromItsDetailJoinsMyCollection() {
        Backend.start();
        AppUtil.saveParam("customer_u_id", "1001");
        MyCollectionFragment mine = ScreenHost.open(new MyCollectionFragment());
        DayDetailFragment detail = DayDetailFragment.newInit(2, -1);
        ((BaseFragmentActivity) mine.getActivity()).addFragment(detail);
        ScreenHost.idle();
        RecyclerView groups = mine.getView().findViewById(R.id.only_recycler);
        RecyclerView speakers = detail.getView().findViewById(R.id.show_content);
        ScreenHost.waitFor(() -> speakers.getAdapter().getItemCount() == 2);
        assertEquals(0, groups.getAdapter().getItemCount());

        detail.getView().findViewById(R.id.collection).performClick();
        ScreenHost.waitFor(() -> groups.getAdapter().getItemCount() == 1);
        View group = row(groups, 0);
        assertEquals("Sessions", ((TextView) group.findViewById(R.id.type_name)).getText().toString());
        View item = row(group.findViewById(R.id.item_rv), 0);
        assertEquals("Panel: wearables after the hype", ((TextView) item.findViewById(R.id.title)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
