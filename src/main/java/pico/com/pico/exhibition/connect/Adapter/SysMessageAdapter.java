/*
 * Shows system messages, each row with a title, the content, an avatar and an unread marker, and
 * opens a message's detail when its row is tapped. addData replaces the list wholesale and redraws
 * it, and the count stays zero while no list has been given. The adapter itself is the click
 * listener for every row. It recovers the row's position from the view tag and posts a
 * fragment-open event carrying the message id on the default EventBus.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Fragment.Menu.SysMessageDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.SysMessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideCircleTransform;

public class SysMessageAdapter extends RecyclerView.Adapter<SysMessageAdapter.ViewHolder> implements View.OnClickListener{
    ArrayList<SysMessageModel> dataList;
    private Context context;

    public SysMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SysMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sys_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SysMessageAdapter.ViewHolder holder, int position) {
        SysMessageModel data = dataList.get(position);
        // A null entry leaves the holder's views as they were, including the last tag and listener
        // set on them.
        if (data != null) {
            holder.detail.setText(data.getContent());
            // A null or empty photo URL falls back to the default people icon. Otherwise Glide
            // loads the image, shows a thumbnail at 10% of full size first, and applies
            // GlideCircleTransform.
            if (data.getPhoto() != null && !data.getPhoto().isEmpty()) {
                Glide.with(context).load(data.getPhoto()).thumbnail(0.1f)
                        .transform(new GlideCircleTransform(context)).into(holder.head);
            } else {
                holder.head.setImageResource(R.mipmap.people_icon_def);
            }
            if (data.isIsread()) {
                // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows
                // share the same layout.
                holder.state.setVisibility(View.INVISIBLE);
            } else{
                holder.state.setVisibility(View.VISIBLE);
            }
            holder.title.setText(data.getTitle());
            holder.view.setOnClickListener(this);
            // The whole row is the click target, and its Integer tag is the only way onClick
            // learns which message was tapped.
            holder.view.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void addData(ArrayList<SysMessageModel> info) {
        dataList = info;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Unboxes the position stored in onBindViewHolder and looks the message up in the current
        // list to get the id for the detail fragment.
        int position = (int) view.getTag();
        SysMessageDetailFragment fragment = SysMessageDetailFragment.newInit(dataList.get(position).getId());
        EventOpenFragmentModel openFragmentModel = new EventOpenFragmentModel(fragment);
        EventBus.getDefault().post(openFragmentModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView state;
        private TextView detail;
        private TextView title;
        private ImageView head;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            state = (TextView) itemView.findViewById(R.id.state_icon);
            detail = (TextView) itemView.findViewById(R.id.detail);
            title = (TextView) itemView.findViewById(R.id.title);
            head = (ImageView) itemView.findViewById(R.id.head);
        }
    }
}
