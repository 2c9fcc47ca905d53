/*
 * Shows four fixed home-screen function tiles and turns a tap on a tile into an EventBus event for
 * another component to handle. The constructor builds the four HomeFunctionModel entries from
 * resources. onBindViewHolder paints each tile's rounded background in the entry's color and tags
 * the clickable background with its adapter position. onClick reads that tag back to choose which
 * event to post. The list order therefore fixes what each tile does, so reordering the entries in
 * the constructor means changing the matching branch in onClick as well.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Fragment.Exhibition.ExhibitionManFragment;
import pico.com.pico.exhibition.connect.Fragment.Product.ProductFragment;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventChangeMainToolbarModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.HomeFunctionModel;
import pico.com.pico.exhibition.connect.R;

public class HomeFunctionAdapter extends RecyclerView.Adapter<HomeFunctionAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Filled only in the constructor and never replaced, so getItemCount returns 4 for this
     * adapter.
     */
    private ArrayList<HomeFunctionModel> dataList;
    private Activity activity;
    private BaseFragment fragment;

    /**
     * The activity must be non-null here because its getString resolves each title at once;
     * entries are added in the order onClick expects, positions 0 to 3.
     */
    public HomeFunctionAdapter(Activity activity,BaseFragment fragment){
        this.activity = activity;
        this.fragment = fragment;
        dataList = new ArrayList<>();
        HomeFunctionModel info1 = new HomeFunctionModel();
        info1.setBgColorId(R.color.gray_c);
        info1.setIconId(R.mipmap.home_businessman_icon);
        info1.setTitle(activity.getString(R.string.businessman));
        dataList.add(info1);

        HomeFunctionModel info2 = new HomeFunctionModel();
        info2.setBgColorId(R.color.appColor);
        info2.setIconId(R.mipmap.home_patty_icon);
        info2.setTitle(activity.getString(R.string.activity));
        dataList.add(info2);

        HomeFunctionModel info3 = new HomeFunctionModel();
        info3.setBgColorId(R.color.gray_7b);
        info3.setIconId(R.mipmap.home_product_icon);
        info3.setTitle(activity.getString(R.string.product));
        dataList.add(info3);

        HomeFunctionModel info4 = new HomeFunctionModel();
        info4.setBgColorId(R.color.gray_c);
        info4.setIconId(R.mipmap.home_speaker_icon);
        info4.setTitle(activity.getString(R.string.speaker));
        dataList.add(info4);

    }

    @Override
    public HomeFunctionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_function, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeFunctionAdapter.ViewHolder holder, int position) {
        HomeFunctionModel info = dataList.get(position);
        if(info != null){
            // Setting the shape resource first makes the background a GradientDrawable, which the
            // cast on the next line requires before setColor can tint it.
            holder.bg.setBackgroundResource(R.drawable.shape_f0_5_talker);
            GradientDrawable mGroupDrawable = (GradientDrawable) holder.bg
                    .getBackground();
            // The model holds a color resource id, not a color value, so it is resolved through
            // the activity's resources here.
            mGroupDrawable.setColor(activity.getResources().getColor(info.getBgColorId()));
            holder.title.setText(info.getTitle());
            holder.icon.setImageResource(info.getIconId());
            // The click listener and the position tag go on the same bg view, because onClick
            // reads its position from the clicked view's tag.
            holder.bg.setOnClickListener(this);
            holder.bg.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag was stored as an Integer in onBindViewHolder; for example, tapping the third
        // tile gives position 2, which posts an EventOpenFragmentModel carrying a new
        // ProductFragment.
        int position = (int) v.getTag();
        // Only the bg view registers this listener, so the id check selects that view.
        switch (v.getId()) {
            case R.id.bg:
                // Position 0 passes an extra true flag with its fragment, position 1 posts a
                // toolbar change with value 3 instead of opening a fragment, and each tap on
                // positions 0, 2 or 3 creates a new fragment instance.
                if(position == 0){
                    //商务人士
                    EventBus.getDefault().post(new EventOpenFragmentModel(new ExhibitionManFragment(),true));
                }else if(position == 1){
                    //活动派
                    EventBus.getDefault().post(new EventChangeMainToolbarModel(3));
                }else if(position == 2){
                    //产品控
                    EventBus.getDefault().post(new EventOpenFragmentModel(new ProductFragment()));
                }else if(position == 3){
                    //演讲者
                    EventBus.getDefault().post(new EventOpenFragmentModel(new TalkerFragment()));
                }
                break;
        }
    }

    /**
     * Caches the title, icon and background views of one item_home_function row so binding does
     * not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;
        private RelativeLayout bg;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            bg = (RelativeLayout) itemView.findViewById(R.id.bg);
        }
    }
}
