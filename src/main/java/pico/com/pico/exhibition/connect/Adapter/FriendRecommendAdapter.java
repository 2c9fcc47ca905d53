/*
 * Lists recommended contacts page by page. Each row binds an avatar, name, company and position,
 * and shows either an add button or a sent label. The adapter is the click listener for every row
 * and keeps the row position in each view's tag. A tap on the add button is passed, with its
 * ContactsModel, to the AddFriend callback. After a request has been sent, the caller can call
 * reFreshAddFriendItem to mark that contact and rebind its row.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.CommonUtil;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class FriendRecommendAdapter extends RecyclerView.Adapter<FriendRecommendAdapter.ViewHolder>
        implements View.OnClickListener {

    private Activity activity;
    private BaseFragment fragment;

    private ArrayList<ContactsModel> dataList;
    /**
     * Optional callback for the add button. When it is null, taps on add do nothing.
     */
    private AddFriend addFriendI;

    public FriendRecommendAdapter(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setAddFriendInterface(AddFriend addFriendInterface) {
        addFriendI = addFriendInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_recommend, parent, false);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactsModel model = dataList.get(position);
        if (model != null) {
            // With a null or empty photo, the default icon is set directly, after clearing any load
            // still pending for a recycled row. This also replaces any image left over from it.
            if (model.getPhoto() != null && !model.getPhoto().isEmpty()) {
                Glide.with(activity)
                        .load(model.getPhoto())
                        .thumbnail(0.1f)
                        .transform(new GlideRoundTransform(activity, CommonUtil.dpToPx(26, activity)))
                        .into(holder.head);
            } else {
                Glide.clear(holder.head);
                holder.head.setImageResource(R.mipmap.people_icon_def);
            }

            holder.name.setText(model.getFullname());
            holder.companyName.setText(model.getCompany());
            holder.companyPosition.setText(model.getPosition());

            // The call state icon is hidden on every bind, whatever the model holds.
            holder.callState.setVisibility(View.GONE);

            // The sent label replaces the add button only when contacttype parses to 1 and
            // maxlimit is true. For example, type "1" with maxlimit false still shows add.
            // contacttype must be a numeric string, because Integer.valueOf throws on anything
            // else.
            if (Integer.valueOf(model.getContacttype()) == 1 && model.isMaxlimit()) {
                holder.add.setVisibility(View.GONE);
                holder.sent.setVisibility(View.VISIBLE);
            } else {
                holder.add.setVisibility(View.VISIBLE);
                holder.sent.setVisibility(View.GONE);
            }

            holder.add.setOnClickListener(this);
            // Both tags hold the adapter position at bind time, and onClick reads it back as an
            // Integer.
            holder.add.setTag(position);
            holder.click.setOnClickListener(this);
            holder.click.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Page 1 replaces the list, and any other page appends to it. The passed list is stored as
     * is, not copied.
     */
    public void addData(int page, ArrayList<ContactsModel> info) {
        if (page == 1) {
            dataList = info;
        } else if (dataList == null) {
            dataList = info;
        } else {
            dataList.addAll(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets contacttype to "1" and rebinds only this row. The row switches to the sent label only
     * if this contact's maxlimit is also true. The position must be within dataList.
     */
    public void reFreshAddFriendItem(int position) {
        dataList.get(position).setContacttype("1");
        notifyItemChanged(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private ImageView add;
        private TextView sent;
        private TextView name;
        private TextView companyName;
        private TextView companyPosition;
        private ImageView callState;
        private RelativeLayout click;

        public ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.people_icon);
            add = (ImageView) itemView.findViewById(R.id.add_this);
            sent = (TextView) itemView.findViewById(R.id.sent);
            name = (TextView) itemView.findViewById(R.id.people_name);
            companyName = (TextView) itemView.findViewById(R.id.company_name);
            companyPosition = (TextView) itemView.findViewById(R.id.company_position);
            callState = (ImageView) itemView.findViewById(R.id.call_state);
            click = (RelativeLayout) itemView.findViewById(R.id.click);
        }
    }

    @Override
    public void onClick(View v) {
        // The position is read from the tag before the id is checked, so every view routed to this
        // listener must carry an Integer tag.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.add_this:
                if (addFriendI != null)
                    addFriendI.addFriend(dataList.get(position), position);
                break;
        }
    }

    /**
     * The callback receives the contact together with its position, so the caller can pass the
     * same position to reFreshAddFriendItem later.
     */
    public interface AddFriend {
        void addFriend(ContactsModel contactModel, int position);
    }
}
