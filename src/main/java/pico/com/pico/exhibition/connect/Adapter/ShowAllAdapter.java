/*
 * Shows search results as sections, each with a title, a nested list of its child items and a
 * show-all link carrying the total. onBindViewHolder picks the nested adapter by infotype and
 * hands it the section's children, the show-all flag and the search keyword. Tapping show all
 * marks the section model so later binds stay expanded, tells the nested adapter, and hides the
 * link.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.HomerSearchModel;
import pico.com.pico.exhibition.connect.R;

public class ShowAllAdapter extends RecyclerView.Adapter<ShowAllAdapter.ViewHolder> implements View.OnClickListener {
    private BaseFragmentActivity context;
    private String keyWord;
    ArrayList<HomerSearchModel> dataList;

    public ShowAllAdapter(BaseFragmentActivity context, String keyWord) {
        this.context = context;
        this.keyWord = keyWord;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HomerSearchModel model = dataList.get(position);
        if (model != null) {
            holder.itemName.setText(model.getTitle());
            // Types 0, 1 and 3 use the exhibition item adapter and type 2 the talker adapter, each
            // given a new layout manager and adapter on every bind; any other type sets neither.
            switch (model.getInfotype()) {
                case 0:
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(context));
                    holder.itemRv.setAdapter(new ShowAllExhibitionItemAdapter(context, model.getChildrendata(), model.isShowAll(), keyWord));
                    break;
                case 1:
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(context));
                    holder.itemRv.setAdapter(new ShowAllExhibitionItemAdapter(context, model.getChildrendata(), model.isShowAll(), keyWord));
                    break;
                case 2:
                    // type= 2: 演讲人
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(context));
                    holder.itemRv.setAdapter(new ShowAllTalkerItemAdapter(context, model.getChildrendata(), model.isShowAll(), keyWord));
                    break;
                case 3:
                    holder.itemRv.setLayoutManager(new LinearLayoutManager(context));
                    holder.itemRv.setAdapter(new ShowAllExhibitionItemAdapter(context, model.getChildrendata(), model.isShowAll(), keyWord));
                    break;
                default:
                    break;
            }
            // The label is the show-all string, a space, then the section total, e.g. total 12
            // gives it a trailing " 12".
            holder.showAll.setText(context.getString(R.string.show_all) + " " + model.getTotal());
            // The link shows only when the section is collapsed and has more than two children; a
            // collapsed section with 3 children shows it, and one with 2 hides it.
            if (model.isShowAll()) {
                holder.showAll.setVisibility(View.GONE);
            } else {
                if (model.getChildrendata().size() > 2) {
                    holder.showAll.setVisibility(View.VISIBLE);
                } else {
                    holder.showAll.setVisibility(View.GONE);
                }
            }
            holder.showAll.setOnClickListener(v -> {
                // The flag is set on the model first so that a later rebind builds an expanded
                // nested adapter and keeps the link hidden.
                model.setShowAll(true);
                // The nested adapter's type decides which setShowAll is called, matching the
                // choice made by infotype during bind.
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
        // Zero until addData supplies a list.
        return dataList == null ? 0 : dataList.size();
    }

    public void addData(ArrayList<HomerSearchModel> info) {
        this.dataList = info;
        notifyDataSetChanged();
    }

    public ArrayList<HomerSearchModel> getData() {
        return dataList;
    }

    @Override
    public void onClick(View v) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemName;
        private TextView showAll;
        private RecyclerView itemRv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.type_name);
            showAll = itemView.findViewById(R.id.show_all);
            itemRv = itemView.findViewById(R.id.item_rv);
        }
    }
}
