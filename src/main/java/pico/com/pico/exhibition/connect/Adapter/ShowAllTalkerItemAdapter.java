/*
 * Lists speaker search results in a RecyclerView, showing two rows until setShowAll(true) asks for
 * every row. Each bound row loads a rounded avatar with Glide, fills the name, company and
 * position, and makes the adapter the click listener for the row area and the collection icon. The
 * row position is kept as each view's tag. onClick acts only on infotype 2 items: the row opens
 * TalkerDetailFragment through an EventOpenFragmentModel on EventBus, and the icon sends a speaker
 * collect POST. On success that POST posts an EventCollectionDataUpDataModel with no payload.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchChildrenModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

/**
 * 搜索全部嘉宾推荐
 */

public class ShowAllTalkerItemAdapter extends RecyclerView.Adapter<ShowAllTalkerItemAdapter.ViewHolder> implements View.OnClickListener {
    private BaseFragmentActivity context;
    /**
     * While false, getItemCount caps the list at two rows; setShowAll changes it and refreshes the
     * list.
     */
    boolean isShowAll = false;
    private ArrayList<HomerSearchChildrenModel> dataList;
    /**
     * Stored by the constructor but not read anywhere in this adapter.
     */
    private String keyWord;

    public ShowAllTalkerItemAdapter(BaseFragmentActivity context, ArrayList<HomerSearchChildrenModel> childrendata, boolean isShowAll, String keyWord) {
        this.context = context;
        this.dataList = childrendata;
        this.isShowAll = isShowAll;
        this.keyWord = keyWord;
    }

    @Override
    public ShowAllTalkerItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_talker_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ShowAllTalkerItemAdapter.ViewHolder holder, int position) {

        // Unlike the other fields, the model is used without a null check; position stays below
        // getItemCount, which never exceeds the list size.
        HomerSearchChildrenModel mModel = dataList.get(position);
        // The first row hides its line view, so a line shows only between rows; both branches are
        // needed because recycled holders keep the previous state.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Loads a 10% size thumbnail first, then the full icon, cut with a corner radius of 35 dp
        // converted to pixels. people_icon_def shows while loading and when loading fails.
        Glide.with(context).load(mModel.getIcon()).thumbnail(0.1f).transform(new GlideRoundTransform(context, CommonUtil.dpToPx(35, context))).placeholder(R.mipmap.people_icon_def).error(R.mipmap.people_icon_def).into(holder.head);
        holder.name.setText(mModel.getTitle());
        holder.company.setText(mModel.getCompanyname());
        holder.position.setText(mModel.getPosition());
        // The icon shows isCollection at bind time; speakerscollect does not change it, so it
        // changes only after the rows are bound again.
        if (mModel.isCollection()) {
            holder.collection.setImageResource(R.drawable.ic_s_1);
        } else {
            holder.collection.setImageResource(R.drawable.ic_uns_1);
        }
        // Listener and tag are reset on every bind so that a recycled holder points onClick at its
        // current position.
        holder.collection.setOnClickListener(this);
        holder.collection.setTag(position);
        holder.click.setOnClickListener(this);
        holder.click.setTag(position);
    }

    /**
     * notifyDataSetChanged makes RecyclerView ask getItemCount again, so the list grows to all
     * rows or shrinks back to two.
     */
    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Collapsed, the count is the smaller of the list size and 2: size 3 gives 2, size 0 gives
        // 0. Expanded, size 3 gives 3. A null list gives 0.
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
        // The Integer tag from onBindViewHolder is unboxed back into the row index.
        int position = (int) v.getTag();
        HomerSearchChildrenModel mModel = dataList.get(position);
        switch (v.getId()) {
            case R.id.collection:
                // Only infotype 2 items are collected; the icon does nothing for any other
                // infotype.
                if (mModel.getInfotype() == 2) {
                    speakerscollect(mModel.getId());
                }
                break;
            case R.id.click:
                // Only infotype 2 opens a detail fragment; taps on rows of other infotypes fall
                // through unhandled.
                switch (mModel.getInfotype()) {
                    case 2:
                        EventBus.getDefault().post(new EventOpenFragmentModel(TalkerDetailFragment.newInit(mModel.getId(), -2)));
                        break;
                }
                break;
        }
    }

    /**
     * Caches the child views once per holder so binding a recycled row needs no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView position;
        private TextView company;
        private ImageView collection;
        private RelativeLayout click;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.talker_head);
            name = (TextView) itemView.findViewById(R.id.talker_name);
            position = (TextView) itemView.findViewById(R.id.talker_position);
            company = (TextView) itemView.findViewById(R.id.talker_company);
            collection = (ImageView) itemView.findViewById(R.id.collection);
            click = (RelativeLayout) itemView.findViewById(R.id.click);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * 收藏嘉宾接口
     *
     * @param id
     */
    private void speakerscollect(int id) {
        // showPICOLoading opens the indicator, and hideLoading in both listeners closes it on
        // success or error.
        context.showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().speakerscollect();
        StringRequest request = new StringRequest(Request.Method.POST,
                urlData,
                response -> {
                    context.hideLoading();
                    // BaseParser.PICOParser parses the reply; a code other than SUCCESS_CODE shows
                    // the server's message as a toast.
                    PICOBaseModel picoBaseModel = BaseParser.PICOParser(response);
                    if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        // A null payload only signals that collected data changed.
                        EventBus.getDefault().post(new EventCollectionDataUpDataModel(null));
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
            // Volley calls getParams when it builds the POST body; the speaker id comes from the
            // captured argument.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setSpeakerCollect(context, id);
            }
        };
        // 30 second initial timeout with at most one retry; the request is then queued on the
        // application-wide Volley queue.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }
}
