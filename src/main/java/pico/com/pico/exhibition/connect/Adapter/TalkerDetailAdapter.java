/*
 * Lists the schedule events of one speaker as rows showing the name, date, start-end time and a
 * collected icon, using the search-agenda row layout. addData swaps in a new list and redraws it,
 * and with no list the adapter shows zero rows. onClick reads the position from the tapped view's
 * tag. It then either posts an open-fragment event for the event's detail or sends a collect POST
 * for the event id. On success the parsed result is posted on the EventBus as a collection update,
 * and the adapter's own list and icons are left as they are.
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
import pico.com.pico.exhibition.connect.Model.ScheduleEventModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

public class TalkerDetailAdapter extends RecyclerView.Adapter<TalkerDetailAdapter.ViewHolder> implements View.OnClickListener{
    ArrayList<ScheduleEventModel> dataList;
    private BaseFragmentActivity activity;

    public TalkerDetailAdapter(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public TalkerDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_agenda_adapter, parent, false);
        // The holder is cached in the inflated view's tag, and a new one is made only when the tag
        // holds none.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder == null) {
            holder = new TalkerDetailAdapter.ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TalkerDetailAdapter.ViewHolder holder, int position) {
        ScheduleEventModel model = dataList.get(position);
        // A null entry skips binding and leaves the holder's previous text, icon and tags in
        // place.
        if (model != null) {
            holder.name.setText(model.getEventname());
            holder.day.setText(model.getEventdate());
            // Only the start and end times are joined here, with a hyphen, because the date has
            // its own view.
            holder.time.setText(model.getStarttime() + "-" + model.getEndtime());
            if (model.isCollection()) {
                holder.collection.setImageResource(R.drawable.ic_s_1);
            } else {
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            // The adapter is the listener for both views, and the tag set next to each one is how
            // onClick finds the row.
            holder.collection.setOnClickListener(this);
            holder.collection.setTag(position);

            holder.click.setOnClickListener(this);
            holder.click.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void addData(ArrayList<ScheduleEventModel> events) {
        dataList = events;
        // Replaces rather than appends, so each call shows only the events passed in.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        ScheduleEventModel model = dataList.get(position);
        // R.id.click opens the detail, R.id.collection sends the collect request, and other ids do
        // nothing.
        switch (view.getId()) {
            case R.id.click:
                EventOpenFragmentModel open = new EventOpenFragmentModel(
                        DayDetailFragment.newInit(model.getEventid(), -2));
                EventBus.getDefault().post(open);
                break;
            case R.id.collection:
                collectionDay(model.getEventid());
                break;
        }
    }

    private void collectionDay(int id) {
        // The loading indicator is shown before the request and hidden again in both listeners.
        activity.showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getScheduleCollection();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                    activity.hideLoading();
                    PICOBaseModel baseModel = DayParser.getScheduleCollectionResult(response);
                    // Only BaseParser.SUCCESS_CODE counts as success. The result is then cast to
                    // ScheduleCollectionResultModel before being wrapped and posted.
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ScheduleCollectionResultModel resultModel  = (ScheduleCollectionResultModel) baseModel.getResult();
                        EventCollectionDataUpDataModel upDataModel = new EventCollectionDataUpDataModel(resultModel);
                        EventBus.getDefault().post(upDataModel);
                    } else {
                        // Any other code shows the server's message as a toast and logs it with
                        // the URL under the DEBUG tag.
                        if (activity != null) {
                            ToastUtil.showToast(activity, baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    // A network or server failure hides the loader and shows the generic
                    // server_error string.
                    activity.hideLoading();
                    error.printStackTrace();
                    ToastUtil.showToast(activity, activity.getString(R.string.server_error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the POST body, so the event id captured at
                // click time is sent as form parameters.
                return PICOUrlUtil.getScheduleCollection(activity, id);
            }
        };
        // Sets a 30 s initial timeout and one retry, with a multiplier of 1.0 raising the retry's
        // timeout to 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView day;
        private TextView time;
        private ImageView collection;
        private RelativeLayout click;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            day = (TextView) itemView.findViewById(R.id.agenda_day);
            time = (TextView) itemView.findViewById(R.id.agenda_time);
            collection = (ImageView) itemView.findViewById(R.id.collection);
            click = (RelativeLayout) itemView.findViewById(R.id.click);
        }
    }
}
