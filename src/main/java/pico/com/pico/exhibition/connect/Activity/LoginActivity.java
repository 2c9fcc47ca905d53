/*
 * Login screen where the user signs in with an email address or a phone number and a code the
 * server sends. The current mode is kept as the tag of typeIv (CHANGE_EMAIL_TYPE or
 * CHANGE_PHONE_TYPE). setData sets it, initType redraws the screen from it, and both requests send
 * it to the server as "0" or "1". getCode checks the address for the current mode, posts a
 * send-code request and then starts AgainSkipTimer to lock the button for a minute. toLogin posts
 * the account and password, saves the returned user details through AppUtil and opens the next
 * screen.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.StringUtil;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.UserDetailInfo;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.LoginParser;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView changeTypeStr;
    private ImageView typeIv;
    private Button getCode;
    private EditText typeInput, passwordInput;
    /**
     * Built in setData with 60000 ms in total and 1000 ms ticks, and started each time a send-code
     * response arrives.
     */
    private AgainSkipTimer timer;
    private TextView title;
    private ImageView mailFL;
    private ImageView phoneFL,cleanUserName;
    /**
     * Stored as the tag of typeIv and sent to the server as text by getParams in both requests, so
     * email mode sends "0" and phone mode sends "1".
     */
    public static final int CHANGE_EMAIL_TYPE = 0;
    public static final int CHANGE_PHONE_TYPE = 1;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        fitStatusBar();
        typeIv = findViewById(R.id.login_account_icon);
        typeInput = findViewById(R.id.login_account_input);
        passwordInput = findViewById(R.id.login_password_input);
        changeTypeStr = findViewById(R.id.change_login_type);
        getCode = findViewById(R.id.login_send_code);
        title = findViewById(R.id.title);
        mailFL = findViewById(R.id.mail_for_verification);
        phoneFL = findViewById(R.id.phone_for_verification);
        cleanUserName = findViewById(R.id.clean_username);


    }

    @Override
    protected void initEvent() {
        findViewById(R.id.login_send_code).setOnClickListener(this);
        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.change_type_click).setOnClickListener(this);
        findViewById(R.id.login_into_action_btn).setOnClickListener(this);
        findViewById(R.id.phone_for_verification).setOnClickListener(this);
        findViewById(R.id.mail_for_verification).setOnClickListener(this);
        findViewById(R.id.scan_for_login).setOnClickListener(this);

        cleanUserName.setOnClickListener(this);

        typeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the account field has text; clean_username
                // empties the field, which calls this again and hides the button.
                if (s.length()>0){
                    cleanUserName.setVisibility(View.VISIBLE);
                }else {
                    cleanUserName.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void setData() {
        // The tag has to be set before initType, because initType unboxes it with an (Integer)
        // cast, and a null tag would throw there.
        typeIv.setTag(CHANGE_EMAIL_TYPE);
        initType();

        // onTick shows millisUntilFinished / 1000, which truncates: 59400 ms left is shown as 59.
        timer = new AgainSkipTimer(60000, 1000);
    }

    private void initType() {
        // Sets title, icon, hint and toggle text for the mode. The shortcut icon for the other
        // mode is shown and the one for the current mode is hidden: in email mode only phoneFL is
        // visible.
        switch ((Integer) typeIv.getTag()) {
            case CHANGE_EMAIL_TYPE:
                title.setText(getString(R.string.mail_login_text));
                typeIv.setImageResource(R.mipmap.login_email);
                typeInput.setHint(getString(R.string.login_name_hint));
                changeTypeStr.setText(getString(R.string.change_to_phone));
                mailFL.setVisibility(View.GONE);
                phoneFL.setVisibility(View.VISIBLE);
                break;
            case CHANGE_PHONE_TYPE:
                title.setText(getString(R.string.phone_login_text));
                typeIv.setImageResource(R.mipmap.login_phone_icon);
                typeInput.setHint(getString(R.string.login_phone_hint));
                changeTypeStr.setText(getString(R.string.change_to_email));
                phoneFL.setVisibility(View.GONE);
                mailFL.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_type_click:   //更换登陆类型（邮箱、手机号）

                // Flips between the two modes. Any other tag value is left unchanged, but initType
                // still runs.
                switch ((Integer) typeIv.getTag()) {
                    case CHANGE_EMAIL_TYPE:
                        typeIv.setTag(CHANGE_PHONE_TYPE);
                        break;
                    case CHANGE_PHONE_TYPE:
                        typeIv.setTag(CHANGE_EMAIL_TYPE);
                        break;
                }

                initType();
                break;
            case R.id.clean_username:
                typeInput.setText("");
                break;
            case R.id.login_send_code://获取验证码

                // Only an empty field is rejected here; getCode checks the email or phone format.
                if (typeInput.getText().toString().length() > 0) {
                    getCode(typeInput.getText().toString());
                }else {
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.check_contents));
                }

                break;
            case R.id.login_back://返回扫一扫页面

                // Back and scan_for_login both open ScanActivity and finish this screen, so it is
                // not left on the back stack.
                startActivity(new Intent(LoginActivity.this, ScanActivity.class));
                finish();

                break;
            case R.id.login_into_action_btn:
                // Both fields must be non-empty; their content is not checked any further before
                // sending.
                if (typeInput.getText().toString().length() > 0 && passwordInput.getText().length() > 0) {
                    toLogin(typeInput.getText().toString(), passwordInput.getText().toString());
                } else {
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.check_contents));
                }
                break;
            case R.id.unequal_treaties:
                Intent intentTreaties = new Intent(this, WebViewActivity.class);
                intentTreaties.putExtra("URL", PICOUrlAddressManager.getInstance().getClause() + PICOUrlUtil.getLan(this));
                startActivity(intentTreaties);
                break;
            case R.id.scan_for_login: //通过扫码进行登陆
                startActivity(new Intent(LoginActivity.this, ScanActivity.class));
                finish();
                break;

            // The two shortcut icons set the mode directly instead of toggling it, then redraw
            // through initType.
            case R.id.phone_for_verification:
                typeIv.setTag(CHANGE_PHONE_TYPE);
                initType();
                break;

            case R.id.mail_for_verification:
                typeIv.setTag(CHANGE_EMAIL_TYPE);
                initType();
                break;

            case R.id.about_us:
                Intent intentAbout = new Intent(this, WebViewActivity.class);
                intentAbout.putExtra("URL", PICOUrlAddressManager.getInstance().getAbout());
                startActivity(intentAbout);
                break;
            case R.id.help:
                Intent intentHelp = new Intent(this, WebViewActivity.class);
                intentHelp.putExtra("URL", PICOUrlAddressManager.getInstance().getHelp()+PICOUrlUtil.getLan(this));
                startActivity(intentHelp);
                break;
        }
    }

    /**
     * Posts the login to the login address. The spinner is shown here and hidden in both
     * callbacks.
     */
    private void toLogin(final String accNum, final String password) {
        showPICOLoading(true);

        String urlData = PICOUrlAddressManager.getInstance().login();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // On a success code LoginParser's result is expected to be a UserDetailInfo, and
                // the cast below relies on that.
                PICOBaseModel baseModel = LoginParser.getUserDetailInfoParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {

                    UserDetailInfo info = (UserDetailInfo) baseModel.getResult();

                    // Each field is saved under a fixed AppUtil key. customer_u_model keeps the
                    // raw response data as text through toString.
                    AppUtil.saveParam("customer_u_id", info.getU());
                    AppUtil.saveParam("customer_exhibition_id", info.getExhibitionid());
                    AppUtil.saveParam("customer_card_mac", info.getDeviceId());
                    AppUtil.saveParam("customer_u_full_name", info.getFullname());
                    AppUtil.saveParam("customer_u_photo", info.getPhoto());
                    AppUtil.saveParam("customer_u_model", baseModel.getData().toString());
                    AppUtil.saveParam("acceptrecommend", info.isAcceptrecommend());
                    ToastUtil.showToast(LoginActivity.this, String.format(getString(R.string.welcome), info.getFullname()));
                    // A first login opens SetTagActivity. Otherwise MainActivity opens with
                    // "login_last_mac" set from isIschange. This screen finishes in both cases.
                    if (info.isIsfirst())
                        startActivity(new Intent(LoginActivity.this, SetTagActivity.class));
                    else {
                        Intent goMain = new Intent(LoginActivity.this, MainActivity.class);
                        goMain.putExtra("login_last_mac", info.isIschange());
                        startActivity(goMain);
                    }
                    finish();

                } else {
                    ToastUtil.showToast(LoginActivity.this.getBaseContext(), baseModel.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                ToastUtil.showToast(LoginActivity.this, getString(R.string.server_error));

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The mode is read from the tag when Volley builds the body, not when toLogin is
                // called, and is turned into text by appending to "".
                return PICOUrlUtil.getLoginParams(getBaseContext(), accNum, password,(Integer)typeIv.getTag()+"");
            }
        };
        // 30 second timeout per attempt with Volley's default retries and backoff, as in the other
        // requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Checks the input against the current mode first. If it fails, a toast is shown and the
     * method returns before the spinner or any request.
     */
    public void getCode(final String input) {

        switch ((Integer) typeIv.getTag()) {
            case CHANGE_EMAIL_TYPE:
                if (!StringUtil.isEmail(input)) {
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.input_email));
                    return;
                }
                break;
            case CHANGE_PHONE_TYPE:
                if (!StringUtil.isMobile(input)) {
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.login_phone_hint));
                    return;
                }
                break;
        }
        // The spinner appears only after validation has passed, so a rejected input never shows
        // it.
        showPICOLoading(true);

        String urlData = PICOUrlAddressManager.getInstance().sendCode();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // The button is restyled and the countdown starts on any server response, even one
                // without a success code. Only a network error leaves the button usable straight
                // away.
                getCode.setTextColor(getResources().getColor(R.color.white));
                getCode.setBackgroundResource(R.drawable.shape_app_color_5);
                timer.start();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.send_success));
                } else {
                    ToastUtil.showToast(getBaseContext(), baseModel.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                ToastUtil.showToast(LoginActivity.this, getString(R.string.server_error));

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the address with the mode as "0" or "1", read at send time as in toLogin.
                return PICOUrlUtil.getSendCodeParams(getBaseContext(), input,(Integer)typeIv.getTag()+"");
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * Inner class, so it changes the activity's getCode button directly on each tick and when it
     * finishes.
     */
    class AgainSkipTimer extends CountDownTimer {

        public AgainSkipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // The retransmission string is given the whole seconds left: 45300 ms gives 45.
            getCode.setText(String.format(getString(R.string.retransmission), millisUntilFinished / 1000));
            getCode.setBackgroundResource(R.drawable.shape_app_color_5);
            getCode.setTextColor(getResources().getColor(R.color.white));
            // The button stays disabled on every tick. onFinish restores the outlined style, the
            // default text and the enabled state.
            getCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCode.setBackgroundResource(R.drawable.shape_line_app_color_5);
            getCode.setTextColor(getResources().getColor(R.color.appColor));
            getCode.setText(getString(R.string.login_password_code));
            getCode.setEnabled(true);
        }
    }
}
