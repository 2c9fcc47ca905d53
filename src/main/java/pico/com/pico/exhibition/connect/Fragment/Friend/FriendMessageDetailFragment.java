/*
 * Shows the message history with one contact, lets the user send a new message or act on a single
 * message, and keeps the input row above the soft keyboard. newInit puts the contact's
 * MessageModel in the arguments and saves its fromid under at_message_fromid, which onDestroy
 * clears. setData reads the model back, registers for EventBus and loads page 1. History pages
 * come from POST requests whose responses go through the adapter, and pageNum and hasMore are
 * shared by loadData, onMoreAsked, refreshMessage and the send and processing callbacks. A
 * successful send or processing action resets paging, reloads from page 1 and posts
 * EventRefreshFriendMessageModel, which FriendMessageFragment answers by refreshing its
 * conversation list.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.FriendMessageDetailAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventAtMessageRefreshModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshFriendMessageModel;
import pico.com.pico.exhibition.connect.Model.FriendMessageDetailModel;
import pico.com.pico.exhibition.connect.Model.MessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.MessageParser;

/**
 * 留言详情
 */

public class FriendMessageDetailFragment extends BaseFragment implements OnMoreListener, View.OnClickListener {


    private MessageModel messageModel;
    private SuperRecyclerView show;
    private FriendMessageDetailAdapter adapter;
    /**
     * Cleared when a page comes back empty or null. While it is false onMoreAsked requests
     * nothing, until a refresh event, a send or a processing success sets it again.
     */
    private boolean hasMore=true;
    /**
     * Next history page to request, starting at 1. Each reset path (refresh event, send,
     * processing) puts it back to 1 before loading.
     */
    private int pageNum=1;
    private TextView title;
    private EditText input;
    private RelativeLayout sendLayout;
    private ImageView keyboard;
    private View mTaoLun;
    /**
     * Spacer whose height controlKeyboardLayout sets to lift the input row above the keyboard, and
     * sets to 0 when the keyboard is judged hidden.
     */
    private View keyboardView;

    public static FriendMessageDetailFragment newInit(MessageModel messageModel) {
        FriendMessageDetailFragment fragment = new FriendMessageDetailFragment();
        fragment.messageModel = messageModel;
        // Kept in the arguments too, for the instance the system recreates through the empty
        // constructor.
        Bundle args = new Bundle();
        args.putParcelable("messageModel", messageModel);
        fragment.setArguments(args);
        // The contact's fromid stays saved under at_message_fromid while this screen lives;
        // onDestroy overwrites it with an empty string.
        AppUtil.saveParam("at_message_fromid", messageModel.getFromid());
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
        sendLayout = view.findViewById(R.id.send_layout);//发送布局
        keyboard = view.findViewById(R.id.show_keyboard);//显示键盘
        mTaoLun = view.findViewById(R.id.mTaoLun);
        keyboardView = view.findViewById(R.id.keyboard);
        // Reverse layout with stack-from-end puts adapter position 0 at the bottom and higher
        // positions above it, so scrolling to position 0 in loadData shows the bottom of the list.
        LinearLayoutManager manager=new LinearLayoutManager(mainGroup);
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
                // Non-empty text swaps the keyboard button for the send layout. Clearing the text,
                // as the send click does, swaps them back.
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
                // The first focus change registers the global layout listener on mTaoLun, which
                // then follows the keyboard on every layout; this listener is dropped, so no
                // second one is added.
                controlKeyboardLayout(mTaoLun, view.findViewById(R.id.input_message_layout));
                input.setOnFocusChangeListener(null);
            }
        });

    }

    /**
     * 根据软键盘调整布局
     *
     * @param root        最外层布局，用于计算可视区域
     * @param scrollToView 被键盘遮挡的scrollToView，调整keyboardView高度使scrollToView在可视区域的底部
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // The listener is never removed, so it runs on every layout of root for the life of the
        // view tree and reacts each time the keyboard opens or closes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于200，则键盘显示
                Log.e("DEBUG", "不可视区域高度: " + rootInvisibleHeight);
                // Example: a root view 1920 px tall with a visible frame bottom of 1100 gives 820,
                // above the 200 px threshold, so the keyboard counts as shown.
                if (rootInvisibleHeight > 200) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算需要的高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    Log.e("DEBUG", "srollHeight: " + srollHeight);
                    // Example: an input layout at window y 1800 and 100 px tall, with visible
                    // bottom 1100, gives 1900 - 1100 = 800, which becomes the spacer height. Once
                    // the row has been lifted the value is 0 or less, and the spacer keeps its
                    // last height.
                    if (srollHeight > 0) {
                        // keyboardView's parent must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
                        params.height = srollHeight;
                        keyboardView.setLayoutParams(params);
                    }
                } else {
                    // Keyboard judged hidden: the spacer collapses and the input row returns to
                    // the bottom.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
                    params.height = 0;
                    keyboardView.setLayoutParams(params);
                }
            }
        });
    }
    /**
     * Looks up the platform dimension navigation_bar_height by name at runtime and returns its
     * size in pixels.
     */
    private int getNavigationBarHeight() {
        Resources resources = mainGroup.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Override
    public void onDestroy() {
        // Clears the fromid saved by newInit and unregisters from EventBus, matching the register
        // call in setData.
        AppUtil.saveParam("at_message_fromid", "");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);
        // Registration comes before the first load. The model is read from the arguments because
        // the field is set only on the instance that newInit built.
        messageModel = getArguments().getParcelable("messageModel");
        title.setText(messageModel.getNickname());
        adapter = new FriendMessageDetailAdapter(mainGroup);
        show.setAdapter(adapter);
        loadData(true);

        // Adapter actions on a single message go to msgprocessing with that message's id and the
        // action type.
        adapter.setMsgProcessing(new FriendMessageDetailAdapter.MsgProcessing() {
            @Override
            public void onMsgProcessing(int msgId, int type) {
                msgprocessing(msgId, type);
            }
        });
    }

    /**
     * On EventAtMessageRefreshModel, paging restarts at page 1 and the reload scrolls to the
     * bottom.
     */
    @Subscribe
    public void refreshMessage(EventAtMessageRefreshModel eventAtMessageRefreshModel){
        hasMore=true;
        pageNum=1;
        loadData(true);
    }
    /**
     * isBottom true scrolls to position 0 after a successful response; the first load and every
     * reset pass it. onMoreAsked passes false, so paging further keeps the user's place. A server
     * error code shows a toast only while the fragment is attached, and pageNum and hasMore stay
     * as they were.
     */
    private void loadData(boolean isBottom) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().messageHistoryList();
        final int page = pageNum; // the page this request asks for, however many are in flight
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = MessageParser.getContactsMessageHistoryData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ArrayList<FriendMessageDetailModel> info = (ArrayList<FriendMessageDetailModel>)
                        baseModel.getResult();
                // pageNum moves past the page asked for only after it comes back non-empty. An
                // empty or null page stops further loads through hasMore = false.
                if (info != null && info.size() != 0) {
                    adapter.addData(page, info, messageModel.getFromid());
                    pageNum = page + 1;
                } else {
                    hasMore = false;
                    // Nothing is added here; the notify only redraws the data already held.
                    adapter.notifyDataSetChanged();
                }
                if (isBottom) {
                    show.getRecyclerView().scrollToPosition(0);
                }
            } else if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }
        }, error -> {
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
                return PICOUrlUtil.getMessageHistoryData(getActivity(), page, messageModel.getFromid());
            }
        };
        // 30 s initial timeout and at most one retry; the 1.0 multiplier grows the retry's timeout
        // to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 发送留言
     *
     * @param msg
     */
    private void sendMessage(final String msg) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().sendMessage();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, urlData, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    pageNum = 1;
                    hasMore = true;
                    loadData(true);
                    // FriendMessageFragment.reLoad subscribes to this event and refreshes its list
                    // from page 1.
                    EventBus.getDefault().post(new EventRefreshFriendMessageModel());
                } else if (getActivity() != null && isAdded()) {
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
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
                return PICOUrlUtil.getSendMessageParams(getActivity(), String
                        .valueOf(messageModel.getFromid()), msg,"0");
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 留言处理
     *
     * @param msgid 留言id
     * @param type  处理类型
     */
    private void msgprocessing(final int msgid, final int type) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().msgprocessing();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, urlData, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    pageNum = 1;
                    hasMore = true;
                    loadData(true);
                    EventBus.getDefault().post(new EventRefreshFriendMessageModel());
                } else if (getActivity() != null && isAdded()) {
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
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
                return PICOUrlUtil.getMsgprocessingParams(getActivity(), String
                        .valueOf(msgid), String.valueOf(type));
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }


    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The more-progress indicator is hidden at once, since loadData shows its own loading
        // indicator. With hasMore false no request is made.
        show.hideMoreProgress();
        if (hasMore) {
            loadData(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //留言详情界面返回
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(FriendMessageDetailFragment.class);
                // Besides popping itself, posts EventFragmentBackModel with
                // MainActivity.CHILD_BASE_GRADE so subscribers learn of the back step.
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            //显示键盘
            case R.id.show_keyboard:
                // The input is made focusable in both modes before the input method is asked to
                // open for it.
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                KeyboardUtils.setInputMethod(mainGroup, input, true);
                break;
            //发送留言
            case R.id.send:
                // The text is read before the field is cleared. Clearing it fires afterTextChanged
                // with empty text, which hides the send layout again.
                sendMessage(input.getText().toString());
                input.setText("");
                KeyboardUtils.setHideInputMethod(mainGroup);
                break;
            default:
                break;
        }
    }
}
