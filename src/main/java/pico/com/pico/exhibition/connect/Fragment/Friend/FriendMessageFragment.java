/*
 * Lists the user's message conversations page by page, with pull-to-refresh, load-more, a
 * confirmed delete for each conversation and an unread count posted for each page that has
 * entries. setData registers for EventBus, wires the adapter and loads page 1. onRefresh, reLoad
 * and a successful delete each reset pageNum to 1 and hasMore to true before loading again.
 * loadData hands each page to the adapter with its page number and advances pageNum only on a
 * non-empty page. reLoad runs when FriendMessageDetailFragment posts
 * EventRefreshFriendMessageModel after a send or a message action.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

import pico.com.pico.exhibition.connect.Adapter.MessageFragmentAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshFriendMessageModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadMessage;
import pico.com.pico.exhibition.connect.Model.MessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.MessageParser;

/**
 * 留言
 */

public class FriendMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private SuperRecyclerView only;
    private MessageFragmentAdapter adapter;
    private int pageNum=1;
    /**
     * Set false by an empty or null page. onMoreAsked then stops requesting until a refresh resets
     * it.
     */
    private boolean hasMore=true;

    @Override
    protected int initLayoutId() {
        return R.layout.only_recycle_super;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        only = view.findViewById(R.id.only_recycler);
    }

    @Override
    protected void initEvent(View view) {
        only.setRefreshListener(this);
        only.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);
        adapter = new MessageFragmentAdapter(getActivity(),this);
        only.setLayoutManager(new LinearLayoutManager(getContext()));
        only.setAdapter(adapter);
        loadData();
        // The adapter's delete callback opens a confirmation dialog sized to the full display.
        // done only closes it; go_on closes it and then deletes the conversation.
        adapter.setListener(new MessageFragmentAdapter.DeleteMessageItem() {
            @Override
            public void onDeleteItem(MessageModel model) {
                final Dialog dialog = new Dialog(getContext(), R.style.dialog_loaing);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
                TextView text = view.findViewById(R.id.text);
                text.setText(getString(R.string.delete_conversation));
                dialog.setContentView(view, layoutParams);
                view.findViewById(R.id.done).setOnClickListener(v -> {
                    if (dialog != null)
                        dialog.dismiss();
                });
                view.findViewById(R.id.go_on).setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                        delMessageItem(model);
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNum=1;
        hasMore=true;
        loadData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The more-progress indicator is hidden at once; the next page is requested only while
        // hasMore holds.
        only.hideMoreProgress();
        if (hasMore) {
            loadData();
        }
    }

    @Subscribe
    public void reLoad(EventRefreshFriendMessageModel eventRefreshFriendMessageModel) {
        // Posted by FriendMessageDetailFragment after a successful send or message action; it
        // restarts the list from page 1.
        onRefresh();
    }

    /*
     * 删除留言会话
     * */
    private void delMessageItem(final MessageModel model) {
        // Deletes the whole conversation for model's fromid. On success it shows a toast while
        // attached, resets paging and reloads from page 1.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().delMessageItem();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                if (isAdded()) {
                    ToastUtil.showToast(getContext(), getString(R.string.success));
                }
                pageNum = 1;
                hasMore = true;
                showPICOLoading(true);
                loadData();
            } else if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            // On failure the list is only redrawn; pageNum and hasMore stay unchanged.
            adapter.notifyDataSetChanged();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDelMessageItemData(getActivity(), String.valueOf(model.getFromid()));
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void loadData() {
        // Requests the conversation page held in pageNum, with an empty string as the last
        // parameter.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().messageList();
        final int page = pageNum; // the page this request asks for, however many are in flight
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = MessageParser.getContactsMessageData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        // pageNum moves past the page asked for only after it comes back non-empty,
                        // so a failed or empty response leaves the next request asking for it again.
                        ArrayList<MessageModel> info = (ArrayList<MessageModel>) baseModel.getResult();
                        if (info != null && info.size() != 0) {
                            adapter.addData(page,info);
                            // 统计当前分页列表的未读消息数
                            initUnReadNum(info);
                            pageNum = page + 1;
                        } else {
                            hasMore=false;
                            // An empty or null page is still passed to the adapter with its page
                            // number, and clearing hasMore stops further load-more requests.
                            adapter.addData(page,info);
                        }
                    } else if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    adapter.notifyDataSetChanged();
                    error.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The page loadData took, however many requests are in flight.
                return PICOUrlUtil.getMessageListData(getActivity(), page, "");
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void initUnReadNum(ArrayList<MessageModel> messageModels) {
        // Sums getUnread over the entries of the page just loaded, not the whole list, and posts
        // the sum. For example, unread counts 2, 0 and 3 post 5. It is only called for non-empty
        // pages.
        int msgCount = 0;
        for (MessageModel messageModel : messageModels) {
            msgCount += messageModel.getUnread();
        }
            EventBus.getDefault().post(new EventUnReadMessage(msgCount));
    }

}
