/*
 * Shows a paged list of contacts from the contacts-list endpoint in a FriendRecommendAdapter.
 * setData registers with EventBus, attaches the adapter and loads page 1. Swipe-to-refresh
 * restarts from page 1, and the load-more callback asks for the next page until an empty page
 * clears hasMore. pageNum and hasMore are shared by these paths, and only a successful non-empty
 * reply moves pageNum forward. An EventRefreshAddFriendModel event passes its position to the
 * adapter's single-item refresh.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Adapter.FriendRecommendAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshAddFriendModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.FriendParser;

public class FriendRecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private SuperRecyclerView only;

    private FriendRecommendAdapter adapter;
    /**
     * Next page to request, counting from 1; it becomes page + 1 only after a non-empty reply, so
     * a failed load asks for the same page again on the next scroll.
     */
    private int pageNum = 1;
    /**
     * Cleared by the first empty page; onMoreAsked then sends nothing until onRefresh sets it back
     * to true.
     */
    private boolean hasMore = true;
    @Override
    protected int initLayoutId() {
        return R.layout.only_recycle_super;
    }

    @Override
    protected void initView(View view) {
        only = (SuperRecyclerView) view.findViewById(R.id.only_recycler);
    }

    @Override
    protected void initEvent(View view) {
        only.setRefreshListener(this);
        only.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);
        // Reuses an adapter that getAdapter may already have created, so outside callers and the
        // list share one instance.
        if(adapter == null){
            adapter = new FriendRecommendAdapter(getActivity(), this);
        }
        only.setLayoutManager(new LinearLayoutManager(getContext()));
        only.setAdapter(adapter);
        loadData();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        hasMore = true;
        loadData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The footer spinner is hidden at once, whether or not a request follows.
        only.hideMoreProgress();
        if(hasMore){
            loadData();
        }
    }


    @Subscribe
    public void eventRefreshAddFriend(EventRefreshAddFriendModel model){
        if(adapter != null){
            adapter.reFreshAddFriendItem(model.getPosition());
        }
    }

    /**
     * Creates the adapter lazily with the same arguments as setData, so it works even before the
     * view is set up.
     */
    public FriendRecommendAdapter getAdapter(){
        if(adapter == null){
            adapter = new FriendRecommendAdapter(getActivity(), this);
        }
        return adapter;
    }

    public void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().contactsList();
        final int page = pageNum; // the page this request asks for, however many are in flight
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = FriendParser.getContactsListData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ArrayList<ContactsModel> info = (ArrayList<ContactsModel>) baseModel.getResult();
                // Example: page 1 returns 10 contacts, so they are added as page 1 and pageNum
                // becomes 2; if page 2 then returns none, hasMore turns false and pageNum stays 2.
                if (info != null && info.size() != 0) {
                    adapter.addData(page, info);
                    pageNum = page + 1;
                }else {
                    hasMore = false;
                    // An empty first page is still handed to the adapter, with the empty or null
                    // list, while empty later pages are dropped.
                    if(page == 1){
                        adapter.addData(page,info);
                    }
                }
            } else {
                // Showing the server message needs an attached fragment, so it is skipped once the
                // fragment has left its activity.
                if (getActivity() != null && isAdded()) {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            // On failure both the load-more and refresh spinners are hidden; pageNum is untouched,
            // so the same page is asked for again.
            only.hideMoreProgress();
            only.hideProgress();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The captured page, not the live pageNum, goes into the form, so a Volley retry
                // of this request posts the same page number.
                return PICOUrlUtil.getContactsListParams(getActivity(),"","-1","-1","","1",-1,page);
            }
        };
        // Volley policy: 30000 ms timeout and one retry, whose timeout grows by the multiplier 1
        // to 30000 + 30000 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
