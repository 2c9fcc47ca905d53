/*
 * Runs the splash screen, which animates the logo and then routes the user to the next screen. On
 * the first launch it also fetches poster data and shows it in a ViewPager. That happens only once
 * both the logo animation has ended and the posters have loaded, whichever finishes last. On later
 * launches the end of the animation goes straight to nextActivity. nextActivity picks scanning,
 * tag setup or the main screen from saved preferences, and it records that the first launch is
 * over.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import pico.com.pico.exhibition.connect.Adapter.WelcomeAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPushLogoutModel;
import pico.com.pico.exhibition.connect.Model.PosterModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.PosterParser;

public class WelcomeActivity extends BaseFragmentActivity {

    private SimpleDraweeView poster;
    private TextView skip;
    private ImageView logo;
    private WelcomeAdapter adapter;
    private ViewPager showPager;

    ArrayList<PosterModel> modelData;

    /**
     * isdone is set when the logo animation ends and isload when the posters arrive. Each callback
     * checks both flags, so initBanner runs only once both have happened, from whichever event
     * comes second.
     */
    private boolean isdone;
    private boolean isload;

    private SkipTimer timer;

    private EventPushLogoutModel model;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        poster = (SimpleDraweeView) findViewById(R.id.poster);
        skip = (TextView) findViewById(R.id.skip);
        logo = (ImageView) findViewById(R.id.logo);
        showPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initEvent() {
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity();
            }
        });
    }

    @Override
    protected void setData() {
        // 拉伸状态栏
        fitStatusBar();

        // The "isFirstIn" preference defaults to "true", so a fresh install fetches posters.
        // nextActivity sets it to "false" for every later launch.
        if (Boolean.parseBoolean(AppUtil.getParam("isFirstIn", "true"))) {
            loadPosterData();
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pico_logo);
        logo.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isdone = true;
                // 判断是否第一次进入APP
                if (Boolean.parseBoolean(AppUtil.getParam("isFirstIn", "true"))) {
                    // 初始化Banner
                    if (isload && isdone)
                        initBanner(modelData);
                } else {
                    nextActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void loadPosterData() {
        String urlData = PICOUrlAddressManager.getInstance().posterData();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlData, (response) -> {
            hideLoading();
            PICOBaseModel baseModel = PosterParser.getPosterData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                // The list is kept in a field because, if the animation is still running, the
                // animation-end callback calls initBanner with it later.
                modelData = (ArrayList<PosterModel>) baseModel.getResult();
                isload = true;
                if (isload && isdone)
                    initBanner(modelData);
            } else {
                ToastUtil.showToast(this, baseModel.getMessage());
            }
        }, (error) -> {
            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(this, getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Passes "0" as the poster parameter to the poster request.
                return PICOUrlUtil.getPosterParams(WelcomeActivity.this, "0");
            }
        };

        // 30 s timeout with one retry, matching the other requests; the 1.0 multiplier doubles the
        // retry's timeout to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void initBanner(ArrayList<PosterModel> info) {
        adapter = new WelcomeAdapter(this, info);
        showPager.setAdapter(adapter);
        showPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the splash cannot be left while routing is still pending.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void next() {
        showLoading(true);
        nextActivity();
    }

    public void nextPage(int page) {
        // Moves the pager to the page after the given index; for example, a call from page 0 shows
        // page 1.
        showPager.setCurrentItem(page + 1);
    }

    private void nextActivity() {
        // The flag is saved before leaving, so later launches skip the posters even if this run is
        // cut short.
        AppUtil.saveParam("isFirstIn", "false");
        if (timer != null)
            timer.cancel();
        // A missing "customer_u_id" sends the user to ScanActivity. A stored "false" for
        // "has_set_tag" sends them to SetTagActivity. Any other value, including a missing key
        // (which defaults to "true"), opens MainActivity.
        if (AppUtil.getParam("customer_u_id", "").equals("")) {
            startActivity(new Intent(this, ScanActivity.class));
        } else if (AppUtil.getParam("has_set_tag", "true").equals("false")) {
            startActivity(new Intent(this, SetTagActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // The LOGOUT extra is added only when a model is held.
            if (model != null)
                intent.putExtra("LOGOUT", model);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Counts down on the skip label and calls nextActivity when it reaches zero. onDestroy and
     * nextActivity cancel it, so it cannot fire after the activity is gone or navigation has
     * already started.
     */
    class SkipTimer extends CountDownTimer {

        public SkipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining whole seconds come from integer division; 4500 ms left shows "4" in
            // the click_to_skip text.
            skip.setText(String.format(getString(R.string.click_to_skip), millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            skip.setText(String.format(getString(R.string.click_to_skip), "0"));
            nextActivity();
        }
    }

}
