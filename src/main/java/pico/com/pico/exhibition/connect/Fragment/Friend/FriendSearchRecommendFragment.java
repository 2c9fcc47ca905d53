/*
 * Lists contact search results as recommendations in a paged, pull-to-refresh list, and lets the
 * user send a friend request from a row. reLoadData sets a key and restarts at page 1, onRefresh
 * reloads page 1, and onMoreAsked loads the next page while hasMore is true. Each request captures
 * key and page, and its reply is dropped unless the key still matches. The adapter reports an
 * add-friend tap through an AddFriend hook, which calls sendMessage. That request's reply updates
 * the same ContactsModel in place and redraws the list.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import pico.com.pico.exhibition.connect.Adapter.FriendRecommendAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.MessageFriendQuestModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.FriendParser;
import pico.com.pico.exhibition.connect.net.parser.MessageParser;

/**
 * 搜索 推荐界面
 */

public class FriendSearchRecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    /**
     * Found in initView. initEvent, setData, onMoreAsked and the load error path all use it, so it
     * is null before initView runs.
     */
    private SuperRecyclerView only;
    /**
     * 是否有更多
     **/
    private boolean hasMore = true;
    /**
     * 页码
     **/
    private int page = 1;
    /**
     * Stays null until reLoadData runs, so a refresh or scroll before that searches with a null
     * key.
     */
    private String key;
    /**
     * Created once and kept, so loaded rows survive if setData runs again.
     */
    private FriendRecommendAdapter adapter;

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
        if (adapter == null) {
            adapter = new FriendRecommendAdapter(mainGroup, this);
        }
        // The hook and the layout manager are set again on every setData call, even when the
        // adapter is reused.
        adapter.setAddFriendInterface(new FriendRecommendAdapter.AddFriend() {
            @Override
            public void addFriend(ContactsModel model, int position) {
                // Rows whose maxlimit flag is set send nothing. sendMessage refreshes that flag
                // from the server's reply.
                if (!model.isMaxlimit())
                    sendMessage(model);
            }
        });
        only.setLayoutManager(new LinearLayoutManager(getContext()));
        only.setAdapter(adapter);
    }

    /**
     * Resets paging before storing the key, so the request captures page 1 with the new key.
     * Example: after two pages for "a", reLoadData("b") sends page 1 for "b", and a late reply for
     * "a" fails the key check.
     */
    public void reLoadData(String key) {
        page = 1;
        hasMore = true;
        this.key = key;
        loadData();
    }

    /**
     * Public, so other code can trigger a load of the current key at the current page.
     */
    public void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().contactsList();
        // The key and page this request asks for, whatever is sent after it.
        final String askedKey = key;
        final int asked = page;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            // TextUtils.equals treats two nulls as equal, so replies sent while no key was set are
            // still applied.
            if (!TextUtils.equals(askedKey, key)) {
                return; // an earlier search's reply: the newer search fills the list
            }
            PICOBaseModel baseModel = FriendParser.getContactsListData(response);
            // A non-empty page moves page past it; an empty one ends paging, and an empty first
            // page still replaces an earlier result list.
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ArrayList<ContactsModel> info = (ArrayList<ContactsModel>) baseModel.getResult();
                if (info != null && info.size() != 0) {
                    adapter.addData(asked, info);
                    page = asked + 1;
                } else {
                    hasMore = false;
                    if (asked == 1) {
                        // info may be null here and goes to addData unchanged.
                        adapter.addData(asked, info);
                    }
                }
            } else {
                // Other codes leave page and hasMore untouched, so the next scroll retries the
                // same page.
                if(isAdded()) {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            // Both the load-more and the refresh spinners are cleared, and page and hasMore stay
            // as they were for a retry.
            only.hideMoreProgress();
            only.hideProgress();
            error.printStackTrace();
            // getString needs an attached fragment, so the toast is skipped once the fragment has
            // been detached.
            if (getActivity() != null && isAdded())
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The key and page loadData took. The other arguments are fixed for this search.
                return PICOUrlUtil.getContactsListParams(mainGroup, askedKey, "-1", "-1", "", "1", -1, asked);
            }
        };
        // 30 s timeout and one retry. A multiplier of 1.0 keeps the timeout unchanged for the
        // retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 发送交友申请
     */
    private void sendMessage(final ContactsModel contactsModel) {
        // Posts a friend request for the row's attendee. The reply's fields are copied into the
        // same ContactsModel object the adapter holds, so notifyDataSetChanged shows the new state
        // on that row.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().sendFrindRequest();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = MessageParser.frindrequestParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, getString(R.string.send_successful));
                    }
                    // On success the result is expected to be a MessageFriendQuestModel. Its
                    // contact type is stored as a String on the contact.
                    MessageFriendQuestModel model = (MessageFriendQuestModel) baseModel.getResult();
                    contactsModel.setMaxlimit(model.isMaxlimit());
                    contactsModel.setContacttype(String.valueOf(model.getContacttype()));
                    contactsModel.setTypename(model.getTypename());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The attendee id comes from the tapped row, and the other two arguments are
                // fixed.
                return PICOUrlUtil.getSendMessageParams(mainGroup, contactsModel.getAttendeeid(), "", "1");
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the current key and restarts at page 1.
        page = 1;
        hasMore = true;
        loadData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The spinner is hidden before the check, so it also clears when there are no more pages.
        only.hideMoreProgress();
        if (hasMore) {
            loadData();
        }
    }
}
