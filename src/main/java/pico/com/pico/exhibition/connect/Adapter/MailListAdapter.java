/*
 * Shows a pageable contact list and passes taps and long presses on a row to listener interfaces
 * set by the owner. addData replaces the list, appends to it, or (with page -1) puts entries not
 * yet present, matched by attendee id, at the front. onBindViewHolder fills each row's photo,
 * texts, relation badge style, call-state icon and star rating. For rows with a non-null status,
 * it also tags the clickable layout with the row position. onClick and onLongClick read that tag
 * back and hand the matching ContactsModel to seeDetail or delete; each callback is skipped while
 * its listener is unset.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import pico.com.pico.exhibition.connect.Interface.SeeContactsDetailInterface;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class MailListAdapter extends RecyclerView.Adapter<MailListAdapter.ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

    /**
     * Null until the first addData; it can be the very list passed by the caller, so later appends
     * and merges also change that caller's list.
     */
    private ArrayList<ContactsModel> listData;
    Context context;
    private SeeContactsDetailInterface seeContactsDetailInterface;
    private DeleteFriendListener listener;
    public MailListAdapter(Context context){
        this.context = context;
    }
    @Override
    public MailListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_list_adapter, parent, false);
        // A freshly inflated view normally has no holder tag, so a new holder is created and
        // stored as the view's tag.
        MailListAdapter.ViewHolder holder = (MailListAdapter.ViewHolder) view.getTag();
        if (holder == null) {
            holder = new MailListAdapter.ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MailListAdapter.ViewHolder holder, final int position) {
        ContactsModel info = listData.get(position);
        if(info != null){
            // A photo URL is loaded with 26 dp rounded corners only when it is non-empty;
            // otherwise the default image is set, so a recycled row does not keep the previous
            // contact's photo.
            if(info.getPhoto() != null && !info.getPhoto().isEmpty()){
                Glide.with(context).load(info.getPhoto()).thumbnail(0.1f).transform(new GlideRoundTransform(context, CommonUtil.dpToPx(26,context))).into(holder.head);
            }else{
                holder.head.setImageResource(R.mipmap.people_icon_def);
            }
            holder.name.setText(info.getFullname());
            holder.companyName.setText(info.getCompany());
            holder.companyPosition.setText(info.getPosition());
            holder.relation.setText(info.getRelationname());
            // Relation ids 1 to 4 each pick a matching text color and outlined background; any
            // other id falls back to the same style as id 1.
            switch (info.getRelationid()){
                case 1:
                    holder.relation.setTextColor(context.getResources().getColor(R.color.appColor));
                    holder.relation.setBackgroundResource(R.drawable.shape_t_app_color_8);
                    break;
                case 2:
                    holder.relation.setTextColor(context.getResources().getColor(R.color.gray_F37E00));
                    holder.relation.setBackgroundResource(R.drawable.shape_t_f37e00_8);
                    break;
                case 3:
                    holder.relation.setTextColor(context.getResources().getColor(R.color.color_bd3636));
                    holder.relation.setBackgroundResource(R.drawable.shape_t_bd3636_8);
                    break;
                case 4:
                    holder.relation.setTextColor(context.getResources().getColor(R.color.color_207fc2));
                    holder.relation.setBackgroundResource(R.drawable.shape_t_207fc2_8);
                    break;
                default:
                    holder.relation.setTextColor(context.getResources().getColor(R.color.appColor));
                    holder.relation.setBackgroundResource(R.drawable.shape_t_app_color_8);
                    break;
            }
            // Status is a string parsed as an integer: "0" or null hides the call-state icon,
            // while "2" shows it; a non-numeric value throws NumberFormatException.
            if(info.getStatus() != null && Integer.valueOf(info.getStatus()) !=0){
                holder.callState.setVisibility(View.VISIBLE);
            }else{
                holder.callState.setVisibility(View.GONE);
            }
            // When status is null the row only shows a network-check toast on tap. Stars and the
            // position tag are not set in this branch, and a long press does nothing.
            if(info.getStatus() == null){
                holder.click.setOnLongClickListener(null);
                holder.click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast(context, R.string.inspect_net);
                    }
                });
            }else{
                // Stars is parsed as an integer n, and the first n of the five stars are shown
                // selected; for example "3" selects stars 1 to 3 and leaves 4 and 5 plain. Values
                // outside 0 to 5 leave the star images as they were from the last bind.
                switch (Integer.valueOf(info.getStars())){
                    case 0:
                        holder.star1.setImageResource(R.mipmap.star_mini_icon);
                        holder.star2.setImageResource(R.mipmap.star_mini_icon);
                        holder.star3.setImageResource(R.mipmap.star_mini_icon);
                        holder.star4.setImageResource(R.mipmap.star_mini_icon);
                        holder.star5.setImageResource(R.mipmap.star_mini_icon);
                        break;
                    case 1:
                        holder.star1.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star2.setImageResource(R.mipmap.star_mini_icon);
                        holder.star3.setImageResource(R.mipmap.star_mini_icon);
                        holder.star4.setImageResource(R.mipmap.star_mini_icon);
                        holder.star5.setImageResource(R.mipmap.star_mini_icon);
                        break;
                    case 2:
                        holder.star1.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star2.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star3.setImageResource(R.mipmap.star_mini_icon);
                        holder.star4.setImageResource(R.mipmap.star_mini_icon);
                        holder.star5.setImageResource(R.mipmap.star_mini_icon);
                        break;
                    case 3:
                        holder.star1.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star2.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star3.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star4.setImageResource(R.mipmap.star_mini_icon);
                        holder.star5.setImageResource(R.mipmap.star_mini_icon);
                        break;
                    case 4:
                        holder.star1.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star2.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star3.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star4.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star5.setImageResource(R.mipmap.star_mini_icon);
                        break;
                    case 5:
                        holder.star1.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star2.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star3.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star4.setImageResource(R.mipmap.star_selected_mini_icon);
                        holder.star5.setImageResource(R.mipmap.star_selected_mini_icon);
                        break;
                }
                // Only rows with a status get these listeners and the position tag that onClick
                // and onLongClick cast back to an int.
                holder.click.setOnClickListener(this);
                holder.click.setTag(position);
                holder.click.setOnLongClickListener(this);
            }

        }
    }

    @Override
    public int getItemCount() {
        return listData == null?0:listData.size();
    }

    public void setSeeContactsDetailInterface(SeeContactsDetailInterface seeContactsDetailInterface) {
        this.seeContactsDetailInterface = seeContactsDetailInterface;
    }

    public void setListener(DeleteFriendListener listener) {
        this.listener = listener;
    }

    /**
     * Page 1, or a first call with any page, adopts info as the list; other pages except -1 append
     * info. Page -1 merges: with ids A,B already listed and info holding B,C, B is removed from
     * info itself and C is inserted at the front, giving C,A,B.
     */
    public void addData(int page,ArrayList<ContactsModel> info){
        if(page == 1 || listData == null){
            listData = info;
        }else if(page != -1){
            listData.addAll(info);
        }

        // The identity check skips the merge when the line above has just made info the list,
        // since comparing the list with itself would empty it.
        if(page == -1 && listData != info){
            //检查listData是否已经包含有info中的数据，如果有，去除info中的，否则添加所有
            for(ContactsModel listModel:listData){
                // Uses the iterator's remove so entries can be dropped from info while it is being
                // walked.
                Iterator<ContactsModel> dbInfo = info.iterator();
                while (dbInfo.hasNext()){
                    ContactsModel dbModel = dbInfo.next();
                    if(listModel.getAttendeeid().equals(dbModel.getAttendeeid())){
                        dbInfo.remove();
                    }

                }
            }
            if(info.size()>0){
                // New entries from page -1 go before the existing rows, keeping their own order.
                listData.addAll(0,info);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only rows with a non-null status register this listener, so the tag is present whenever
        // this runs.
        int position = (int) v.getTag();
        if(seeContactsDetailInterface != null){
            seeContactsDetailInterface.seeDetail(listData.get(position));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if(listener != null){
            listener.delete(listData.get(position));
        }
        // Returning true consumes the long press, so no normal click fires for the same touch.
        return true;
    }

    /**
     * Holds every view of one item_mail_list_adapter row, including the five star images and the
     * clickable layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView  name;
        private TextView  companyName;
        private TextView  companyPosition;
        private TextView relation;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private RelativeLayout click;
        private ImageView callState;
        public ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.people_icon);
            name = (TextView) itemView.findViewById(R.id.people_name);
            companyName = (TextView) itemView.findViewById(R.id.company_name);
            relation = (TextView) itemView.findViewById(R.id.relation);
            companyPosition = (TextView) itemView.findViewById(R.id.company_position);
            callState = (ImageView) itemView.findViewById(R.id.call_state);
            star1 = (ImageView) itemView.findViewById(R.id.star1_icon);
            star2 = (ImageView) itemView.findViewById(R.id.star2_icon);
            star3 = (ImageView) itemView.findViewById(R.id.star3_icon);
            star4 = (ImageView) itemView.findViewById(R.id.star4_icon);
            star5 = (ImageView) itemView.findViewById(R.id.star5_icon);
            click = (RelativeLayout) itemView.findViewById(R.id.click);
        }
    }

    /**
     * Receives the long-pressed contact; the adapter does not remove it from its own list.
     */
    public interface DeleteFriendListener{
        public void delete(ContactsModel info);
    }

}
