/*
 * Drives the home screen: it shows the user's avatar, a banner slider and two lists, sends
 * searches and menu actions elsewhere, and reacts to app-wide events. initView looks up the views,
 * initEvent sets the listeners and the EventBus registration, and setData then fills the views and
 * starts two independent POST requests, so setData needs the views already found. The banner
 * response feeds initBanner, which leaves auto-cycling to a delayed Handler message. The recommend
 * response goes to the recommend adapter. refreshLoad repeats both requests, and the three
 * @Subscribe methods update the avatar, the connection indicator and the unread badge when
 * matching events are posted.
 */
package pico.com.pico.exhibition.connect.Fragment.Search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Activity.ScanActivity;
import pico.com.pico.exhibition.connect.Adapter.HomeFunctionAdapter;
import pico.com.pico.exhibition.connect.Adapter.HomeRecommendAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.DB.ContactsHistoryUtil;
import pico.com.pico.exhibition.connect.Fragment.WebViewFragment;
import pico.com.pico.exhibition.connect.Model.BannerModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCardConnectState;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPhotoHeadModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchChildrenModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.HomeParser;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

/**
 * Class:  首页
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, captured in setData and passed to both adapters and layout managers there.
     */
    private Activity activity;
    private RecyclerView recommendRv, functionRv;
    private EditText input;
    private SliderLayout slider;
    /**
     * Created in setData; each successful recommend response is handed to it through addData.
     */
    private HomeRecommendAdapter recommendAdapter;
    private SimpleDraweeView headView;
    private ImageView connect_state;
    private TextView unReadSysMessage;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        recommendRv = (RecyclerView) view.findViewById(R.id.search_recommend_list);
        functionRv = (RecyclerView) view.findViewById(R.id.search_function_list);
        slider = (SliderLayout) view.findViewById(R.id.find_slider_sl);
        input = (EditText) view.findViewById(R.id.main_input_et);
        headView = (SimpleDraweeView) view.findViewById(R.id.head_sim);
        connect_state = (ImageView) view.findViewById(R.id.connect_state);
        unReadSysMessage = (TextView) view.findViewById(R.id.unread_num);
    }

    @Override
    protected void initEvent(View view) {
        EventBus.getDefault().register(this);
        view.findViewById(R.id.main_menu).setOnClickListener(this);
        view.findViewById(R.id.main_menu_head).setOnClickListener(this);
        view.findViewById(R.id.show_all).setOnClickListener(this);
        view.findViewById(R.id.main_message).setOnClickListener(this);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; every other action
                // returns false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    // Empty text only shows a toast. Non-empty text opens a
                    // ShowSearchResultSearchFragment with that text through an
                    // EventOpenFragmentModel, then the box is cleared.
                    if (v.getText().toString().isEmpty()) {
                        ToastUtil.showToast(mainGroup, getString(R.string.search_null));
                    } else {
                        EventBus.getDefault().post(new EventOpenFragmentModel(ShowSearchResultSearchFragment.newInit(v.getText().toString())));
                        input.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initEvent, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        activity = getActivity();
        // The uploaded photo wins and is loaded through Glide with a rounded transform of 30 dp.
        // Only when it is empty is the profile photo URI shown, made circular through the drawee
        // hierarchy. With both empty, the view keeps whatever it showed before. upDataHead repeats
        // the same choice.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this).load(AppUtil.getParam("customer_u_photo", "")).thumbnail(0.1f).transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup))).into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            //通过设置圆形来改变
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        recommendAdapter = new HomeRecommendAdapter(activity, this);
        // Recommendations are a vertical list; functions are a two-column grid.
        recommendRv.setLayoutManager(new LinearLayoutManager(activity));
        recommendRv.setAdapter(recommendAdapter);
        functionRv.setLayoutManager(new GridLayoutManager(activity, 2));
        functionRv.setAdapter(new HomeFunctionAdapter(activity, this));
        // The two requests are independent and may finish in either order; each calls hideLoading
        // when it returns, whether it succeeded or failed.
        loadBannerData();
        loadRecommend();
    }

    /**
     * Rebuilds the slider from scratch for each banner response. Old slides are removed and one
     * TextSliderView is added per banner; handler starts auto-cycling later. An empty list leaves
     * the slider with no slides.
     */
    private void initBanner(ArrayList<BannerModel> info) {
        slider.removeAllSliders();
        for (BannerModel model : info) {
            TextSliderView textSliderView = new TextSliderView(mainGroup);
            textSliderView
                    .image(model.getBanner())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(slider -> {
                        // Only banners of type 1 react to a click, opening their link in a
                        // WebViewFragment posted through EventBus; other types do nothing.
                        if (model.getBannertype() == 1) {
                            EventBus.getDefault().post(new EventOpenFragmentModel(WebViewFragment.newInit(model.getLinkuri())));
                        }
                    });
            // Each slide's loading bar is hidden and its caption strip made transparent, so only
            // the image shows.
            LinearLayout bottomBg = (LinearLayout) textSliderView.getView().findViewById(R.id.description_layout);
            textSliderView.getView().findViewById(R.id.loading_bar).setVisibility(View.GONE);
            bottomBg.setBackgroundColor(mainGroup.getResources().getColor(R.color.transparent));
            slider.addSlider(textSliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Once cycling runs, slides change every 5000 ms.
        slider.setDuration(5000);
        slider.setEnabled(true);
        slider.setBackgroundResource(R.drawable.banner_bg);
        // Cycling starts 5 s after the slides are set, through handler; each banner response posts
        // one more such message.
        handler.sendMessageDelayed(Message.obtain(), 5000);
    }

    /**
     * Receives the empty message posted by initBanner and starts the slider's auto-cycle on the
     * Looper of the thread that created this Handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            slider.startAutoCycle();
        }

    };

    @Override
    public void onClick(View v) {
        // Both menu buttons open the menu when the host is MainActivity, and they clear the
        // contacts history through ContactsHistoryUtil whatever the host is. The message button
        // opens ScanActivity.
        switch (v.getId()) {
            case R.id.main_menu:
            case R.id.main_menu_head:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).menuClick();
                }
                ContactsHistoryUtil.deleAllData(mainGroup);
                break;
            case R.id.show_all:
                EventBus.getDefault().post(new EventOpenFragmentModel(new ShowAllRecommendFragment()));
                break;
            case R.id.main_message:
                startActivity(new Intent(mainGroup, ScanActivity.class));
                break;
        }
    }

    /**
     * 刷新界面
     */
    public void refreshLoad() {
        // Public entry point that re-runs both requests; results go through the same handlers as
        // in setData.
        loadBannerData();
        loadRecommend();
    }

    //推荐日程
    private void loadRecommend() {
        // Asks the server for recommended items with the parameters from getDataNullParams; on
        // success the parsed list goes to recommendAdapter.addData.
        String urlData = PICOUrlAddressManager.getInstance().recommends();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = HomeParser.getHomerRecommendData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ArrayList<HomerSearchChildrenModel> info = (ArrayList<HomerSearchChildrenModel>) baseModel.getResult();
                        recommendAdapter.addData(info);
                    } else {
                        // The response may arrive after the fragment is detached, so the failure
                        // toast is shown only while it is still added to an activity.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };

        // Volley policy: 30000 ms timeout, one retry, backoff multiplier 1, so the retry waits up
        // to 30000 + 30000 × 1 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //广告位
    private void loadBannerData() {
        // Fetches the banner list; on success initBanner replaces all slides with it. This uses
        // the same parameters and retry policy as loadRecommend.
        String urlData = PICOUrlAddressManager.getInstance().scrollingbanner();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = HomeParser.getHomerBannerData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ArrayList<BannerModel> info = (ArrayList<BannerModel>) baseModel.getResult();
                        initBanner(info);
                    } else {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //刷新头像
    @Subscribe
    public void upDataHead(EventPhotoHeadModel model) {
        // Handler for EventPhotoHeadModel. The event's contents are not read; the saved photo
        // parameters are read again and the same choice as in setData is made.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this).load(AppUtil.getParam("customer_u_photo", "")).thumbnail(0.1f).transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup))).into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            //通过设置圆形来改变
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    @Subscribe
    public void eventConnectState(EventCardConnectState state) {
        // Picks one of two drawables by the event's connected flag. Like upDataHead, this runs in
        // EventBus's default mode, on the thread that posted the event.
        if (state.isConnect()) {
            connect_state.setImageResource(R.drawable.shape_3af66b_4);
        } else {
            connect_state.setImageResource(R.drawable.shape_df2b2b_4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUnReadSysMessage(EventUnReadSysMessageNumModel config) {
        // The badge is shown only for a positive count, but the text is set in every case; a count
        // of 0 writes "0" into the hidden view. ThreadMode.MAIN lets posters on any thread update
        // this view.
        if (config.getNoreadtotal() > 0) {
            unReadSysMessage.setVisibility(View.VISIBLE);
        } else {
            unReadSysMessage.setVisibility(View.GONE);
        }
        unReadSysMessage.setText("" + config.getNoreadtotal());
    }
}
