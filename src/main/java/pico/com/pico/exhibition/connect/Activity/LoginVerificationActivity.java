/*
 * Second login step that makes the user prove they know part of the account before signing in. The
 * user model and an optional code arrive as intent extras. The user types either the first three
 * characters of the email or the last four digits of the mobile into one EditText, and each
 * character is mirrored into its own box. Once the required length is reached, the input is
 * checked locally and a scan-login POST is sent. The current mode lives as an Integer tag on
 * changeStr. setData sets that tag and the toggle handlers flip it, and initType must run after
 * every change to reset the input, layouts and length limit.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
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
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.UserDetailInfo;
import pico.com.pico.exhibition.connect.Model.UserInfoModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.LoginParser;

/**
 * 信息验证部分
 */

public class LoginVerificationActivity extends BaseFragmentActivity implements View.OnClickListener {

    //切换为邮箱的状态
    public static final int CHANGE_EMAIL_TYPE = 2;
    //切换为电话的状态
    public static final int CHANGE_PHONE_TYPE = 1;

    /**
     * Besides showing the toggle text, the tag on this view holds the mode (CHANGE_EMAIL_TYPE or
     * CHANGE_PHONE_TYPE). Every handler unboxes it with an int cast, so it must be set before any
     * input or click reaches them. setData sets it only when a model was passed.
     */
    private TextView changeStr;

    /**
     * This is the only real text field. Its contents are copied one character at a time into
     * email1..3 or phone1..4, which just display them.
     */
    private EditText inputView;

    private ImageView phoneV;
    private ImageView emailV;

    /**
     * Read from the "UserInfoModel" extra. verification, initType and the request parameters all
     * read its email and mobile.
     */
    private UserInfoModel model;

    private TextView toast;

    /**
     * Comes from the "CODE" extra and may be null. It is sent as an empty string in that case.
     */
    private String code;

    private TextView domainName;

    private TextView seat;


    private TextView email1;
    private TextView email2;
    private TextView email3;

    private TextView phone1;
    private TextView phone2;
    private TextView phone3;
    private TextView phone4;

    private LinearLayout phoneLineLayout;
    private LinearLayout phoneLayout;

    private LinearLayout emailLineLayout;
    private LinearLayout emailLayout;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_verification;
    }

    @Override
    protected void initView() {
        fitStatusBar();
        changeStr = (TextView) findViewById(R.id.change_login_type);


        domainName = (TextView) findViewById(R.id.email_domain_name);
        seat = (TextView) findViewById(R.id.seat);
        toast = (TextView)findViewById(R.id.verification_phone_toast);


        inputView = (EditText) findViewById(R.id.input_layout);

        email1 = (TextView)findViewById(R.id.input_email1);
        email2 = (TextView)findViewById(R.id.input_email2);
        email3 = (TextView)findViewById(R.id.input_email3);

        phone1 = (TextView)findViewById(R.id.input_phone1);
        phone2 = (TextView)findViewById(R.id.input_phone2);
        phone3 = (TextView)findViewById(R.id.input_phone3);
        phone4 = (TextView)findViewById(R.id.input_phone4);

        phoneLineLayout = (LinearLayout)findViewById(R.id.verification_phone_line_layout);
        phoneLayout = (LinearLayout)findViewById(R.id.verification_phone_input_layout);

        emailLineLayout = (LinearLayout)findViewById(R.id.verification_email_line_layout);
        emailLayout = (LinearLayout)findViewById(R.id.verification_email_input_layout);

        phoneV = (ImageView)findViewById(R.id.phone_for_verification);
        emailV = (ImageView)findViewById(R.id.mail_for_verification);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.change_click).setOnClickListener(this);
        findViewById(R.id.login_into_action_btn).setOnClickListener(this);

        findViewById(R.id.yin).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        phoneV.setOnClickListener(this);
        emailV.setOnClickListener(this);


        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if((int)changeStr.getTag()==CHANGE_EMAIL_TYPE){
                    // count greater than before means characters were added. Only the box at the
                    // new last position is filled, which assumes one character typed at the end.
                    // For example, going from "ab" to "abc" gives length 3, so email3 gets "c".
                    if(count>before){
                        switch (s.length()){
                            case 1:
                                email1.setText(s.toString());
                                break;
                            case 2:
                                email2.setText(s.subSequence(1,2).toString());
                                break;
                            case 3:
                                email3.setText(s.subSequence(2,3).toString());
                                break;
                        }
                    }else{
                        // On deletion, boxes up to the remaining length are rebuilt from the whole
                        // text and the rest are cleared. For example, deleting from "abc" to "ab"
                        // refills email1 and email2 and clears email3.
                        switch (s.length()){
                            case 0:
                                email1.setText("");
                                email2.setText("");
                                email3.setText("");
                                break;
                            case 1:
                                email1.setText(s.toString());
                                email2.setText("");
                                email3.setText("");
                                break;
                            case 2:
                                email1.setText(s.subSequence(0,1).toString());
                                email2.setText(s.subSequence(1,2).toString());
                                email3.setText("");
                                break;
                        }
                    }
                }else if((int)changeStr.getTag()==CHANGE_PHONE_TYPE){
                    // This is the same append rule as in email mode, but across four boxes. Going
                    // from "123" to "1234" puts "4" in phone4.
                    if(count>before){
                        switch (s.length()){
                            case 1:
                                phone1.setText(s.toString());
                                break;
                            case 2:
                                phone2.setText(s.subSequence(1,2).toString());
                                break;
                            case 3:
                                phone3.setText(s.subSequence(2,3).toString());
                                break;
                            case 4:
                                phone4.setText(s.subSequence(3,4).toString());
                                break;
                        }
                    }else{
                        // This is the deletion rule for phone mode. Text of 0 to 3 characters
                        // rebuilds phone1..3 and blanks the boxes after it.
                        switch (s.length()){
                            case 0:
                                phone1.setText("");
                                phone2.setText("");
                                phone3.setText("");
                                phone4.setText("");
                                break;
                            case 1:
                                phone1.setText(s.toString());
                                phone2.setText("");
                                phone3.setText("");
                                phone4.setText("");
                                break;
                            case 2:
                                phone1.setText(s.subSequence(0,1).toString());
                                phone2.setText(s.subSequence(1,2).toString());
                                phone3.setText("");
                                phone4.setText("");
                                break;
                            case 3:
                                phone1.setText(s.subSequence(0,1).toString());
                                phone2.setText(s.subSequence(1,2).toString());
                                phone3.setText(s.subSequence(2,3).toString());
                                phone4.setText("");
                                break;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reaching full length submits without pressing the button, and the keyboard is
                // hidden first. Email mode passes the text as the email with an empty phone, and
                // phone mode does the reverse.
                if((int)changeStr.getTag()==CHANGE_EMAIL_TYPE && s.length()==3){
                    KeyboardUtils.setHideInputMethod(LoginVerificationActivity.this);
                    login(inputView.getText().toString(), "");
                } else if((int)changeStr.getTag()==CHANGE_PHONE_TYPE && s.length()==4){
                    KeyboardUtils.setHideInputMethod(LoginVerificationActivity.this);
                    login("",inputView.getText().toString());
                }
            }
        });
    }

    @Override
    protected void setData() {
        // Both extras are read here, before the mode is first set.
        model = getIntent().getParcelableExtra("UserInfoModel");
        code = getIntent().getStringExtra("CODE");

        if (model != null) {
            // The address is shown masked, with only the domain after '@' visible, and the same
            // text goes into two views. split("@")[1] needs the email to contain an '@'.
            domainName.setText("****@" + model.getEmail().split("@")[1]);
            seat.setText("****@" + model.getEmail().split("@")[1]);

            // The screen always starts in phone mode. initType reads model.getMobile(), so this
            // setup runs only when a model is present.
            changeStr.setTag(CHANGE_PHONE_TYPE);
            initType();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us:

                Intent intentAbout = new Intent(this, WebViewActivity.class);
                intentAbout.putExtra("URL", PICOUrlAddressManager.getInstance().getAbout());
                startActivity(intentAbout);

                break;
            case R.id.change_click:
                // The text toggle flips between the two modes, then initType rebuilds the screen
                // for the new one.
                if ((int) changeStr.getTag() == CHANGE_EMAIL_TYPE) {
                    changeStr.setTag(CHANGE_PHONE_TYPE);

                } else {
                    changeStr.setTag(CHANGE_EMAIL_TYPE);
                }
                initType();
                break;
            case R.id.help:
                Intent intentHelp = new Intent(this, WebViewActivity.class);
                // The help page URL is the help address followed by the language value from
                // PICOUrlUtil.getLan.
                intentHelp.putExtra("URL", PICOUrlAddressManager.getInstance().getHelp() + PICOUrlUtil.getLan(this));
                startActivity(intentHelp);
                break;
            case R.id.login_back:
                // Back reopens ScanActivity and finishes this screen, rather than popping back to
                // it.
                startActivity(new Intent(this, ScanActivity.class));
                finish();
                break;


            case R.id.login_into_action_btn:
                // The button is a manual version of the automatic submit in afterTextChanged.
                // Input that is too short shows fill_info. The two if chains are independent, but
                // only the one matching the current tag can act.
                if ((int) changeStr.getTag() == CHANGE_EMAIL_TYPE && inputView.getText().length() == 3) {
                    login(inputView.getText().toString(), "");
                } else if ((int) changeStr.getTag() == CHANGE_EMAIL_TYPE) {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.fill_info));
                }

                if ((int) changeStr.getTag() == CHANGE_PHONE_TYPE && inputView.getText().length() == 4) {
                    login("", inputView.getText().toString());
                } else if ((int) changeStr.getTag() == CHANGE_PHONE_TYPE) {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.fill_info));
                }

                break;


            // Only the icon for the other mode is visible, so tapping either icon switches mode
            // just as change_click does.
            case R.id.phone_for_verification:
            case R.id.mail_for_verification:
                if ((int) changeStr.getTag() == CHANGE_EMAIL_TYPE) {
                    changeStr.setTag(CHANGE_PHONE_TYPE);

                } else {
                    changeStr.setTag(CHANGE_EMAIL_TYPE);
                }
                initType();
                break;
            case R.id.yin:
                Intent intentTreaties = new Intent(this, WebViewActivity.class);
                intentTreaties.putExtra("URL", PICOUrlAddressManager.getInstance().getClause()+PICOUrlUtil.getLan(this));
                startActivity(intentTreaties);
                break;


        }
    }



    /**
     * Clearing inputView fires onTextChanged with the already-switched tag and length 0, which
     * empties that mode's boxes. The explicit clears below also empty the other mode's boxes, so
     * no stale characters survive a switch.
     */
    private void initType() {
        inputView.setText("");
        phone1.setText("");
        phone2.setText("");
        phone3.setText("");
        phone4.setText("");
        email1.setText("");
        email2.setText("");
        email3.setText("");
        if ((int)changeStr.getTag()==CHANGE_EMAIL_TYPE) {
            changeStr.setText(getString(R.string.change_to_phone));
            emailLineLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden input row's space, so the layout does
            // not shift when toggling.
            phoneLayout.setVisibility(View.INVISIBLE);
            phoneLineLayout.setVisibility(View.INVISIBLE);
            toast.setText(getString(R.string.input_3_email_num));
            // The length filter caps input at 3, the highest case the email switch handles. It
            // also keeps afterTextChanged's length test from being skipped past.
            InputFilter[] filters = {new InputFilter.LengthFilter(3)};
            inputView.setFilters(filters);
            emailV.setVisibility(View.GONE);
            phoneV.setVisibility(View.VISIBLE);
        }else if((int)changeStr.getTag()==CHANGE_PHONE_TYPE){
            changeStr.setText(getString(R.string.change_to_email));
            emailLineLayout.setVisibility(View.INVISIBLE);
            emailLayout.setVisibility(View.INVISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            phoneLineLayout.setVisibility(View.VISIBLE);
            emailV.setVisibility(View.VISIBLE);
            phoneV.setVisibility(View.GONE);
            // The hint shows the first three digits of the stored mobile, so the mobile must have
            // at least 3 characters. The filter below caps input at 4 digits.
            toast.setText(String.format(getString(R.string.input_4_phone_num),model.getMobile().substring(0,3)));
            InputFilter[] filters = {new InputFilter.LengthFilter(4)};
            inputView.setFilters(filters);
        }
    }

    /**
     * 验证手机或邮箱是否正确
     */
    private boolean verification(String email, String phone) {
        // Either match is enough. With email "abc@host" and input "abc", the check passes, and
        // with mobile "13812345678" only "5678" passes. substring throws if the email is shorter
        // than 3 or the mobile shorter than 4 characters.
        return model.getEmail().substring(0,3).equals(email) || model.getMobile().substring(model.getMobile().length()-4,model.getMobile().length()).equals(phone);
    }

    /**
     * 登录算法
     */
    private void login(String email, String phone) {

        // The local check runs before any network call. A mismatch shows validation_failure and
        // sends nothing.
        if (!verification(email, phone)) {
            ToastUtil.showToast(this, getString(R.string.validation_failure));
            return;
        }

        // The loading indicator is shown here and hidden first thing in both the success and error
        // listeners.
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().scanlogin();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // The parser returns a wrapper whose code is compared with
                // BaseParser.SUCCESS_CODE. On success, its result is cast to UserDetailInfo.
                PICOBaseModel baseModel = LoginParser.getUserDetailInfoParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    UserDetailInfo info = (UserDetailInfo) baseModel.getResult();
                    MANService manService = MANServiceProvider.getService();
                    // The analytics session is linked to the returned full name and user id.
                    manService.getMANAnalytics().updateUserAccount(info.getFullname(), info.getU());
                    // The user id, exhibition id, device id, name, photo, raw data string and
                    // recommendation flag are saved under these keys through AppUtil.saveParam.
                    AppUtil.saveParam("customer_u_id", info.getU());
                    AppUtil.saveParam("customer_exhibition_id", info.getExhibitionid());
                    AppUtil.saveParam("customer_card_mac", info.getDeviceId());
                    AppUtil.saveParam("customer_u_full_name", info.getFullname());
                    AppUtil.saveParam("customer_u_photo", info.getPhoto());
                    AppUtil.saveParam("customer_u_model", baseModel.getData().toString());
                    AppUtil.saveParam("acceptrecommend", info.isAcceptrecommend());
                    // A first-time user goes to SetTagActivity. Everyone else goes to
                    // MainActivity, with the ischange flag passed as "login_last_mac". Both paths
                    // finish this screen.
                    if (info.isIsfirst()) {
                        startActivity(new Intent(LoginVerificationActivity.this, SetTagActivity.class));
                    } else {
                        Intent intent = new Intent(LoginVerificationActivity.this, MainActivity.class);
                        intent.putExtra("login_last_mac", info.isIschange());
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // On a non-success code the server's message is shown and the user stays on
                    // this screen to retry.
                    ToastUtil.showToast(getBaseContext(), baseModel.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only hide loading and show a generic server_error
                // toast.
                hideLoading();
                error.printStackTrace();
                ToastUtil.showToast(LoginVerificationActivity.this, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST body carries the full email and mobile from the model, not the typed
                // characters. A null code is sent as "".
                return PICOUrlUtil.getScanloginParams(getBaseContext(), model.getEmail(), model.getMobile(),code==null?"":code);
            }
        };
        //超时 30 秒，重试 1 次
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The request goes on the application-wide Volley queue, which calls the listeners above
        // on the main thread.
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

}
