/*
 * Shows the user's avatar, a connection light and an unread-message count, and reacts to EventBus
 * commands about picked-up cards or info. A SHOW_DIALOG command opens a five-second dialog and
 * posts the Bluetooth name and MAC to the pickupinfo endpoint, and the parsed PickBlueModel is
 * kept in a field. When the user asks for details, a stored result picks the page to open; if it
 * has not arrived yet, the imWait flag makes the response handler open it. A failed lookup records
 * the name and MAC through KAAPAUtil and shows a toast. Closing the dialog posts START_SCAN, and
 * setData's EventBus registration is undone in onDestroyView.
 */
package pico.com.pico.exhibition.connect.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Activity.ScanActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.DB.KAAPAUtil;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.MyInfoFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCardConnectState;
import pico.com.pico.exhibition.connect.Model.EventModel.EventInvisibleCardModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPhotoHeadModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.Model.PickBlueModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.BlueParser;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

/**
 * 隐形名片
 */


public class InvisibleCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * A card was picked up (the event's note, the tag and the result's cardtype).
     */
    public static final int NEW_CARD = 0;
    /**
     * Info was picked up.
     */
    public static final int NEW_INFO = 1;
    /**
     * Avatar, filled from customer_u_photo through Glide or, when that is empty, from
     * customer_u_profile_photo through Fresco.
     */
    private SimpleDraweeView headView;
    /**
     * Replaced by each showDialog call, so only the latest dialog can be dismissed from this
     * field.
     */
    private Dialog getDataDialog;
    /**
     * Countdown text inside the dialog, set each time showDialog runs.
     */
    public TextView time;
    private SkipTimer timer;
    private ImageView connect_state;
    private TextView unReadSysMessage;
    /**
     * At most one repeat countdown runs at a time, because bossCommand cancels the previous one
     * before starting a new one.
     */
    private AgainSkipTimer againTimer;

    /**
     * Last successful pickup result; it is null until a response arrives and is reset by each
     * SHOW_DIALOG.
     */
    private PickBlueModel model;
    /**
     * Set when the user asks for details before the pickup result arrives, so that onResponse
     * opens the page instead; that response clears it.
     */
    private boolean imWait = false;
    /**
     * Label that counts down after an AGAIN command; its tag holds the note type that onClick
     * reads.
     */
    public TextView again;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_invisible_card;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        headView = (SimpleDraweeView) view.findViewById(R.id.head_sim);
        again = (TextView) view.findViewById(R.id.again);
        connect_state = (ImageView) view.findViewById(R.id.connect_state);
        unReadSysMessage = (TextView) view.findViewById(R.id.unread_num);
        TextView titleName = (TextView) view.findViewById(R.id.title_name_str);
        titleName.setText(getString(R.string.intelligent_terminal));
    }

    @Override
    protected void initEvent(View view) {
        // Both menu ids open the side menu, the message id starts ScanActivity, and the again
        // label takes the same path as the dialog's details button.
        view.findViewById(R.id.title_menu_function).setOnClickListener(this);
        view.findViewById(R.id.title_menu_function_head).setOnClickListener(this);
        view.findViewById(R.id.title_message_function).setOnClickListener(this);
        view.findViewById(R.id.again).setOnClickListener(this);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setData, which runs each time the view is made; the
        // repeat countdown, which writes to this view, ends with it.
        EventBus.getDefault().unregister(this);
        if (againTimer != null) {
            againTimer.cancel();
        }
    }

    @Override
    protected void setData() {
        // Must be matched by the unregister in onDestroyView, because EventBus throws if the same
        // subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
        // The uploaded photo wins and is drawn with a 30 dp rounded transform; otherwise the
        // profile photo is drawn as a circle; when both are empty, the view is left as it is.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this)
                    .load(AppUtil.getParam("customer_u_photo", ""))
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup)))
                    .into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }

    }

    private void showDialog(int type) {
        // The dialog is given the full display width and height.
        getDataDialog = new Dialog(mainGroup, R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View v = LayoutInflater.from(mainGroup).inflate(R.layout.dialog_get_data, null);
        getDataDialog.setContentView(v, layoutParams);
        time = (TextView) v.findViewById(R.id.time);
        TextView message = (TextView) v.findViewById(R.id.dialog_message);
        TextView detail = (TextView) v.findViewById(R.id.dialog_detail);
        ImageView icon = (ImageView) v.findViewById(R.id.dialog_icon);
        if (type == NEW_INFO) {
            message.setText(getString(R.string.get_new_data));
            detail.setText(getString(R.string.employ_to_list));
            icon.setImageResource(R.mipmap.get_data_icon);
        } else if (type == NEW_CARD) {
            message.setText(getString(R.string.get_new_card));
            detail.setText(getString(R.string.employ_to_mail_list));
            icon.setImageResource(R.mipmap.book_icon);
        }

        v.findViewById(R.id.show_detail).setOnClickListener(this);
        // The tag carries NEW_INFO or NEW_CARD, so onClick knows which page the details button
        // should open.
        v.findViewById(R.id.show_detail).setTag(type);
        v.findViewById(R.id.dialog_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check stops a late click from posting START_SCAN after the timer has already
                // closed the dialog.
                if (getDataDialog != null && getDataDialog.isShowing()) {
                    getDataDialog.dismiss();
                    timer.cancel();
                    EventBus.getDefault().post(EventInvisibleCardModel.init(EventInvisibleCardModel.START_SCAN));
                }
            }
        });


        Log.e("DEBUG-TIME", "show");
        getDataDialog.show();
        getDataDialog.setCancelable(false);
        // The countdown lasts 5000 ms and ticks every 1000 ms, and onTick floors the rest, so 3999
        // ms left shows "3s".
        timer = new SkipTimer(5000, 1000, time);
        timer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_menu_function_head:
            case R.id.title_menu_function:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).menuClick();
                }
                break;
            case R.id.again:
            case R.id.show_detail:
                // A click on the again label before any AGAIN command has set its tag does
                // nothing.
                if (view.getTag() != null) {
                    int type = (int) view.getTag();
                    if (isAdded() && getDataDialog != null) {
                        getDataDialog.dismiss();
                    }
                    again.setVisibility(View.INVISIBLE);
                    // With a stored result, the page is chosen by the clicked type. Without one,
                    // the view shows loading and sets imWait, and the response then chooses by the
                    // result's cardtype.
                    if (model != null) {
                        if (type == NEW_INFO) {
                            EventBus.getDefault().post(new EventOpenFragmentModel(new MyInfoFragment()));
                        } else if (type == NEW_CARD) {
                            EventBus.getDefault().post(new EventOpenFragmentModel(FriendDetailFragment.newInitialize(model.getInfoid() + "", -1)));
                        }
                    } else {
                        showLoading(true);
                        imWait = true;
                    }


                }
                break;
            case R.id.title_message_function:
                startActivity(new Intent(mainGroup, ScanActivity.class));
                break;
        }
    }

    /**
     * 处理命令
     */
    @Subscribe
    public void bossCommand(EventInvisibleCardModel model) {
        // Types other than these two are ignored, including the START_SCAN events this fragment
        // posts itself, which EventBus delivers back here.
        switch (model.getType()) {
            case EventInvisibleCardModel.SHOW_DIALOG:
                showDialog(model.getNote());
                // The previous pickup's result is dropped, so details wait for this one.
                this.model = null;
                // The request goes out after the dialog is shown, and its result lands in
                // this.model when it returns.
                loadBlueInfo(model.getBlueNmae(), model.getMac());
                break;
            case EventInvisibleCardModel.AGAIN:
                // A stored result is reused; only a missing one triggers a new request.
                if (this.model == null) {

                    loadBlueInfo(model.getBlueNmae(), model.getMac());
                }

                if (model.getNote() == NEW_INFO) {
                    // The starting 5 matches the 5000 ms of the AgainSkipTimer below; later ticks
                    // rewrite the text.
                    again.setText(String.format(getString(R.string.exist_info), 5));
                } else if (model.getNote() == NEW_CARD) {
                    again.setText(String.format(getString(R.string.exist_card), 5));
                }
                again.setTag(model.getNote());
                // Cancelling first keeps two timers from writing to the same label.
                if (againTimer != null) {
                    againTimer.cancel();
                }
                againTimer = new AgainSkipTimer(5000, 1000, again, model.getNote());
                againTimer.start();
                break;
        }
    }

    /**
     * 更新头像
     */
    @Subscribe
    public void upDataHead(EventPhotoHeadModel model) {
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this)
                    .load(AppUtil.getParam("customer_u_photo", ""))
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup)))
                    .into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    @Subscribe
    public void eventConnectState(EventCardConnectState state) {
        // The light's image follows the state carried by the event.
        if (state.isConnect()) {
            connect_state.setImageResource(R.drawable.shape_3af66b_4);
        } else {
            connect_state.setImageResource(R.drawable.shape_df2b2b_4);
        }
    }

    /**
     * 读取未读系统信息数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUnReadSysMessage(EventUnReadSysMessageNumModel config) {
        // The badge is shown only for a positive count, but its text is updated either way.
        if (config.getNoreadtotal() > 0) {
            unReadSysMessage.setVisibility(View.VISIBLE);
        } else {
            unReadSysMessage.setVisibility(View.GONE);
        }
        unReadSysMessage.setText(config.getNoreadtotal() + "");
    }

    /**
     * 解析蓝牙名片
     */
    private void loadBlueInfo(final String blueName, final String mac) {
        final String urlData = PICOUrlAddressManager.getInstance().pickupinfo();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Loading is hidden on every response, whether or not it was shown.
                hideLoading();
                PICOBaseModel model = BlueParser.pickupinfo(s);
                // On success the result is stored, and if the user is waiting, the page is chosen
                // by the result's cardtype and the flag is cleared.
                if (model.getCode() == BaseParser.SUCCESS_CODE) {
                    InvisibleCardFragment.this.model = (PickBlueModel) model.getResult();
                    if (imWait) {
                        imWait = false;
                        if (InvisibleCardFragment.this.model.getCardtype() == NEW_INFO) {
                            EventBus.getDefault().post(new EventOpenFragmentModel(new MyInfoFragment()));
                        } else if (InvisibleCardFragment.this.model.getCardtype() == NEW_CARD) {
                            EventBus.getDefault().post(new EventOpenFragmentModel(FriendDetailFragment.newInitialize(InvisibleCardFragment.this.model.getInfoid() + "", -1)));
                        }
                    }
                } else {
                    // Clearing the flag means no page opens later, and model stays null, so the
                    // next details click asks again.
                    imWait = false;
                    // The MAC is stored with colons removed, so "AA:BB:CC" becomes "AABBCC", the
                    // same form sent in the request.
                    KAAPAUtil.addData(mainGroup, blueName, mac.replaceAll(":", ""));
                    // Skips the toast once the fragment has been removed from its activity.
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, model.getMessage());
                    }
                    Log.e("DEBUG", urlData + "---" + model.getMessage());
                }
            }
        }, (volleyError) -> {
            //调用失败时记录蓝牙信息并提示
            KAAPAUtil.addData(mainGroup, blueName, mac.replaceAll(":", ""));
            // A network failure takes the same path as a failed response: loading is hidden and
            // the wait is cancelled.
            hideLoading();
            imWait = false;
            volleyError.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the POST body from the Bluetooth name and the MAC
                // with its colons removed.
                return PICOUrlUtil.getBlueParams(mainGroup, blueName, mac.replaceAll(":", ""));
            }
        };

        // A 12000 ms timeout, one retry and a backoff multiplier of 1.0 allow at most two attempts
        // of about 12 s each.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
        // The request goes on the application's shared Volley queue, and its callbacks come back
        // on the main thread.
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    class SkipTimer extends CountDownTimer {
        TextView view;

        public SkipTimer(long millisInFuture, long countDownInterval, TextView view) {
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            view.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            view.setText("0s");
            if (getDataDialog != null && getDataDialog.isShowing()) {
                Log.e("DEBUG-TIME", "dismiss");
                getDataDialog.dismiss();
                EventBus.getDefault().post(EventInvisibleCardModel.init(EventInvisibleCardModel.START_SCAN));
            }
        }
    }

    /**
     * Counts down on the again label; the constructor makes the label visible, and onFinish hides
     * it again.
     */
    class AgainSkipTimer extends CountDownTimer {
        TextView view;
        int type;

        public AgainSkipTimer(long millisInFuture, long countDownInterval, TextView view, int type) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.type = type;
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (type == NEW_INFO) {
                // One is added because integer division floors the rest, so 4998 ms shows 5 and
                // 999 ms shows 1.
                view.setText(String.format(getString(R.string.exist_info), (millisUntilFinished / 1000 + 1)));
            } else if (type == NEW_CARD) {
                view.setText(String.format(getString(R.string.exist_card), (millisUntilFinished / 1000 + 1)));
            }
        }

        @Override
        public void onFinish() {
            // Shows "0s" and then hides the label, so the again text is gone until the next AGAIN
            // command.
            view.setText("0s");
            view.setVisibility(View.INVISIBLE);
        }
    }
}
