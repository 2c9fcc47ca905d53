/*
 * Screen shown after a scanned QR code is decoded, where the user either cancels or confirms a
 * login. The base activity's hooks supply the layout and wire the two buttons. Submit calls
 * confirmed, which posts the intent's "token" extra to the QR-confirm address through the
 * application's shared Volley queue. A success code from BaseParser closes the screen, any other
 * code toasts the server's message, and a network error toasts a generic server error.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;

/**
 *
 * 二维码信息解析之后跳转页面
 */

public class ActionLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected int initLayoutId() {
        return R.layout.activity_action_login;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.submit:
                confirmed();
                break;
        }
    }

    //确认登陆信息
    private void confirmed() {
        showPICOLoading(true);

        String urlData = PICOUrlAddressManager.getInstance().qrcodeconfirmed();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden before parsing, so it clears whatever the server answered.
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);

                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    finish();
                } else {
                    ToastUtil.showToast(getBaseContext(), baseModel.getMessage());
                }
            }
        }, error -> {

            hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(ActionLoginActivity.this, getString(R.string.server_error));

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the token is read
                // from the launching intent at send time; a missing extra gives null here.
                return PICOUrlUtil.getQRcodeconfirmedParams(getBaseContext(), getIntent().getStringExtra("token"));
            }
        };
        // Each attempt gets a 30 second timeout with Volley's default retry count and backoff, so
        // a timed-out attempt sends the same POST again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
