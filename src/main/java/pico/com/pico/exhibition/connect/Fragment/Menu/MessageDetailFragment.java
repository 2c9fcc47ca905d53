/*
 * Shows the message history with one contact and sends new messages to that contact. setData sets
 * the title and adapter and loads page 1; loadData fetches each further page when the list asks
 * for more, until an empty page clears hasMore. A successful send resets paging and posts refresh
 * events, and position decides whether this screen reloads itself and which back event it posts. A
 * global layout listener resizes a spacer view so the input row stays above the soft keyboard.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.FriendMessageDetailAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshAddFriendModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshFriendMessageModel;
import pico.com.pico.exhibition.connect.Model.FriendMessageDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.MessageParser;

public class MessageDetailFragment extends BaseFragment implements View.OnClickListener, OnMoreListener {

    private TextView title;
    private SuperRecyclerView show;
    /**
     * The next page to request, starting at 1. It rises after each non-empty page and returns to 1
     * after a successful send.
     */
    private int pageNum = 1;
    private FriendMessageDetailAdapter adapter;
    private ContactsModel contactsModel;
    /**
     * Cleared by an empty page, which stops onMoreAsked from loading; only a successful send sets
     * it again.
     */
    private boolean hasMore = true;
    private EditText input;
    private RelativeLayout sendLayout;
    private View mTaoLun;
    private ImageView keyboard;
    /**
     * A spacer whose height controlKeyboardLayout sets to the keyboard overlap, or to 0 while the
     * keyboard is hidden.
     */
    private View keyboardView;
    /**
     * Passed on in EventRefreshAddFriendModel. With -1 the screen reloads itself after a send and
     * posts CHILD_OTHER_GRADE on back.
     */
    private int position;

    /**
     * contactsModel must be non-null and hold a numeric attendee id, because setData and every
     * request read it. A position of -1 changes what happens after sending and on back.
     */
    public static MessageDetailFragment newInit(ContactsModel contactsModel, int position) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.contactsModel = contactsModel;
        fragment.position = position;
        return fragment;
    }


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_message_detail;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        input = view.findViewById(R.id.input);
        show = view.findViewById(R.id.show_content);
        title = view.findViewById(R.id.title_name_str);
        sendLayout = view.findViewById(R.id.send_layout);
        mTaoLun = view.findViewById(R.id.mTaoLun);
        keyboard = view.findViewById(R.id.show_keyboard);
        keyboardView = view.findViewById(R.id.keyboard);
        // Reverse layout with stack-from-end draws item 0 at the bottom, so scrollToPosition(0) in
        // loadData moves to the bottom of the list.
        LinearLayoutManager manager = new LinearLayoutManager(mainGroup);
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        show.setLayoutManager(manager);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.show_keyboard).setOnClickListener(this);
        view.findViewById(R.id.send).setOnClickListener(this);
        show.setOnMoreListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing, for example "a", shows the send row and hides the keyboard button.
                // Clearing the field swaps them back, which also happens when onClick clears it
                // after a send.
                if (s.length() > 0) {
                    sendLayout.setVisibility(View.VISIBLE);
                    keyboard.setVisibility(View.INVISIBLE);
                } else {
                    sendLayout.setVisibility(View.GONE);
                    keyboard.setVisibility(View.VISIBLE);
                }
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs both when the field gains focus and when it loses it, with the discussion
                // root and the input row looked up from the fragment view.
                controlKeyboardLayout(view.findViewById(R.id.mTaoLun), view.findViewById(R.id.input_message_layout));
            }
        });
    }

    //需要根据软键盘的大小去动态改变listview底部控件的高度
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // The listener fires on every layout pass of the window, so the spacer follows the
        // keyboard as it opens and closes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取root在窗体的可视区域
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);

                //获取root在窗体的不可视区域高度(被遮挡的高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                Log.e("DEBUG", "不可视区域高度: " + rootInvisibleHeight);

                //若不可视区域高度大于200，则键盘显示
                if (rootInvisibleHeight > 200) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);

                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    Log.e("DEBUG", "srollHeight: " + srollHeight);
                    // Example: a root view of 1920 px with a visible bottom of 1100 gives 820,
                    // which is above 200, so the keyboard counts as shown. An input row at y 1000
                    // with height 150 ends at 1150, so the spacer gets 1150 - 1100 = 50 px. A
                    // result of zero or less leaves the spacer as it was.
                    if (srollHeight > 0) {
                        // The cast needs the spacer's parent to be a LinearLayout; any other
                        // parent type would throw ClassCastException.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
                        params.height = srollHeight;
                        keyboardView.setLayoutParams(params);
                    }
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
                    params.height = 0;
                    keyboardView.setLayoutParams(params);
                    //键盘隐藏
                }
            }
        });
    }

    @Override
    protected void setData() {
        title.setText(contactsModel.getFullname());
        adapter = new FriendMessageDetailAdapter(mainGroup);
        show.setAdapter(adapter);
        loadData(true);
    }

    /**
     * Loads the page in pageNum and hands it to the adapter; with scroll true the list then jumps
     * to item 0. setData, and a send with position -1, pass true; onMoreAsked passes false.
     */
    private void loadData(final boolean scroll) {
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().messageHistoryList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = MessageParser.getContactsMessageHistoryData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ArrayList<FriendMessageDetailModel> info = (ArrayList<FriendMessageDetailModel>) baseModel.getResult();
                // A missing or empty page ends paging and refreshes the list without advancing
                // pageNum. A page with items goes to the adapter with its page number and the
                // contact's id, and then pageNum moves on, for example from 1 to 2.
                if (info == null || info.size() == 0) {
                    hasMore = false;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addData(pageNum, info, Integer.parseInt(contactsModel.getAttendeeid()));
                    pageNum++;
                }
                if (scroll) {
                    show.getRecyclerView().scrollToPosition(0);
                }
            } else {
                // The fragment may be detached by the time the reply comes, and the toast needs
                // its activity.
                if (getActivity() == null || !isAdded())
                    return;
                ToastUtil.showToast(getActivity(), baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            adapter.notifyDataSetChanged();
            error.printStackTrace();
            if (getActivity() == null || !isAdded())
                return;
            ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it sends the request, so pageNum is read at that moment.
                // Integer.parseInt throws NumberFormatException if the attendee id is not numeric.
                return PICOUrlUtil.getMessageHistoryData(getActivity(), pageNum, Integer.parseInt(contactsModel.getAttendeeid()));
            }
        };
        // One retry is allowed, and Volley doubles the 30 s timeout for it, so a request can take
        // up to about 90 s in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void sendMessage(String msg) {
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().sendMessage();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    // Paging restarts at page 1, so the next history load fetches from the start.
                    pageNum = 1;
                    hasMore = true;
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, getString(R.string.send_successful));
                    }
                    EventBus.getDefault().post(new EventRefreshFriendMessageModel());
                    // With -1 this screen reloads page 1 and scrolls to item 0. Otherwise
                    // EventRefreshAddFriendModel carries position to its subscribers, and nothing
                    // reloads here.
                    if (position == -1) {
                        EventBus.getDefault().post(new EventRefreshFriendMessageModel());
                        loadData(true);
                    } else
                        EventBus.getDefault().post(new EventRefreshAddFriendModel(position));
                } else {
                    if (getActivity() == null || !isAdded())
                        return;
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded())
                return;
            ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getSendMessageParams(getActivity(), contactsModel.getAttendeeid(), msg, 1 + "");
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The footer spinner is hidden at once. Loading is skipped while hasMore is false, so a
        // list that has reached its end asks for nothing until a send resets it.
        show.hideMoreProgress();
        if (hasMore) {
            loadData(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_keyboard:
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                KeyboardUtils.setInputMethod(mainGroup, input, true);
                break;
            case R.id.send:
                // The text is read before the field is cleared, and the request keeps that copy in
                // msg. The request runs in the background, so the field empties and the keyboard
                // hides without waiting for the reply.
                sendMessage(input.getText().toString());
                input.setText("");
                KeyboardUtils.setHideInputMethod(mainGroup);
                break;
            case R.id.title_back_function:
                // Pops this fragment first, then tells the host which level it returns to:
                // CHILD_OTHER_GRADE for position -1 and CHILD_BASE_GRADE otherwise.
                AppFragmentManager.getAppManager().popBackStackFragment(MessageDetailFragment.class);
                if (position == -1)
                    EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                else
                    EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }
}
