/*
 * Lists recommended items in a RecyclerView, showing the first two rows until setShowAll(true)
 * asks for every row. Each bound row makes the adapter the click listener for its see_naked button
 * and collection icon, with the row position stored as the view tag. The button opens a detail
 * fragment chosen by infotype through an EventOpenFragmentModel posted on EventBus. The icon sends
 * a schedule collect POST only for infotype 1 items. On success, collectionDay posts an
 * EventCollectionDataUpDataModel carrying the parsed ScheduleCollectionResultModel.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Day.DayDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Exhibition.ExhibitionManDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchChildrenModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

/**
 * 首页-推荐管理-点击进去
 */

public class ShowAllItemAdapter extends RecyclerView.Adapter<ShowAllItemAdapter.ViewHolder> implements View.OnClickListener {
    private BaseFragmentActivity context;
    /**
     * While false, getItemCount caps the list at two rows; setShowAll changes it and refreshes the
     * list.
     */
    boolean isShowAll = false;
    /**
     * Held by reference, as the caller passed it; row positions index straight into it.
     */
    private ArrayList<HomerSearchChildrenModel> dataList;

    public ShowAllItemAdapter(BaseFragmentActivity context, ArrayList<HomerSearchChildrenModel> childrendata, boolean isShowAll) {
        this.context = context;
        this.dataList = childrendata;
        this.isShowAll = isShowAll;
    }

    @Override
    public ShowAllItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_recommend_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ShowAllItemAdapter.ViewHolder holder, int position) {

        // position is below getItemCount, which never exceeds dataList.size(), so this lookup
        // stays inside the list.
        HomerSearchChildrenModel mModel = dataList.get(position);
        if (mModel != null) {
            holder.title.setText(mModel.getTitle());
            holder.intro.setText(mModel.getIntro());
            // The icon shows isCollection at bind time. The collect request does not change it, so
            // it changes only when rows are bound again with updated models.
            if (mModel.isCollection()) {
                holder.collection.setImageResource(R.drawable.ic_s_1);
            } else {
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            // Listener and tag are set again on every bind because a recycled holder may stand for
            // a different position than before.
            holder.seeNaked.setOnClickListener(this);
            holder.seeNaked.setTag(position);
            holder.collection.setOnClickListener(this);
            holder.collection.setTag(position);
        }
    }

    /**
     * notifyDataSetChanged makes RecyclerView call getItemCount again, so the visible rows switch
     * between two and all.
     */
    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Collapsed, the count is the smaller of the list size and 2: size 4 gives 2, size 1 gives
        // 1. Expanded, size 4 gives 4. A null list gives 0.
        int count = 0;
        if (dataList == null) {
            count = 0;
        } else {
            if (isShowAll) {
                count = dataList.size();
            } else {
                if (dataList.size() < 2) {
                    count = dataList.size();
                } else {
                    count = 2;
                }
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer tag set in onBindViewHolder to find the tapped item.
        int position = (int) v.getTag();
        HomerSearchChildrenModel mModel = dataList.get(position);
        switch (v.getId()) {
            case R.id.collection:
                // Only infotype 1 items can be collected from this list; a tap on the icon of any
                // other infotype sends no request.
                if (mModel.getInfotype() == 1) {
                    collectionDay(mModel.getId());
                }
                break;
            case R.id.see_naked:
                // Infotypes 0, 1 and 2 each open their own detail fragment; any other value leaves
                // the tap unhandled.
                switch (mModel.getInfotype()) {
                    case 0:
                        EventBus.getDefault().post(new EventOpenFragmentModel(ExhibitionManDetailFragment.newInit(mModel.getId(), -2)));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventOpenFragmentModel(DayDetailFragment.newInit(mModel.getId(), -2)));
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventOpenFragmentModel(TalkerDetailFragment.newInit(mModel.getId(), -2)));
                        break;
                }
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView intro;
        private ImageView collection;
        private Button seeNaked;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            intro = (TextView) itemView.findViewById(R.id.intro);
            collection = (ImageView) itemView.findViewById(R.id.collection);
            seeNaked = (Button) itemView.findViewById(R.id.see_naked);
        }
    }

    /**
     * interface-对于收藏日程的接口
     *
     * @param id
     */
    private void collectionDay(int id) {
        // The loading indicator is shown before queueing; the success and error listeners both
        // call hideLoading.
        context.showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getScheduleCollection();
        StringRequest request = new StringRequest(Request.Method.POST,
                urlData,
                response -> {
                    context.hideLoading();
                    // DayParser builds the PICOBaseModel; a code other than
                    // BaseParser.SUCCESS_CODE shows the server's message as a toast.
                    PICOBaseModel picoBaseModel = DayParser.getScheduleCollectionResult(response);
                    if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ScheduleCollectionResultModel resultModel = (ScheduleCollectionResultModel) picoBaseModel.getResult();
                        EventBus.getDefault().post(new EventCollectionDataUpDataModel(resultModel));
                    } else {
                        if (context != null) {
                            ToastUtil.showToast(context, picoBaseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + picoBaseModel.getMessage());
                        }
                    }
                }, error -> {
            context.hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(context, context.getString(R.string.server_error));
        }) {
            // Volley calls getParams while building the POST body; the schedule id comes from the
            // captured method argument.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getScheduleCollection(context, id);
            }
        };
        // 30 second initial timeout with at most one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }
}
