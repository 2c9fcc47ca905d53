/*
 * Lists ContactsStatusModel rows and marks the one whose status equals selected, which holds a
 * status value rather than a row position. A tap only reports the model to itemSelected. The mark
 * stays where it is until the caller calls refreshSelected with the new status. Example: with
 * selected at 2, tapping status 3 still shows 2 marked until refreshSelected(3).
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
 * The contact states on a contact's detail, the current one marked; a tap hands the state on, and
 * the mark moves once the change is saved (refreshSelected).
 */
public class ContactsDetailStatusAdapter extends RecyclerView.Adapter<ContactsDetailStatusAdapter.ViewHolder> {

    private ArrayList<ContactsStatusModel> dataList;
    /**
     * Compared with each model's getStatus(); a value that no model has leaves no row marked.
     */
    private int selected;
    private ItemSelected itemSelected;

    public void setItemSelected(ItemSelected itemSelected) {
        this.itemSelected = itemSelected;
    }

    public void addData(ArrayList<ContactsStatusModel> info, int selectedStatus) {
        dataList = info;
        // Sets data and mark together, so the first draw already shows the current state.
        selected = selectedStatus;
        notifyDataSetChanged();
    }

    public void refreshSelected(int status) {
        selected = status;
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
        // selected is not changed here; moving the mark waits for refreshSelected.
        holder.name.setOnClickListener(v -> {
            if (itemSelected != null) {
                itemSelected.onItemSelected(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataList is null before addData, which gives an empty list.
        return dataList == null ? 0 : dataList.size();
    }

    public interface ItemSelected {
        void onItemSelected(ContactsStatusModel model);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
