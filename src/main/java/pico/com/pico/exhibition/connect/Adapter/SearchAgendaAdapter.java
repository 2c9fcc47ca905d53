/*
 * Lists schedule events found by search, each showing name, date and a start–end time, with a
 * heart to collect the event and a tappable area to open it. addData swaps in the list, and
 * onBindViewHolder stores the row position as the tag on both clickable views, so the shared
 * onClick can find the event. Collecting sends a Volley POST and, on success, posts the server's
 * result on EventBus. This adapter does not change the model's flag or the icon itself.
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
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.Model.ScheduleEventModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

public class SearchAgendaAdapter extends RecyclerView.Adapter<SearchAgendaAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Null until addData runs; getItemCount reports zero until then.
     */
    ArrayList<ScheduleEventModel> dataList;
    BaseFragment fragment;

    public SearchAgendaAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_agenda_adapter, parent, false);
//        holder接收
        SearchAgendaAdapter.ViewHolder holder = (SearchAgendaAdapter.ViewHolder) view.getTag();
        if (holder == null) {
//            第一次加载的时候是空的，需要初始化
            holder = new SearchAgendaAdapter.ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchAgendaAdapter.ViewHolder holder, int position) {
        ScheduleEventModel model = dataList.get(position);
        if (model != null) {
            holder.name.setText(model.getEventname());
            holder.day.setText(model.getEventdate());
            // The time reads start-end, e.g. 09:00-10:30 from those two fields.
            holder.time.setText(model.getStarttime() + "-" + model.getEndtime());

            // The icon only mirrors the model's flag, which this adapter never changes.
            if (model.isCollection()) {
                holder.collection.setImageResource(R.drawable.ic_s_1);
            } else {
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            //跳转
            holder.collection.setOnClickListener(this);
            // Tags are rewritten on each bind, so a recycled holder's clicks resolve to its
            // current position.
            holder.collection.setTag(position);

            holder.click.setOnClickListener(this);
            holder.click.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void addData(ArrayList<ScheduleEventModel> scheduleModels) {
        this.dataList = scheduleModels;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.click:
                // Opening an event is handed off over EventBus as a ready-built detail fragment
                // for the event id.
                EventBus.getDefault().post(new EventOpenFragmentModel(DayDetailFragment.newInit(dataList.get(index).getEventid(), -2)));
                break;
            case R.id.collection:
                // Only the event id is sent; the row and its flag are left as they are.
                collectionDay(dataList.get(index).getEventid());
                break;
            default:
                break;
        }
    }

    private void collectionDay(final int id) {
        // The loading indicator is hidden first in both callbacks.
        fragment.showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().getScheduleCollection();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    fragment.hideLoading();
                    // The schedule parser is used so that, on success, getResult holds the
                    // ScheduleCollectionResultModel cast below.
                    PICOBaseModel baseModel = DayParser.getScheduleCollectionResult(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ScheduleCollectionResultModel resultModel = (ScheduleCollectionResultModel) baseModel.getResult();
                        // The whole server result is broadcast, so anything subscribed can update
                        // its own data.
                        EventBus.getDefault().post(new EventCollectionDataUpDataModel(resultModel));
                    } else {
                        // A toast needs an attached fragment with an activity; otherwise the
                        // message is dropped.
                        if (fragment.getActivity() == null || !fragment.isAdded()) {
                            return;
                        } else {
                            ToastUtil.showToast(fragment.getActivity(), baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    fragment.hideLoading();
                    error.printStackTrace();
                    // On a network error, only attachment is checked before toasting, using the
                    // fragment's context.
                    if (fragment.isAdded()) {
                        ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form body is built when Volley sends the request, from the fragment's
                // context and the event id.
                return PICOUrlUtil.getScheduleCollection(fragment.getContext(), id);
            }
        };
        // 30 s timeout and one retry; with multiplier 1.0, the retry waits up to 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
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
            name = itemView.findViewById(R.id.name);
            day = itemView.findViewById(R.id.agenda_day);
            time = itemView.findViewById(R.id.agenda_time);
            collection = itemView.findViewById(R.id.collection);
            click = itemView.findViewById(R.id.click);
        }
    }

}
