/*
 * Flattens a day's schedule, given as time blocks of events, into one list of event rows for a
 * RecyclerView. It shows a block header only at the first row of each of the first two blocks, and
 * hides the divider at each of their last rows. Row clicks and favourite clicks share one
 * listener: the row's position is stored in the clicked view's tag at bind time and read back in
 * onClick. A row click posts a request on the EventBus to open the event's detail fragment. A
 * favourite click sends a POST through the application's Volley queue and immediately posts an
 * indicator event, before any reply arrives.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Day.DayDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventDataIndicatorPositionModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.Model.ScheduleEventModel;
import pico.com.pico.exhibition.connect.Model.ScheduleEventTimeapModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

/**
 * One adapter instance is the click listener for every row and favourite icon it binds.
 */
public class AgendaDayListAdapter extends RecyclerView.Adapter<AgendaDayListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Events of all blocks in input order. The list is built once in the constructor, and the
     * class offers no setter for it.
     */
    private ArrayList<ScheduleEventModel> dataList;
    /**
     * Hosting fragment, used for the loading indicator, toasts, string lookup and the context for
     * request parameters.
     */
    private BaseFragment fragment;

    // Number of events in the first time block; marks where the second block starts
    int amNum = 0;

    public AgendaDayListAdapter(BaseFragment fragment, ArrayList<ScheduleEventTimeapModel> data) {
        super();
        ArrayList<ScheduleEventModel> modelList = new ArrayList<>();

        // Null-safe size of the first block: a null or empty list, a null first block or a null
        // event list all give 0. Blocks of 3 and 2 events give amNum 3.
        amNum = data == null || data.isEmpty() ? 0 : data.get(0) == null ? 0 : data.get(0).getEvents() == null ? 0 : data.get(0).getEvents().size();

        if (data != null) {
            for (ScheduleEventTimeapModel model : data) {
                // Null blocks and blocks without events add no rows, but a null first block still
                // leaves amNum at 0.
                if (model != null && model.getEvents() != null) {
                    modelList.addAll(model.getEvents());
                }
            }
        }

        this.dataList = modelList;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_show_data, parent, false);
        // Reuses a holder already stored in the view's tag; if there is none, it creates one and
        // stores it there.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null)
            view.setTag(holder = new ViewHolder(view));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScheduleEventModel model = dataList.get(position);
        if (model != null) {
            // Headers show at the start of the first two blocks. With blocks of 3 and 2 events
            // (amNum 3), positions 0 and 3 get headers; with amNum 0, only position 0 does. Both
            // branches set visibility because recycled holders keep their previous state.
            if (position == 0 || position == amNum) {
                holder.apm.setVisibility(View.VISIBLE);
                holder.noon.setText(model.getTimeap());
            } else {
                holder.apm.setVisibility(View.GONE);
            }

            // The divider hides at the last row of the first block and at the last row overall, so
            // positions 2 and 4 in the 3+2 example. With amNum 0, amNum - 1 is -1, so only the
            // final row loses it.
            if (position == amNum - 1 || position == dataList.size() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            holder.time.setText(model.getStarttime() + " - " + model.getEndtime());
            holder.title.setText(model.getEventname());
            holder.address.setText(model.getLocation());

            if (model.isCollection()) {
                holder.isCollection.setImageResource(R.drawable.ic_s_1);
            } else {
                holder.isCollection.setImageResource(R.drawable.ic_uns_1);
            }

            // Listeners and tags are reset on every bind because holders are recycled; the tag
            // carries the current position into onClick.
            holder.isCollection.setOnClickListener(this);
            holder.isCollection.setTag(position);
            holder.view.setOnClickListener(this);
            holder.view.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer stored in onBindViewHolder, unboxed here.
        int position = (int) v.getTag();
        // Only the favourite icon has the collection id. Any other view wired to this listener,
        // which here is the row root, opens the detail.
        switch (v.getId()) {
            case R.id.collection:
                collectionDay(dataList.get(position).getEventid());
                // Posted right after the request is queued, not after it succeeds.
                EventBus.getDefault().post(new EventDataIndicatorPositionModel(true));
                break;
            default:
                // Passes the event id and -1 to DayDetailFragment.newInit and leaves showing the
                // fragment to whichever subscriber handles EventOpenFragmentModel.
                EventBus.getDefault().post(new EventOpenFragmentModel(DayDetailFragment.newInit(dataList.get(position).getEventid(), -1)));
                break;
        }
    }

    /**
     * Asks the server to toggle the favourite for this event. The adapter never changes the row
     * itself; on code 200 the result is posted on the EventBus for subscribers to refresh. Other
     * codes and failures only show the message, and only while the fragment is still added.
     */
    private void collectionDay(final int id) {
        // The loading indicator is hidden again in both the success and the error listener.
        fragment.showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().getScheduleCollection();
        Response.Listener<String> listener = response -> {
            fragment.hideLoading();
            PICOBaseModel baseModel = DayParser.getScheduleCollectionResult(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                // The cast relies on DayParser storing a ScheduleCollectionResultModel as the
                // result when the code is a success.
                ScheduleCollectionResultModel resultModel = (ScheduleCollectionResultModel) baseModel.getResult();
                EventBus.getDefault().post(new EventCollectionDataUpDataModel(resultModel));
            } else {
                if (fragment.isAdded()) {
                    ToastUtil.showToast(fragment.getContext(), baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = error -> {
            fragment.hideLoading();
            error.printStackTrace();
            if (fragment.isAdded()) {
                ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.server_error));
            }
        };

        // getParams supplies the form fields of the POST body, built from the event id and the
        // fragment's context when the request is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getScheduleCollection(fragment.getContext(), id);
            }
        };
        // 30-second initial timeout, one retry, Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Looks up the row's child views once so binding does not search for them again. The view
     * field is the row root that receives the row click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView time, address, title, noon;
        private LinearLayout apm;
        private ImageView isCollection;
        private View bottomLine;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            time = (TextView) view.findViewById(R.id.time);
            noon = (TextView) view.findViewById(R.id.noon);
            address = (TextView) view.findViewById(R.id.address);
            title = (TextView) view.findViewById(R.id.title);
            isCollection = (ImageView) view.findViewById(R.id.collection);
            apm = (LinearLayout) view.findViewById(R.id.apm);
            bottomLine = view.findViewById(R.id.bottom_line);
        }
    }
}
