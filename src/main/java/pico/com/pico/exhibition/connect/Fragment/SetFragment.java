/*
 * Runs the settings screen. It shows the active language and the app version, reads and submits
 * the friend-recommendation switch through a Volley POST, and routes taps to language change, web
 * pages and logout. setData marks the active language and asks the server for the switch state
 * with opstate 0. Toggling the switch sends opstate 1 and, on success, saves the result and posts
 * an event. Language change and logout each go through a full-screen confirm dialog first: a
 * language change relaunches the app from the welcome screen and ends the process, while logout
 * queues a server request, calls the exit helper and posts a logout event.
 */
package pico.com.pico.exhibition.connect.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.ToastUtil;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Activity.WebViewActivity;
import pico.com.pico.exhibition.connect.Activity.WelcomeActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFriendReViewModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventLogoutModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.SysRecommendModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.SystemParser;
import pico.com.pico.exhibition.connect.util.LanguageUtil;

/**
 * Every view id wired in initEvent is handled by the switch in onClick.
 */
public class SetFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The two language marks: the active one gets tag true and is the only one visible.
     */
    private ImageView languageChina;
    private ImageView languageEn;
    /**
     * Mirrors the server's recommendation state; its checked value is sent as 1 or 0 when
     * submitting.
     */
    private Switch getRecommend;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        getRecommend = (Switch) view.findViewById(R.id.get_recommend);
        languageChina = (ImageView) view.findViewById(R.id.language_china);
        languageEn = (ImageView) view.findViewById(R.id.language_en);
        TextView versionNumber = (TextView) view.findViewById(R.id.app_version);
        versionNumber.setText(AppUtil.getApplicationVersion(mainGroup));
        ((TextView)view.findViewById(R.id.title_name_str)).setText(mainGroup.getString(R.string.set));
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.set_language_china).setOnClickListener(this);
        view.findViewById(R.id.set_language_en).setOnClickListener(this);
        view.findViewById(R.id.action_one).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.agreement).setOnClickListener(this);
        view.findViewById(R.id.policy).setOnClickListener(this);
        getRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Fires on every change, whether from the user or from setChecked in the response
                // handler, and each change sends an opstate 1 request.
                loadAndSetRecommend(1);
            }
        });
    }

    @Override
    protected void setData() {
        // getLan must not return null here. A code other than "cn" or "en" matches neither branch,
        // so both marks keep their layout visibility and get no tag.
        if (PICOUrlUtil.getLan(getContext()).equals("cn")) {
            languageChina.setTag(true);
            languageEn.setTag(false);
            languageChina.setVisibility(View.VISIBLE);
            languageEn.setVisibility(View.GONE);
        } else if (PICOUrlUtil.getLan(getContext()).equals("en")) {
            languageChina.setTag(false);
            languageEn.setTag(true);
            languageChina.setVisibility(View.GONE);
            languageEn.setVisibility(View.VISIBLE);
        }
        loadAndSetRecommend(0);
    }

    /**
     * opstate 0 only reads the recommendation state from the server,
     * any other value submits the switch's current state.
     */
    private void loadAndSetRecommend(final int opstate) {
        // Reading and submitting use the same endpoint; the opstate in the body tells them apart.
        final String urlData = PICOUrlAddressManager.getInstance().setRecommend();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel<SysRecommendModel> basemodel = SystemParser.getRecommend(response);
                    // Only a success code touches the switch; any other code shows the server
                    // message, but only while the fragment is attached.
                    if (basemodel.getCode() == BaseParser.SUCCESS_CODE) {
                       if(opstate == 0) {
                           SysRecommendModel sysRecommendModel = basemodel.getResult();
                           // On a read, state 1 checks the switch and any other value unchecks it.
                           // If this changes the switch, the change listener fires and sends an
                           // opstate 1 request.
                           if (sysRecommendModel.getState() == 1) {
                               getRecommend.setChecked(true);
                           } else {
                               getRecommend.setChecked(false);
                           }
                       }else{
                           SysRecommendModel sysRecommendModel = basemodel.getResult();
                           // On a submit the test is the other way round: state 0 unchecks and any
                           // other value checks. So a state of 2 leaves the switch off after a
                           // read but on after a submit. The result is also saved under
                           // "acceptrecommend".
                           if(sysRecommendModel.getState() == 0){
                               getRecommend.setChecked(false);
                               AppUtil.saveParam("acceptrecommend",false);
                           }else{
                               getRecommend.setChecked(true);
                               AppUtil.saveParam("acceptrecommend",true);
                           }
                           // Posted only after a successful submit, never after a read.
                           EventBus.getDefault().post(new EventFriendReViewModel());
                       }
                    } else {
                        // The response can arrive after the fragment is detached, so mainGroup and
                        // getString are used only while it is added.
                        if(isAdded()) {
                            ToastUtil.showToast(mainGroup, basemodel.getMessage());
                            Log.e("DEBUG", urlData + "---" + basemodel.getMessage());
                        }
                    }
                }, error -> {
            hideLoading();
            error.printStackTrace();
            if(isAdded()) {
               ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the switch is read at send time:
                // checked sends 1, unchecked sends 0.
                return PICOUrlUtil.setRecommend(mainGroup,opstate,getRecommend.isChecked()?1:0);
            }
        };
        // Uses a 30000 ms timeout, one retry and a multiplier of 1, so the retry's timeout grows
        // to 30000 + 30000 × 1 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Pops this fragment first, then tells the host which grade to return to.
                AppFragmentManager.getAppManager().popBackStackFragment(SetFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            case R.id.set_language_china:
                // Passes the language and region parts of the locale, e.g. zh with CN.
                showReStartDialog("zh", "CN");
                break;
            case R.id.set_language_en:
                showReStartDialog("en", "US");
                break;
            case R.id.action_one:
                // Opens the about page inside the app through an event; -2 is the grade that page
                // reports when its back button is tapped.
                EventBus.getDefault().post(new EventOpenFragmentModel(WebViewFragment.newInit(PICOUrlAddressManager.getInstance().getAbout(), -2)));
                break;
            case R.id.agreement: {
                Intent intentHelp = new Intent(mainGroup, WebViewActivity.class);
                // Appends the current language code directly to the help URL, e.g. the base URL
                // followed by "cn".
                intentHelp.putExtra("URL", PICOUrlAddressManager.getInstance().getHelp() + PICOUrlUtil.getLan(mainGroup));
                startActivity(intentHelp);
                break;
            }
            case R.id.policy: {
                Intent intent = new Intent(mainGroup, WebViewActivity.class);
                intent.putExtra("URL", PICOUrlAddressManager.getInstance().getClause() + PICOUrlUtil.getLan(mainGroup));
                startActivity(intent);
                break;
            }
            case R.id.logout: {
                    showLogoutDialog();
                break;
            }
        }
    }

    /**
     * Shows a full-screen confirm dialog: "done" only dismisses it, while "go_on" dismisses it and
     * then applies the locale, which ends the process.
     */
    private void showReStartDialog(final String language, final String area) {
        final Dialog loadDialog = new Dialog(mainGroup, R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Sized to the whole display so the dialog layout covers the screen.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View loadView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
        TextView text = loadView.findViewById(R.id.text);
        text.setText(getString(R.string.restart_app));
        loadDialog.setContentView(loadView, layoutParams);
        loadView.findViewById(R.id.done).setOnClickListener(v -> {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        });
        loadView.findViewById(R.id.go_on).setOnClickListener(v -> {
            if (loadDialog != null) {
                loadDialog.dismiss();
                changeLanguage(language, area);
            }
        });
        loadDialog.setCancelable(true);
        loadDialog.setCanceledOnTouchOutside(true);
        loadDialog.show();
    }

    /**
     * Uses the same dialog layout as showReStartDialog, but the text is left as the layout defines
     * it.
     */
    private void showLogoutDialog() {
        final Dialog loadDialog = new Dialog(mainGroup, R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View loadView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
        loadDialog.setContentView(loadView, layoutParams);
        loadView.findViewById(R.id.done).setOnClickListener(v -> {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        });
        loadView.findViewById(R.id.go_on).setOnClickListener(v -> {
            if (loadDialog != null) {
                loadDialog.dismiss();
                // Queued first, so its parameters are built before the exit helper and the
                // analytics reset run.
                logout();
                AppUtil.exitApp();
                MANService manService = MANServiceProvider.getService();
                // Clears the analytics user account by passing empty strings.
                manService.getMANAnalytics().updateUserAccount("", "");
                EventBus.getDefault().post(new EventLogoutModel());
            }
        });
        loadDialog.setCancelable(true);
        loadDialog.setCanceledOnTouchOutside(true);
        loadDialog.show();
    }


    private void changeLanguage(String language, String area) {
        // When both parts are empty, the saved locale params are cleared instead of building a
        // Locale; the dialog callers always pass non-empty values.
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(area)) {
            AppUtil.saveParam("locale_language", "");
            AppUtil.saveParam("locale_country", "");
        } else {
            Locale newLocale = new Locale(language, area);
            LanguageUtil.changeAppLanguage(mainGroup, newLocale, true);
            LanguageUtil.changeAppLanguage(mainGroup, newLocale, true);
        }
        // Relaunch from the welcome screen and kill the process so the new locale applies everywhere
        Intent intent = new Intent(mainGroup, WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current activity stack, so only the welcome screen is
        // started before the process is killed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainGroup.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void logout(){
        final String urlData = PICOUrlAddressManager.getInstance().logout();
        // Taken now: the session is cleared as soon as this request is queued.
        final Map<String, String> params = PICOUrlUtil.getDataNullParams(mainGroup);
        // The response and the error are both ignored; the outcome never affects the screen.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {

                }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

}
