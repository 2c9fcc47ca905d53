/*
 * Lists the speakers of an event, each with photo, name, position, company and a favourite icon.
 * The list is null until addData supplies it. A tap on the row area posts an EventBus request to
 * open the speaker's detail. A tap on the icon sends a POST through the application's Volley queue
 * and, on a success code, flips that row's local favourite flag and redraws only that item. Both
 * taps go through the adapter's single onClick, which reads the row position from the tapped
 * view's tag.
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
import com.android.volley.Response;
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
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.SpeakerDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class DayDetailAdapter extends RecyclerView.Adapter<DayDetailAdapter.ViewHolder> implements View.OnClickListener {

    private ArrayList<SpeakerDetailModel> dataList;
    /**
     * Activity used for Glide, the loading indicator, toasts, string lookup and request
     * parameters.
     */
    BaseFragmentActivity context;

    public DayDetailAdapter(BaseFragmentActivity context) {
        super();

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SpeakerDetailModel model = dataList.get(position);
        if (model != null) {
            // Loads a 10%-size thumbnail first and applies GlideRoundTransform with 27 dp
            // converted to pixels. The default person image shows while loading and on failure.
            Glide.with(context).load(model.getPhoto()).thumbnail(0.1f)
                    .transform(new GlideRoundTransform(context, CommonUtil.dpToPx(27, context))).placeholder(R.mipmap.people_icon_def)
                    .error(R.mipmap.people_icon_def).into(holder.head);
            holder.name.setText(model.getSpeakername());
            holder.position.setText(model.getPosition());
            holder.info.setText(model.getCompany());

            if (model.isCollection()) {
                holder.collection.setImageResource(R.drawable.ic_s_1);
            } else {
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            // Tags and listeners are reset on each bind because holders are recycled; the tag
            // carries the position to onClick.
            holder.collection.setTag(position);
            holder.collection.setOnClickListener(this);

            holder.click.setTag(position);
            holder.click.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Replaces the list with the caller's list and redraws every row.
     */
    public void addData(ArrayList<SpeakerDetailModel> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        SpeakerDetailModel model;
        // The model is looked up before the id switch, so both branches act on the row bound with
        // this tag.
        model = dataList.get((int) v.getTag());
        switch (v.getId()) {
            case R.id.click:
                // Passes the speaker id and -2 to TalkerDetailFragment.newInit.
                EventBus.getDefault().post(new EventOpenFragmentModel(TalkerDetailFragment.newInit(model.getSpeakerid(), -2)));
                break;
            // Views with any other id match no case and do nothing.
            case R.id.collection:
                // The position is passed so the success handler can update that row.
                speakersCollect((int) v.getTag(), model.getSpeakerid());
                break;
        }
    }

    private void speakersCollect(final int position, final int speakersId) {
        // The loading indicator is hidden again in both listeners.
        context.showLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().speakerscollect();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                context.hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                // The flag is flipped locally rather than read from the reply. For example, a row
                // at position 2 with collection false becomes true, and only item 2 rebinds to
                // show the filled icon.
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    dataList.get(position).setCollection(!dataList.get(position).isCollection());
                    notifyItemChanged(position);
                } else {
                    if (context != null) {
                        ToastUtil.showToast(context, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = error -> {
            context.hideLoading();
            error.printStackTrace();
            if (context != null) {
                ToastUtil.showToast(context, context.getString(R.string.server_error));
            }
        };

        // getParams supplies the POST form fields, built from the speaker id and the activity.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setSpeakerCollect(context, speakersId);
            }
        };
        // 30-second initial timeout, one retry, Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * click is the row area whose tap opens the detail, and collection is the favourite icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head, collection;
        private TextView name, info, position;
        private RelativeLayout click;

        public ViewHolder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.talker_head);
            collection = (ImageView) view.findViewById(R.id.collection);
            name = (TextView) view.findViewById(R.id.talker_name);
            info = (TextView) view.findViewById(R.id.talker_info);
            position = (TextView) view.findViewById(R.id.position);
            click = (RelativeLayout) view.findViewById(R.id.click);
        }
    }
}
