/*
 * Shows the user's collection list under a title bar with a back button, loading the items from
 * the server with a Volley POST request. setData registers the fragment on EventBus and runs the
 * first load. reLoad, triggered by EventCollectionDataUpDataModel, loads again and passes the
 * adapter's current items so each row keeps its expanded state. onDestroyView unregisters.
 * Responses are parsed by UserParser and then either handed to MyCollectionAdapter or reported in
 * a toast.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Menu.MyCollectionAdapter;
import pico.com.pico.exhibition.connect.Fragment.Search.ShowAllRecommendFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.UserParser;

public class MyCollectionFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView show;

    /**
     * reLoad reads this adapter's data, so it must exist before setData registers the fragment for
     * events.
     */
    private MyCollectionAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_my_clooection;
    }

    @Override
    protected void initView(View mainView) {
        fitStatusBar(mainView);
        show = (RecyclerView)mainView.findViewById(R.id.only_recycler);
        // mainGroup is the Context for both the layout manager and the adapter.
        show.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new MyCollectionAdapter(mainGroup);
        show.setAdapter(adapter);
        ((TextView)mainView.findViewById(R.id.title_name_str)).setText(R.string.my_collection);
    }

    @Override
    protected void initEvent(View mainView) {
        mainView.findViewById(R.id.title_back_function).setOnClickListener(this);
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
        loadData(null);
    }

    @Subscribe
    public void reLoad(EventCollectionDataUpDataModel model){
        // Passes the adapter's current list as history, so rows the user expanded stay expanded
        // after the refresh instead of going back to their parsed default.
        loadData(adapter.getData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_function:
                // After popping the back stack, posts EventFragmentBackModel(CHILD_BASE_GRADE) so that
                // subscribers learn of the back navigation.
                AppFragmentManager.getAppManager().popBackStackFragment(ShowAllRecommendFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }

    /**
     * 加载数据
     * 传入 history 数据, 以便保留各条目原有的展开状态
     * @param history 原始的收藏数据
     */
    private void loadData(final ArrayList<HomerSearchModel> history) {
        showLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().mycollection();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, urlData,
                response -> {
                    // Hides the loading indicator first, so it clears on both success and a
                    // server-reported failure.
                    hideLoading();
                    PICOBaseModel baseModel = UserParser.getMyCollectionData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE){
                        // The unchecked cast relies on getMyCollectionData storing an ArrayList of
                        // HomerSearchModel as the result whenever the code is SUCCESS_CODE.
                        ArrayList<HomerSearchModel> info = (ArrayList<HomerSearchModel>) baseModel.getResult();
                        if(history != null){
                            // Flags are copied by position, not by item: with 3 history items and
                            // 5 new ones, items 0–2 take the old flags and 3–4 keep their parsed
                            // values; history entries past info's size are ignored.
                            for(int i = 0; i < info.size(); i ++){
                                if(history.size() > i){
                                    info.get(i).setShowAll(history.get(i).isShowAll());
                                }
                            }
                        }
                        adapter.addData(info);
                    } else if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    }
                }, error -> {
            hideLoading();
            error.printStackTrace();
            // The same attachment guard matters more here, since getString throws on a detached
            // fragment.
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the POST body, which here comes from
                // getDataNullParams.
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };
        // 30-second initial timeout and one retry; with a multiplier of 1.0, Volley adds 30000 ×
        // 1.0 to the timeout, so the retry waits up to 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
