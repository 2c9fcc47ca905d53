/*
 * Shows paged search results of messages in a pull-to-refresh list, loaded from the server with
 * Volley. reLoadData starts a search for a new key, onRefresh reloads page 1 with the current key,
 * and onMoreAsked fetches the next page while hasMore is true. Each load captures key and page
 * when it is sent. A reply changes the list only if the key still matches, and then page advances.
 * The fields page, hasMore and key are shared by all three paths, and each reply writes into the
 * adapter that setData builds.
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
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import pico.com.pico.exhibition.connect.Adapter.MessageFragmentAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.MessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.MessageParser;

/**
 * 搜索 消息界面
 */

public class FriendSearchMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    /**
     * Found in initView, and used by initEvent, setData and onMoreAsked, so it is null until
     * initView has run.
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
     * Built in setData. Successful replies add their items to it along with the page number they
     * were fetched for.
     */
    private MessageFragmentAdapter adapter;
    /**
     * Stays null until reLoadData runs, so onRefresh or paging before that sends a null key.
     */
    private String key;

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
        adapter = new MessageFragmentAdapter(mainGroup, this);
        only.setLayoutManager(new LinearLayoutManager(getContext()));
        only.setAdapter(adapter);
    }

    /**
     * Resets paging before storing the key, so the request captures page 1 and the new key.
     * Example: with page at 3, reLoadData("ab") sends page 1 with "ab", and a late reply for the
     * old key is then dropped by the key check.
     */
    public void reLoadData(String key) {
        page = 1;
        hasMore = true;
        this.key = key;
        loadData();
    }

    private void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().messageList();
        // Each load asks for the current page and key, whatever is sent after it; the page number
        // moves on only after a non-empty result.
        final String askedKey = key;
        final int asked = page;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            // TextUtils.equals treats two nulls as equal, so replies sent before any key was set
            // still match.
            if (!TextUtils.equals(askedKey, key)) {
                return; // an earlier search's reply: the newer search fills the list
            }
            PICOBaseModel baseModel = MessageParser.getContactsMessageData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ArrayList<MessageModel> info = (ArrayList<MessageModel>) baseModel.getResult();
                // A null or empty list ends paging, so onMoreAsked stops loading. An empty first
                // page replaces the results of the previous key.
                if (info == null || info.size() == 0) {
                    hasMore = false;
                    if (asked == 1) {
                        // info may be null here and is passed to addData unchanged.
                        adapter.addData(asked, info);
                    }
                } else {
                    // addData gets the page the items belong to, and page moves past it.
                    adapter.addData(asked, info);
                    page = asked + 1;
                }
            } else {
                // A code other than success leaves page and hasMore as they were, so the next
                // scroll asks for the same page again.
                if(isAdded()) {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            // A network error also leaves page and hasMore unchanged, and the list is redrawn as
            // it stands.
            adapter.notifyDataSetChanged();
            error.printStackTrace();
            if(isAdded())
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the captured values are used
                // rather than the live fields.
                return PICOUrlUtil.getMessageListData(mainGroup, asked,askedKey);
            }
        };
        // 30 s timeout and one retry. With a multiplier of 1.0 the retry keeps the same timeout.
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
        // The spinner is hidden first, so it also goes away when hasMore is false and nothing
        // loads.
        only.hideMoreProgress();
        if (hasMore) {
            loadData();
        }
    }
}
