/*
 * Lists the events under one subtitle. Each row shows the event name, location, a date-and-time
 * line and an icon that is ic_s_1 when collected and ic_uns_1 otherwise. The adapter itself is the
 * click listener for two views per row and reads the bound position back from the tapped view's
 * tag. Tapping the row posts a request on the default EventBus to open the event's detail
 * fragment. Tapping the icon sends a POST to the schedule collection address, and a successful
 * response is posted on the EventBus as an update event, while the adapter's own list stays
 * unchanged.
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
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Day.DayDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.Model.ScheduleSublistEventModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.ViewHolder> implements View.OnClickListener{
    ArrayList<ScheduleSublistEventModel> dataList;
    BaseFragmentActivity activity;

    public SubItemAdapter(BaseFragmentActivity activity, ArrayList<ScheduleSublistEventModel> data) {
        this.activity = activity;
        // The list is stored as given rather than copied, and a null list shows zero rows.
        dataList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScheduleSublistEventModel data = dataList.get(position);
        holder.title.setText(data.getEventname());
        if (data.isCollection()) {
            holder.collection.setImageResource(R.drawable.ic_s_1);
        } else {
            holder.collection.setImageResource(R.drawable.ic_uns_1);
        }
        // The divider line is hidden only on the first row. It must be set back to visible on the
        // other rows, because a recycled holder may have hidden it for position 0.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else{
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.address.setText(data.getLocation());
        // Produces the event date, two spaces, then the start and end times joined by a hyphen.
        String time = data.getEventdate()+"  "+data.getStarttime()+"-"+data.getEndtime();
        holder.time.setText(time);

        holder.collection.setOnClickListener(this);
        // The tag holds the position at bind time, and onClick unboxes it to find the model.
        holder.collection.setTag(position);

        holder.click.setOnClickListener(this);
        holder.click.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View view) {
        // Both the row and the icon carry an Integer tag set in onBindViewHolder, which this cast
        // relies on.
        int position = (int) view.getTag();
        ScheduleSublistEventModel data = dataList.get(position);
        // The view id picks the action. R.id.click opens the detail, R.id.collection sends the
        // collect request, and any other id does nothing.
        switch (view.getId()) {
            case R.id.click:
                EventOpenFragmentModel open = new EventOpenFragmentModel(
                        DayDetailFragment.newInit(data.getEventid(), -1));
                EventBus.getDefault().post(open);
                break;
            case R.id.collection:
                collectionDay(data.getEventid());
                break;
        }
    }

    private void collectionDay(int id) {
        // The loading indicator is shown before the request, and both the success listener and the
        // error listener hide it again.
        activity.showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getScheduleCollection();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                    activity.hideLoading();
                    PICOBaseModel baseModel = DayParser.getScheduleCollectionResult(response);
                    // Success means the parsed code equals BaseParser.SUCCESS_CODE. Any other code
                    // shows the server's message as a toast and logs it together with the URL.
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ScheduleCollectionResultModel resultModel  = (ScheduleCollectionResultModel) baseModel.getResult();
                        EventCollectionDataUpDataModel upDataModel = new EventCollectionDataUpDataModel(resultModel);
                        // The parsed result is wrapped and handed to EventBus subscribers, because
                        // this adapter does not change its own data or icons on success.
                        EventBus.getDefault().post(upDataModel);
                    } else {
                        if (activity != null) {
                            ToastUtil.showToast(activity, baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    activity.hideLoading();
                    error.printStackTrace();
                    ToastUtil.showToast(activity, activity.getString(R.string.server_error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getScheduleCollection(activity, id);
            }
        };
        // Sets a 30 s initial timeout, one retry and a backoff multiplier of 1.0, so the retry
        // waits up to 30000 + 30000 × 1.0 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        // The request runs asynchronously on the application-wide queue, and the listeners above
        // fire only after the network round trip.
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View line;
        private RelativeLayout click;
        private ImageView collection;
        private TextView title;
        private TextView address;
        private TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            collection = (ImageView) itemView.findViewById(R.id.collection);
            title = (TextView) itemView.findViewById(R.id.title);
            click = (RelativeLayout) itemView.findViewById(R.id.click);
            address = (TextView) itemView.findViewById(R.id.address);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
