/*
 * Shows one level of a category tree used as a filter, letting the user descend into categories
 * and toggle leaf categories on or off. Each level passed to addData is both shown and appended to
 * treePosition, and the size of that list tells binding whether the top level is showing. updata
 * shows a level without recording it. On the top level, each row lists under its name the selected
 * leaves beneath it, gathered recursively into the shared buffer field. Selection lives in the
 * models themselves, so toggles persist as levels are swapped.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

import pico.com.pico.exhibition.connect.Fragment.Exhibition.FilterFragment;
import pico.com.pico.exhibition.connect.Model.ExhibitionFilterModel;
import pico.com.pico.exhibition.connect.R;

public class ExhibitorsFilterAdapter extends RecyclerView.Adapter<ExhibitorsFilterAdapter.ViewHolder> implements View.OnClickListener{

    private ArrayList<ExhibitionFilterModel> dataList;
    /**
     * Scratch text reused across binds. getSelectedStr appends into it, so it must be reset before
     * each row's names are collected.
     */
    private StringBuffer buffer;
    private FilterFragment fragment;
    /**
     * Every level handed to addData, in order, with the top level first. It is exposed live
     * through getTreePosition.
     */
    private LinkedList<ArrayList<ExhibitionFilterModel>> treePosition;

    public ExhibitorsFilterAdapter(FilterFragment fragment) {
        this.fragment = fragment;
        treePosition = new LinkedList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exhibition_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ExhibitionFilterModel model = dataList.get(position);
        if (model != null) {
            // The selected leaf names are shown only when exactly one level has been recorded. For
            // children X (selected), Y and Z (selected), the buffer reads "X,Z," and the trailing
            // comma is dropped to show "X,Z".
            if (treePosition.size() == 1) {//第一层 显示已选的子项名称
                holder.selectedName.setVisibility(View.VISIBLE);
                buffer = new StringBuffer();
                // getSelectedStr appends to and returns the same buffer field that was just reset,
                // so this assignment keeps that same object.
                buffer = model.getChildrendata() == null ? buffer : getSelectedStr(model.getChildrendata());
                if (buffer.length() == 0) {//无选择
                    holder.selectedName.setVisibility(View.GONE);
                } else {//有选择 去掉末尾的逗号
                    holder.selectedName.setVisibility(View.VISIBLE);
                    holder.selectedName.setText(buffer.length() > 0 ? buffer.delete(buffer.length() - 1, buffer.length()).toString() : buffer.toString());
                }
            } else {//非第一层
                holder.selectedName.setVisibility(View.GONE);
            }

            //名字
            holder.name.setText(model.getCategoryname());

            //展示类型,如果有子集
            if (model.getChildrendata() != null && model.getChildrendata().size() > 0) {
                holder.more.setVisibility(View.VISIBLE);
                holder.state.setVisibility(View.GONE);
            } else {

                // A leaf shows the check icon only when it is selected. Rows with children show
                // the more arrow instead and never a check.
                if (model.isSelected()) {
                    holder.state.setVisibility(View.VISIBLE);
                } else {
                    holder.state.setVisibility(View.GONE);
                }

                holder.more.setVisibility(View.GONE);
            }

            holder.click.setOnClickListener(this);
            holder.click.setTag(position);

        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Records the new level before redrawing, so each descent grows treePosition by one.
     */
    public void addData(ArrayList<ExhibitionFilterModel> info) {
        dataList = info;
        treePosition.add(info);
        notifyDataSetChanged();
        buffer = new StringBuffer();
    }

    /**
     * Shows a level without adding it to treePosition, leaving the recorded depth unchanged.
     */
    public void updata(ArrayList<ExhibitionFilterModel> last) {
        buffer = new StringBuffer();
        dataList = last;
        notifyDataSetChanged();
    }

    /**
     * Walks the subtree depth first and appends "name," for each selected leaf. Rows that have
     * children are never named themselves; only their leaves are.
     */
    private StringBuffer getSelectedStr(ArrayList<ExhibitionFilterModel> list) {

        for (ExhibitionFilterModel model : list) {
            if (model.getChildrendata() == null || model.getChildrendata().size() == 0) {
                if (model.isSelected()) {
                    buffer.append(model.getCategoryname() + ",");
                }
            } else {
                getSelectedStr(model.getChildrendata());
            }
        }
        return buffer;
    }

    /**
     * Clears the selection of every leaf in the subtree. Flags on rows that have children are left
     * as they are, and the adapter is not notified here.
     */
    public void resetSelectedStr(ArrayList<ExhibitionFilterModel> list) {

        for (ExhibitionFilterModel model : list) {
            if (model.getChildrendata() == null || model.getChildrendata().size() == 0) {
                model.setSelected(false);
            } else {
                resetSelectedStr(model.getChildrendata());
            }
        }
    }

    public LinkedList<ArrayList<ExhibitionFilterModel>> getTreePosition() {
        return treePosition;
    }

    public ArrayList<ExhibitionFilterModel> getDataList() {
        return dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView name, selectedName;
        private ImageView more, state;
        private RelativeLayout click;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.filter_name);
            selectedName = (TextView) itemView.findViewById(R.id.selected_name);
            more = (ImageView) itemView.findViewById(R.id.more);
            state = (ImageView) itemView.findViewById(R.id.state_icon);
            click = (RelativeLayout) itemView.findViewById(R.id.click_view);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        ExhibitionFilterModel model = dataList.get(position);
        // A row with children descends: the fragment's adapter gets the children as a new level,
        // and the fragment builds its back control. A leaf toggles its own flag, and every row is
        // redrawn so the check icons follow.
        if (model.getChildrendata() != null && model.getChildrendata().size() > 0) {
            //向集合增加子集
            fragment.getAdapter().addData(model.getChildrendata());
            //做出上一级按钮
            fragment.initButton();
        } else {
            //切换选中状态
            model.setSelected(!model.isSelected());
            notifyDataSetChanged();
        }
    }
}
