/*
 * Shows a two-level list. Each outer row displays a subtitle and holds a nested RecyclerView,
 * whose rows come from a fresh SubItemAdapter built over that entry's events. The data list stays
 * null, and the item count zero, until addData supplies a list. Each call to addData replaces the
 * whole list and redraws every row.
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

import pico.com.pico.exhibition.connect.Model.ScheduleSublistTitleModel;
import pico.com.pico.exhibition.connect.R;

public class SubForumAdapter extends RecyclerView.Adapter<SubForumAdapter.ViewHolder>{
    private ArrayList<ScheduleSublistTitleModel> dataList;
    private BaseFragmentActivity activity;

    public SubForumAdapter(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public SubForumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_forum, parent, false);
        // The holder is cached in the inflated view's tag, and a new one is made only when that
        // tag holds none.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder == null) {
            holder = new SubForumAdapter.ViewHolder(view);
            view.setTag(holder);
        }
        return holder;    }

    @Override
    public void onBindViewHolder(SubForumAdapter.ViewHolder holder, int position) {
        ScheduleSublistTitleModel data = dataList.get(position);
        holder.title.setText(data.getSubtitle());
        // Each bind gives the nested list a new vertical layout manager and a new adapter over
        // this entry's events, so a recycled row never keeps the previous entry's children.
        holder.child.setLayoutManager(new LinearLayoutManager(activity));
        SubItemAdapter adapter = new SubItemAdapter(activity, data.getEvents());
        holder.child.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void addData(ArrayList<ScheduleSublistTitleModel> scheduleModels) {
        dataList = scheduleModels;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView child;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            child = (RecyclerView) itemView.findViewById(R.id.child_rv);
            title = (TextView) itemView.findViewById(R.id.item_sub_title);
        }
    }
}
