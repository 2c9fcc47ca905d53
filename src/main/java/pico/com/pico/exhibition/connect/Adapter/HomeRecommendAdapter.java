/*
 * Lists recommendation entries supplied through addData and opens a detail screen for the tapped
 * entry by posting an EventOpenFragmentModel on EventBus. onBindViewHolder loads each entry's icon
 * with Glide and rounded corners, fills its texts, and tags the clickable view with the row
 * position. onClick reads the tag back, looks up the same entry and picks the detail fragment from
 * the entry's info type. Until addData is called the list is null, so getItemCount returns 0 and
 * nothing is bound.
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

import pico.com.pico.exhibition.connect.Fragment.Day.DayDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Exhibition.ExhibitionManDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchChildrenModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class HomeRecommendAdapter extends RecyclerView.Adapter<HomeRecommendAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Null until addData runs; each addData call replaces it with the caller's own list object
     * rather than merging into it.
     */
    private ArrayList<HomerSearchChildrenModel> dataList;
    private Activity activity;
    private BaseFragment fragment;
    public HomeRecommendAdapter(Activity activity,BaseFragment searchFragment){
        this.activity = activity;
        this.fragment = searchFragment;
    }

    @Override
    public HomeRecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeRecommendAdapter.ViewHolder holder, final int position) {
        HomerSearchChildrenModel info = dataList.get(position);
        if(info != null){
            // The placeholder and error image depend on the row position, not the entry's type:
            // positions 0, 1 and 2 use the box, game and company icons. Rows at position 3 or
            // later get no image request in this method, so their icon view keeps whatever it
            // already shows.
            switch (position){
                case 0:
                    // thumbnail(0.1f) shows a tenth-size version while the full image loads, and
                    // the corner radius is 22 dp converted to pixels for this screen.
                    Glide.with(activity)
                            .load(info.getIcon())
                            .centerCrop()
                            .thumbnail(0.1f)
                            .transform(new GlideRoundTransform(activity, CommonUtil.dpToPx(22,activity)))
                            .placeholder(R.mipmap.home_box_icon)
                            .error(R.mipmap.home_box_icon)
                            .error(R.mipmap.home_box_icon)
                            .into(holder.icon);
                    break;
                case 1:
                    Glide.with(activity)
                            .load(info.getIcon())
                            .centerCrop()
                            .thumbnail(0.1f)
                            .transform(new GlideRoundTransform(activity,CommonUtil.dpToPx(22,activity)))
                            .placeholder(R.mipmap.home_game_icon)
                            .error(R.mipmap.home_game_icon)
                            .error(R.mipmap.home_game_icon)
                            .into(holder.icon);
                    break;
                case 2:
                    Glide.with(activity)
                            .load(info.getIcon())
                            .centerCrop()
                            .thumbnail(0.1f)
                            .transform(new GlideRoundTransform(activity,CommonUtil.dpToPx(22,activity)))
                            .placeholder(R.mipmap.home_compy_icon)
                            .error(R.mipmap.home_compy_icon)
                            .error(R.mipmap.home_compy_icon)
                            .into(holder.icon);
                    break;
            }

            holder.title.setText(info.getTitle());
            holder.content.setText(info.getIntro());
            // The position tag lets the shared onClick find this row's entry in dataList.
            holder.click.setOnClickListener(this);
            holder.click.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0:dataList.size();
    }

    /**
     * Replaces the whole list and redraws; passing null empties the display, because getItemCount
     * treats a null list as 0 rows.
     */
    public void addData(ArrayList<HomerSearchChildrenModel> info){
        dataList = info;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The entry is looked up at tap time from the current list, using the position saved at
        // bind time.
        HomerSearchChildrenModel model = dataList.get(position);
        // Info type 0 opens ExhibitionManDetailFragment, 1 opens DayDetailFragment and 2 opens
        // TalkerDetailFragment, each built from the entry id and -1; any other type posts nothing.
        switch (model.getInfotype()){
            case 0:
                // The enter time is the current time in whole seconds as a string; for example,
                // 12345678 ms becomes "12345".
                EventBus.getDefault().post(new EventOpenFragmentModel(ExhibitionManDetailFragment.newInit(model.getId(),-1).setEnterTime(String.valueOf(System.currentTimeMillis() / 1000))));
                break;
            case 1:
                EventBus.getDefault().post(new EventOpenFragmentModel(DayDetailFragment.newInit(model.getId(),-1)));
                break;
            case 2:
                EventBus.getDefault().post(new EventOpenFragmentModel(TalkerDetailFragment.newInit(model.getId(),-1)));
                break;
        }

    }

    /**
     * Holds the icon, title, intro text and clickable views of one item_recommend row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView content;
        private View click;
        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
            content = (TextView) itemView.findViewById(R.id.item_content);
            click = itemView.findViewById(R.id.click);
        }
    }
}
