/*
 * Shows a paged list of message conversations and opens a conversation when it is tapped. A tap
 * clears that entry's unread count, broadcasts the new total unread count, and opens the message
 * detail screen through EventBus. addData builds the list, and onBindViewHolder fills the name,
 * last message, time, avatar and unread marker and tags the row view with its position. onClick
 * and onLongClick read that tag back, and long presses go to a DeleteMessageItem listener when one
 * is set.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.CommonUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Fragment.Friend.FriendMessageDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadMessage;
import pico.com.pico.exhibition.connect.Model.MessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class MessageFragmentAdapter extends RecyclerView.Adapter<MessageFragmentAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Null until addData runs; page 1 or the first call adopts the caller's list object itself.
     */
    private ArrayList<MessageModel> dataList;
    private Activity activity;
    private BaseFragment fragment;
    private DeleteMessageItem listener;
    public MessageFragmentAdapter(Activity activity, BaseFragment fragment){
        this.activity = activity;
        this.fragment = fragment;
    }
    public void setListener(DeleteMessageItem listener) {
        this.listener = listener;
    }
    @Override
    public MessageFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_message, parent, false);
        // A newly inflated view normally carries no holder, so one is created and stored as the
        // view's tag.
        MessageFragmentAdapter.ViewHolder holder = (MessageFragmentAdapter.ViewHolder) view.getTag();
        if (holder == null) {
            holder = new MessageFragmentAdapter.ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageFragmentAdapter.ViewHolder holder, int position) {
        MessageModel info = dataList.get(position);
        if(info != null){
            holder.name.setText(info.getNickname());
            holder.near.setText(info.getLastmsg());
            holder.time.setText(info.getSendtime());
            // The avatar uses 45 dp rounded corners, and the default person image is shown while
            // it loads or if it fails.
            Glide.with(activity)
                    .load(info.getPhoto())
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(activity, CommonUtil.dpToPx(45,activity)))
                    .placeholder(R.mipmap.people_icon_def)
                    .error(R.mipmap.people_icon_def)
                    .into(holder.head);
            // Only the marker's visibility follows the unread count; its text is not set here.
            if(info.getUnread() > 0){
                holder.unRead.setVisibility(View.VISIBLE);
            }else{
                holder.unRead.setVisibility(View.GONE);
            }
            holder.view.setOnClickListener(this);
            holder.view.setOnLongClickListener(this);
            holder.view.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Page 1 replaces the list and later pages append; for example, page 1 with 20 items followed
     * by page 2 with 20 gives 40 rows.
     */
    public void addData(int pageNum,ArrayList<MessageModel> info){
        if(pageNum == 1){
            dataList = info;
        }else if(dataList == null){
            dataList = info;
        }else{
            dataList.addAll(info);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The unread count is reset before the total is computed, so the posted total excludes
        // this conversation; with counts 3, 2 and 5, tapping the second row posts 8.
        dataList.get(position).setUnread(0);
        notifyDataSetChanged();
        initUnReadNum(dataList);
        // The detail fragment receives the same model object that the list holds.
        EventBus.getDefault().post(new EventOpenFragmentModel(FriendMessageDetailFragment.newInit(dataList.get(position))));
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if(listener != null){
            listener.onDeleteItem(dataList.get(position));
        }
        // Returning true consumes the long press so the tap handler does not also run.
        return true;
    }
    /**
     * Sums the unread counts of every entry and posts the total, which is 0 for an empty list.
     */
    private void initUnReadNum(ArrayList<MessageModel> listModel) {
        int count=0;
        if(listModel.size()>0){
            for(MessageModel model:listModel){
                count+=model.getUnread();
            }
        }
        EventBus.getDefault().post(new EventUnReadMessage(count));
    }

    /**
     * Receives the long-pressed message; the adapter does not remove it from its own list.
     */
    public interface DeleteMessageItem{
        public void onDeleteItem(MessageModel info);
    }

    /**
     * Keeps the whole row view, which gets the listeners and tag, along with its text and avatar
     * views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView name;
        private TextView near;
        private TextView unRead;
        private TextView time;
        private ImageView head;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            name = (TextView) itemView.findViewById(R.id.friend_name);
            near = (TextView) itemView.findViewById(R.id.near_message);
            unRead = (TextView) itemView.findViewById(R.id.unread_view);
            time = (TextView) itemView.findViewById(R.id.near_message_time);
            head = (ImageView) itemView.findViewById(R.id.user_head_img);
        }
    }
}
