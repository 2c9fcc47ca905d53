/*
 * Shows grouped search results, one row per HomerSearchModel, each row holding a title, a nested
 * vertical list of that group's children and a "show all" label. The outer list is swapped in
 * whole through addData, which redraws every row. Binding picks the inner adapter from the model's
 * info type and passes it the model's show-all flag. Tapping the label sets that flag on both the
 * model and the live inner adapter, so the expanded state is kept when the row is bound again.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Adapter.ShowAllExhibitionItemAdapter;
import pico.com.pico.exhibition.connect.Adapter.ShowAllTalkerItemAdapter;
import pico.com.pico.exhibition.connect.Model.HomerSearchModel;
import pico.com.pico.exhibition.connect.R;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> {

    /**
     * Activity used as the context for the inner layout managers, the inner adapters and string
     * lookups.
     */
    private BaseFragmentActivity mainGroup;
    /**
     * Null until addData is first called; holds the caller's list reference as passed in.
     */
    private ArrayList<HomerSearchModel> dataList;

    public MyCollectionAdapter(BaseFragmentActivity mainGroup) {
        this.mainGroup = mainGroup;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry skips all binding below, so the row's views keep whatever they last showed.
        final HomerSearchModel model = dataList.get(position);
        if (model != null) {
            holder.itemName.setText(model.getTitle());
            // Info types 0, 1 and 3 get the exhibition item adapter and type 2 gets the talker
            // adapter; any other value leaves the inner list's previous adapter in place. Every
            // bind creates a fresh inner adapter.
            switch (model.getInfotype()) {
                case 0:
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(mainGroup));
                    holder.itemRv.setAdapter(new ShowAllExhibitionItemAdapter(mainGroup, model.getChildrendata(), model.isShowAll(), ""));
                    break;
                case 1:
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(mainGroup));
                    holder.itemRv.setAdapter(new ShowAllExhibitionItemAdapter(mainGroup, model.getChildrendata(), model.isShowAll(), ""));
                    break;
                case 2:
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(mainGroup));
                    holder.itemRv.setAdapter(new ShowAllTalkerItemAdapter(mainGroup, model.getChildrendata(), model.isShowAll(), ""));
                    break;
                case 3:
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(mainGroup));
                    holder.itemRv.setAdapter(new ShowAllExhibitionItemAdapter(mainGroup, model.getChildrendata(), model.isShowAll(), ""));
                    break;
            }
            // Label text is the localized show-all string, a space, then the group's total, e.g.
            // total 15 gives "<show_all> 15".
            holder.showAll.setText(mainGroup.getString(R.string.show_all) + " " + model.getTotal());
            // The label shows only for a collapsed group with more than two children: 3 children
            // collapsed is visible, 2 children is hidden, and an expanded group is hidden whatever
            // its size.
            if (model.isShowAll()) {
                holder.showAll.setVisibility(View.GONE);
            } else {
                if (model.getChildrendata().size() > 2) {
                    holder.showAll.setVisibility(View.VISIBLE);
                } else {
                    holder.showAll.setVisibility(View.GONE);
                }
            }

            // The flag is stored on the model as well as pushed to the current inner adapter, so a
            // later rebind also passes true and the group stays expanded. The inner adapter is
            // updated in place rather than replaced.
            holder.showAll.setOnClickListener(v -> {
                model.setShowAll(true);
                if (holder.itemRv.getAdapter() instanceof ShowAllExhibitionItemAdapter) {
                    ((ShowAllExhibitionItemAdapter) holder.itemRv.getAdapter()).setShowAll(model.isShowAll());
                } else if (holder.itemRv.getAdapter() instanceof ShowAllTalkerItemAdapter) {
                    ((ShowAllTalkerItemAdapter) holder.itemRv.getAdapter()).setShowAll(model.isShowAll());
                }
                holder.showAll.setVisibility(View.GONE);

            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero before addData has supplied a list, or after it was given null.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Replaces the whole list and redraws all rows; there is no merge with earlier data.
     */
    public void addData(ArrayList<HomerSearchModel> info) {
        dataList = info;
        this.notifyDataSetChanged();
    }

    public ArrayList<HomerSearchModel> getData() {
        return dataList;
    }

    /**
     * Caches the title, show-all label and nested list found in item_show_all_recommend.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemName;
        private TextView showAll;
        private RecyclerView itemRv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.type_name);
            showAll = (TextView) itemView.findViewById(R.id.show_all);
            itemRv = (RecyclerView) itemView.findViewById(R.id.item_rv);
        }
    }
}
