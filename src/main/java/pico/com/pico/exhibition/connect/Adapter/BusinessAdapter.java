/*
 * Shows RelationModel names in rows of item_contacts_status and keeps the choice on the models
 * themselves through their selected flag, so it survives rebinding. addData takes the given list
 * as it is. A tap first moves the flag to the tapped model, redraws every row and then calls the
 * listener with that model.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.RelationModel;
import pico.com.pico.exhibition.connect.R;

/**
 * The business relations of the contact list's drop-down, the chosen one marked; a tap marks that
 * relation alone and hands it on.
 */
public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<RelationModel> dataList;
    private OnItemClickListener listener;

    public BusinessAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addData(ArrayList<RelationModel> info) {
        // The list reference is kept, so changes the caller makes to it show on the next redraw.
        dataList = info;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contacts_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RelationModel model = dataList.get(position);
        holder.name.setText(model.getRelationname());
        holder.name.setSelected(model.isSelected());
        holder.name.setOnClickListener(v -> {
            for (RelationModel m : dataList) {
                // Clears every other flag, so at most one relation is marked after a tap, even if
                // several arrived marked.
                m.setSelected(m == model);
            }
            notifyDataSetChanged();
            // The listener runs after the flags change, so it already sees the new choice in the
            // list.
            if (listener != null) {
                listener.onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataList is null before the first addData, which shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(RelationModel relationModel);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
