/*
 * Loads the schedule sub-list from the server with a Volley POST request and shows it in a
 * SuperRecyclerView through SubForumAdapter. Like the collection screen, setData registers on
 * EventBus and loads, reLoad refetches when EventCollectionDataUpDataModel is posted, and
 * onDestroyView unregisters. Each reload replaces nothing by itself and keeps no earlier state;
 * what happens to the old rows is up to the adapter's addData. Server-reported failures and
 * network errors become toasts only while the fragment is attached.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Adapter.SubForumAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.ScheduleSublistTitleModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

public class SubForumFragment extends BaseFragment{

    private SuperRecyclerView srv;

    private SubForumAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.only_recycle_super;
    }

    @Override
    protected void initView(View mainView) {
        // The id only_recycler in only_recycle_super must be a SuperRecyclerView, or this cast
        // fails.
        srv = (SuperRecyclerView) mainView.findViewById(R.id.only_recycler);
        srv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new SubForumAdapter(mainGroup);
        srv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View mainView) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setData, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);
        loadData();
    }

    @Subscribe
    public void reLoad(EventCollectionDataUpDataModel model){
        // A collection change elsewhere triggers a full refetch here, with no earlier state passed
        // along.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        final String urlData = PICOUrlAddressManager.getInstance().getScheduleSubList();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, urlData,
                        response -> {
                            // hideLoading runs first in both callbacks, so the indicator clears
                            // whatever the outcome.
                            hideLoading();
                            PICOBaseModel baseModel = DayParser.getScheduleSublistData(response);
                            if (baseModel.getCode() == BaseParser.SUCCESS_CODE){
                                // The cast relies on getScheduleSublistData storing an ArrayList
                                // of ScheduleSublistTitleModel as the result on success.
                                ArrayList<ScheduleSublistTitleModel> scheduleModels = (ArrayList<ScheduleSublistTitleModel>) baseModel.getResult();
                                adapter.addData(scheduleModels);
                            } else if (isAdded()) {
                                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                                // Logs the request URL together with the server message under the
                                // DEBUG tag.
                                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                            }
                        }, error -> {
                            hideLoading();
                            error.printStackTrace();
                            // The guard also protects getString, which throws when the fragment is
                            // not attached.
                            if (isAdded()) {
                                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                            }
                        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };
        // A 30-second timeout with one retry; the multiplier of 1.0 doubles the retry's timeout to
        // 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
