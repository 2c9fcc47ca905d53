/*
 * Renders a paged conversation with one attendee. Each row is laid out either as an incoming or
 * outgoing text bubble or, for a pending friend request, as a request card. Pages arrive through
 * addData, which also records the attendee id used when a friend's avatar is tapped; that tap
 * posts an EventBus event that opens FriendDetailFragment. A row shows its send time when it is
 * the last item, or when getGapMinutes finds it more than 15 minutes away from the next item.
 * Accept and reject taps on request cards reach the adapter's onClick, which reads the message id
 * from the button's tag and reports it to the MsgProcessing listener.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvetix.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Fragment.Friend.FriendDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.FriendMessageDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class FriendMessageDetailAdapter extends RecyclerView.Adapter<FriendMessageDetailAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Receives accept and reject results from onClick. It may be null, and then those taps are
     * ignored.
     */
    private MsgProcessing msgProcessing;
    private Context context;
    private ArrayList<FriendMessageDetailModel> dataList;
    /**
     * Holds the last id passed to addData. The avatar click listener reads this field when the
     * click happens, not when the row is bound.
     */
    private int attendeeid;

    public FriendMessageDetailAdapter(Context context) {
        this.context = context;
    }

    public void setMsgProcessing(MsgProcessing msgProcessing) {
        this.msgProcessing = msgProcessing;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_talk, parent, false);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns 0 while dataList is null, so no row is bound before addData has
        // supplied a list.
        final FriendMessageDetailModel model = dataList.get(position);
        if (model != null) {
            // The last item has no next item to compare with, so its time is always shown. For any
            // other item, the gap to the next item decides. At 20 minutes apart the result is
            // 1,200,000 − 900,000 = 300,000, which is greater than 0, so the time is shown. At 10
            // minutes apart the result is −300,000, so the time is hidden.
            if (position == dataList.size() - 1) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(model.getSendtime());
            } else {
                int mins = getGapMinutes(dataList.get(position + 1).getSendtime(), model.getSendtime());
                if (mins > 0) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(model.getSendtime());
                } else {
                    holder.time.setVisibility(View.GONE);
                    holder.time.setText(model.getSendtime());
                }
            }

            // Only a message with type 1 and process status 1 uses the request card. Every other
            // combination goes to the plain bubble branch below.
            if (model.getMsgtype() == 1 && model.getProcessstatus() == 1) {
                holder.newFriend.setVisibility(View.VISIBLE);
                holder.callMessage.setText(model.getMsg());
                // Incoming request: the card is shown beside the attendee's avatar and both text
                // bubbles are hidden. The yes and no buttons are tagged with the message id, which
                // onClick later reports.
                if (model.isFromattendee()) {
                    if (model.getProcessstatus() != 1) {
                        holder.Processed.setVisibility(View.VISIBLE);
                    } else {
                        holder.Processed.setVisibility(View.GONE);
                    }
                    // name and mine are set INVISIBLE rather than GONE, so they keep their space
                    // in the layout while their text is still updated.
                    holder.name.setVisibility(View.INVISIBLE);
                    holder.content.setVisibility(View.GONE);
                    holder.myContent.setVisibility(View.GONE);
                    holder.userHead.setVisibility(View.VISIBLE);
                    holder.mineHead.setVisibility(View.GONE);
                    holder.mine.setVisibility(View.INVISIBLE);
                    holder.name.setText(model.getAttendeename());

                    holder.no.setOnClickListener(this);
                    holder.no.setTag(model.getMsgid());
                    holder.yes.setOnClickListener(this);
                    holder.yes.setTag(model.getMsgid());

                    // The avatar first loads a thumbnail at a tenth of full size and is rounded
                    // with a 21 dp radius. The default icon is shown both while loading and if
                    // loading fails.
                    Glide.with(context)
                            .load(model.getPhoto())
                            .thumbnail(0.1f)
                            .transform(new GlideRoundTransform(context, CommonUtil.dpToPx(21, context)))
                            .placeholder(R.mipmap.people_icon_def)
                            .error(R.mipmap.people_icon_def)
                            .into(holder.userHead);
                } else {
                    // Outgoing request: the card is hidden and the message is shown as the user's
                    // own bubble next to the user's avatar.
                    holder.newFriend.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.name.setVisibility(View.INVISIBLE);
                    holder.myContent.setVisibility(View.VISIBLE);
                    holder.mine.setVisibility(View.INVISIBLE);
                    holder.userHead.setVisibility(View.GONE);
                    holder.mineHead.setVisibility(View.VISIBLE);
                    holder.myContent.setText(model.getMsg());
                    holder.mine.setText(context.getString(R.string.me));

                    Glide.with(context)
                            .load(model.getPhoto())
                            .thumbnail(0.1f)
                            .transform(new GlideRoundTransform(context, CommonUtil.dpToPx(21, context)))
                            .placeholder(R.mipmap.people_icon_def)
                            .error(R.mipmap.people_icon_def)
                            .into(holder.mineHead);
                }
            } else {
                // Plain message: the request card is hidden, and isFromattendee decides between
                // the attendee layout (content, userHead) and the user's own layout (myContent,
                // mineHead).
                holder.newFriend.setVisibility(View.GONE);
                if (model.isFromattendee()) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.name.setVisibility(View.INVISIBLE);
                    holder.myContent.setVisibility(View.GONE);
                    holder.mine.setVisibility(View.INVISIBLE);
                    holder.userHead.setVisibility(View.VISIBLE);
                    holder.mineHead.setVisibility(View.GONE);
                    holder.content.setText(model.getMsg());
                    holder.name.setText(model.getAttendeename());

                    Glide.with(context)
                            .load(model.getPhoto())
                            .thumbnail(0.1f)
                            .transform(new GlideRoundTransform(context, CommonUtil.dpToPx(21, context)))
                            .placeholder(R.mipmap.people_icon_def)
                            .error(R.mipmap.people_icon_def)
                            .into(holder.userHead);

                    // The avatar becomes clickable only when the sender is a friend. The fragment
                    // receives attendeeid from the adapter field, so every row opens the same
                    // attendee.
                    if (model.isIsfriend()) {
                        holder.userHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new EventOpenFragmentModel(
                                        FriendDetailFragment.newInitialize(String.valueOf(attendeeid), -2)));
                            }
                        });
                    }
                } else {
                    holder.content.setVisibility(View.GONE);
                    holder.name.setVisibility(View.INVISIBLE);
                    holder.myContent.setVisibility(View.VISIBLE);
                    holder.mine.setVisibility(View.INVISIBLE);
                    holder.userHead.setVisibility(View.GONE);
                    holder.mineHead.setVisibility(View.VISIBLE);
                    holder.myContent.setText(model.getMsg());
                    holder.mine.setText(context.getString(R.string.me));

                    Glide.with(context)
                            .load(model.getPhoto())
                            .thumbnail(0.1f)
                            .transform(new GlideRoundTransform(context, CommonUtil.dpToPx(21, context)))
                            .placeholder(R.mipmap.people_icon_def)
                            .error(R.mipmap.people_icon_def)
                            .into(holder.mineHead);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Page 1 replaces the list, and any other page appends to it. The passed list itself is
     * stored, so later appends also change the caller's list. Appending a null info throws.
     */
    public void addData(int page, ArrayList<FriendMessageDetailModel> info, int attendeeid) {
        // This is overwritten on every call, including calls that append later pages.
        this.attendeeid = attendeeid;
        if (page == 1) {
            dataList = info;
        } else if (dataList == null) {
            dataList = info;
        } else {
            dataList.addAll(info);
        }
        notifyDataSetChanged();
    }

    // Positive when the two times are more than 15 minutes apart
    private static int getGapMinutes(String startTime, String endTime) {

        // Parse failures are swallowed. If startTime fails to parse, both times stay 0 and the
        // result is −900,000, so the time is hidden. If only endTime fails, the gap is measured
        // from the epoch and is a large positive value.
        long begin = 0;
        long end = 0;
        try {
            // The pattern expects send times in the form year-month-day hour:minute:second, on a
            // 24-hour clock. A new formatter is built on every call.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            begin = dateFormat.parse(startTime).getTime();
            end = dateFormat.parse(endTime).getTime();
        } catch (Exception e) {

        }
        // The value is counted in milliseconds: the absolute gap minus 15 minutes (900,000 ms).
        // The order of the two arguments does not change the result.
        long gap = Math.abs(end - begin) - 15 * 60 * 1000L;
        // Clamping to the int range keeps a very large gap, such as one measured from the epoch,
        // positive instead of letting it wrap around when narrowed to int.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, gap));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView Processed;
        private TextView time;
        private TextView toast;
        private LinearLayout newFriend;
        private TextView name;
        private TextView mine;
        private ImageView userHead;
        private ImageView mineHead;
        private TextView content;
        private TextView myContent;
        private TextView callMessage;
        private TextView no;
        private TextView yes;

        public ViewHolder(View itemView) {
            super(itemView);
            Processed = (TextView) itemView.findViewById(R.id.Processed);
            time = (TextView) itemView.findViewById(R.id.time);
            toast = (TextView) itemView.findViewById(R.id.toast);
            name = (TextView) itemView.findViewById(R.id.name_tv);
            mine = (TextView) itemView.findViewById(R.id.mine_tv);
            userHead = (ImageView) itemView.findViewById(R.id.user_head_img);
            mineHead = (ImageView) itemView.findViewById(R.id.mine_head_img);
            content = (TextView) itemView.findViewById(R.id.content);
            myContent = (TextView) itemView.findViewById(R.id.mine_content);
            callMessage = (TextView) itemView.findViewById(R.id.call_message);
            newFriend = (LinearLayout) itemView.findViewById(R.id.new_friend_call_me_layout);
            no = (TextView) itemView.findViewById(R.id.no);
            yes = (TextView) itemView.findViewById(R.id.yes);
        }
    }

    /**
     * onClick reports status −1 for the no button and 2 for the yes button. msgid is the id that
     * was tagged on the pressed button.
     */
    public interface MsgProcessing {
        void onMsgProcessing(int msgid, int status);
    }

    @Override
    public void onClick(View v) {
        // The yes and no buttons of every row share this listener. The tag holds the message id
        // that was set when the row was bound.
        switch (v.getId()) {
            case R.id.no:
                if (msgProcessing != null)
                    msgProcessing.onMsgProcessing((Integer) v.getTag(), -1);
                break;
            case R.id.yes:
                if (msgProcessing != null)
                    msgProcessing.onMsgProcessing((Integer) v.getTag(), 2);
                break;
        }
    }
}
