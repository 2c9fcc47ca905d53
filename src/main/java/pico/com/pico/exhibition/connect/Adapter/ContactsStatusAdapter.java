/*
 * Lists ContactsStatusModel rows for filtering and keeps the chosen status in selected. A tap sets
 * selected to the tapped status and redraws all rows so only matching ones are marked, then passes
 * the status to itemSelected. Tapping the marked row again keeps it marked and reports it again.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ContactsStatusModel;
import pico.com.pico.exhibition.connect.R;

/**
 * The contact states of the contact list's filter panel, one row each; a tap selects that state
 * alone and hands its status on.
 */
public class ContactsStatusAdapter extends RecyclerView.Adapter<ContactsStatusAdapter.ViewHolder> {

    private ArrayList<ContactsStatusModel> dataList;
    /**
     * -1 means nothing is chosen yet, as long as no model has status -1.
     */
    private int selected = -1;
    private ItemSelected itemSelected;

    public void setItemSelected(ItemSelected itemSelected) {
        this.itemSelected = itemSelected;
    }

    public void addData(ArrayList<ContactsStatusModel> info) {
        // selected is kept across new data, so a status chosen earlier stays marked if the new
        // list has it.
        dataList = info;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactsStatusModel model = dataList.get(position);
        holder.name.setText(model.getStatusname());
        holder.name.setSelected(model.getStatus() == selected);
        holder.name.setOnClickListener(v -> {
            selected = model.getStatus();
            notifyDataSetChanged();
            if (itemSelected != null) {
                itemSelected.onItemSelected(model.getStatus());
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataList is null before addData, which shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    public interface ItemSelected {
        void onItemSelected(int status);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
