package pico.com.pico.exhibition.connect.Fragment.Day;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Adapter.DayDetailAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.Model.ScheduleEventDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;


/**
 * Detail page for one schedule event, loaded by eventId, with a toggle to collect it. On close it
 * reports closeType back over EventBus.
 */
public class DayDetailFragment extends BaseFragment implements View.OnClickListener {

    private int closeType;
    private int eventId;
    private TextView name, address, content;
    private ImageView collection;
    private RecyclerView show;
    private DayDetailAdapter adapter;

    /**
     * eventId is sent with both the detail and the collect requests; type is only echoed back in
     * EventFragmentBackModel when the page closes.
     */
    public static DayDetailFragment newInit(int eventId, int type) {
        DayDetailFragment fragment = new DayDetailFragment();
        fragment.closeType = type;
        fragment.eventId = eventId;
        return fragment;
    }


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_day_detail;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        name = (TextView) view.findViewById(R.id.name);
        collection = (ImageView) view.findViewById(R.id.collection);
        content = (TextView) view.findViewById(R.id.day_content);
        address = (TextView) view.findViewById(R.id.address);
        show = (RecyclerView) view.findViewById(R.id.show_content);
        TextView title = (TextView) view.findViewById(R.id.title_name_str);
        title.setText(getString(R.string.party_detail));
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // The adapter must exist before loadData runs, because a successful response calls
        // adapter.addData through initData.
        show.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new DayDetailAdapter(mainGroup);
        show.setAdapter(adapter);
        loadData();
    }

    private void initData(ScheduleEventDetailModel info) {
        name.setText(getString(R.string.title_) + info.getEventname());
        address.setText(info.getVenue());
        if (info.isCollection()) {
            collection.setImageResource(R.drawable.ic_s_1);
        } else {
            collection.setImageResource(R.drawable.ic_uns_1);
        }
        content.setText(info.getDescription());
        adapter.addData(info.getSpeakers());
        // The collect icon gets its listener only after a detail response with code 200. Before
        // the first successful load, tapping it does nothing.
        collection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection:
                collectionDay();
                break;
            case R.id.title_back_function:
                // Pops this page first, then tells listeners which closeType it came from.
                AppFragmentManager.getAppManager().popBackStackFragment(DayDetailFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(closeType));
                break;
        }
    }

    /**
     * 获取会议详情信息
     */
    private void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getDayDetail();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = DayParser.getScheduleSearchDetailData(response);
                    // Only code 200 counts as success. Any other code shows the server message and
                    // leaves the fields as they were.
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ScheduleEventDetailModel info = (ScheduleEventDetailModel) baseModel.getResult();
                        // initData reads strings, so it runs only while the fragment is attached.
                        if (isAdded()) {
                            initData(info);
                        }
                    } else {
                        // The response can arrive after the fragment has left its activity. Toasts
                        // are only shown while it is still attached.
                        if (getActivity() != null && isAdded()) {
                            ToastUtil.showToast(DayDetailFragment.this.getActivity(), baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so eventId is read at send time.
                return PICOUrlUtil.getDayDetailParams(getActivity(), eventId);
            }

        };

        // 30000 ms timeout for the first attempt. With Volley's defaults (1 retry, multiplier 1)
        // the retry waits 30000 + 30000 × 1 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 收藏日程
     */
    private void collectionDay() {
        // The success branch hides this loader and then calls loadData, which shows it again until
        // the refreshed details arrive.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getScheduleCollection();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = DayParser.getScheduleCollectionResult(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        // The page reloads so the icon matches the server's state. The result is
                        // then broadcast so other lists subscribed to
                        // EventCollectionDataUpDataModel can reload too.
                        loadData();
                        ScheduleCollectionResultModel resultModel = (ScheduleCollectionResultModel) baseModel.getResult();
                        EventBus.getDefault().post(new EventCollectionDataUpDataModel(resultModel));
                    } else {
                        if (getActivity() != null && isAdded()) {
                            ToastUtil.showToast(getContext(), baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getContext(), getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getScheduleCollection(getContext(), eventId);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

}
