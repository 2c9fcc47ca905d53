/*
 * Shows the full list of recommended items and reloads it when collection data changes. setData
 * registers with EventBus and makes a first request with no history. Each
 * EventCollectionDataUpDataModel runs loadData again with the adapter's current items, so the
 * per-item showAll flags survive the reload. The back button pops this fragment and posts an
 * EventFragmentBackModel for MainActivity.CHILD_BASE_GRADE. The registration lasts until
 * onDestroy.
 */
package pico.com.pico.exhibition.connect.Fragment.Search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import pico.com.pico.exhibition.connect.Adapter.ShowAllAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.HomeParser;

/**
 * Class:  全部推荐
 */
public class ShowAllRecommendFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView show;
    private ShowAllAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_show_all_recommend;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        show = (RecyclerView) view.findViewById(R.id.only_recycler);
        show.setLayoutManager(new LinearLayoutManager(mainGroup));
        // The empty second argument fills the slot where ShowSearchResultSearchFragment passes its
        // search keyword.
        adapter = new ShowAllAdapter(mainGroup, "");
        show.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);
        loadData(null);
    }

    @Subscribe
    public void reLoadData(EventCollectionDataUpDataModel event) {
        // Passing the items currently shown carries their showAll flags over to the reloaded list.
        loadData(adapter.getData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(ShowAllRecommendFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }

    /**
     * history is null for a fresh load; otherwise it holds the items shown before and is used only
     * for their flags.
     */
    private void loadData(ArrayList<HomerSearchModel> history) {
        String urlData = PICOUrlAddressManager.getInstance().recommendsall();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = HomeParser.getHomerRecommendAllData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ArrayList<HomerSearchModel> info = (ArrayList<HomerSearchModel>) baseModel.getResult();
                        // showAll flags are copied by position: new item i takes old item i's
                        // flag, as far as both lists go.
                        if (history != null) {
                            // With 3 old items and 2 new ones, flags 0 and 1 are copied. With 2
                            // old and 3 new, the third new item keeps the flag the parser gave it.
                            for (int i = 0; i < history.size() && i < info.size(); i++) {
                                info.get(i).setShowAll(history.get(i).isShowAll());
                            }
                        }
                        adapter.addData(info);
                    } else {
                        // The failure toast needs getActivity, so it is skipped once the fragment
                        // is detached; hideLoading has already run.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };
        // 30000 ms timeout and one retry with multiplier 1, so the retry may take up to 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
