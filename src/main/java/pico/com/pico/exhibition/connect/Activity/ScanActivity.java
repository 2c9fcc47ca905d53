/*
 * Runs the scan screen, which reads QR codes through a camera fragment and NFC tags through
 * foreground dispatch, then acts on what it read. onResume turns on NFC dispatch and either asks
 * for the camera permission or builds the scanner and the notice dialog.
 * onRequestPermissionsResult does that building once the prompt returns. A decoded QR code goes to
 * one of three POST requests, chosen by whether a customer_u_id value is stored and whether the
 * text contains xtra_token. Each request can open another activity and finish this one. NFC tags
 * arrive through onNewIntent, and readNFC parses their NDEF text.
 */
package pico.com.pico.exhibition.connect.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.melvetix.util.DateUtil;
import com.melvetix.util.StringUtil;
import com.melvetix.util.ToastUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.ActionOneLoginModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPushModel;
import pico.com.pico.exhibition.connect.Model.NFCPermissionModel;
import pico.com.pico.exhibition.connect.Model.UserInfoModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.LoginParser;
import pico.com.pico.exhibition.connect.util.WebLinkMethod;

/**
 * 扫描界面
 */

public class ScanActivity extends BaseFragmentActivity implements View.OnClickListener {

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it, so
     * any permission result is treated as the camera answer.
     */
    private final static int PICO_CAMERA=0x3E9;
    /**
     * Each inner array holds one technology, and Android matches a tag that supports any one of
     * them, so IsoDep, NfcV, NfcF or Ndef tags are all dispatched here.
     */
    public static String[][] TECHLISTS;
    /**
     * The MIME-typed IntentFilter constructor declares MalformedMimeTypeException, which is why
     * the static block wraps both assignments in try.
     */
    public static IntentFilter[] FILTERS;
    private Dialog privacyDialog;
    /**
     * Static, so the last back-press time is shared by every instance and kept across reopenings
     * of this screen while the process lives.
     */
    private static long DOUBLE_CLICK_TIME = 0;
    /**
     * Set from the permission result; once true, onResume stops asking for the camera again for
     * the life of this instance.
     */
    private boolean cameraRefused = false;

    static {
        try {
            TECHLISTS = new String[][]{{IsoDep.class.getName()},{NfcV.class.getName()},{NfcF.class.getName()},{Ndef.class.getName()}};
            FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED,"*/*")};
        }catch(Exception e) {

        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView() {
        fitStatusBar();
        // FLAG_ACTIVITY_SINGLE_TOP makes tag intents from foreground dispatch reach onNewIntent of
        // this running instance instead of starting a new copy.
        Intent intent = new Intent(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void setData() {

    }

    /**
     * Builds and shows the notice dialog only while privacyDialog is null, and the field is never
     * reset after dismissal, so the dialog appears once per instance even though onResume and the
     * permission result both call this.
     */
    private void initDialog(){
        if(privacyDialog == null){
            privacyDialog = new Dialog(this, R.style.dialog_loaing);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Sizes the dialog content to the full display width and height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,height);
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_warrant, null);
            privacyDialog.setContentView(dialogView, params);
            dialogView.findViewById(R.id.done).setOnClickListener(v -> {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    // Choosing done closes the dialog and also leaves the screen, while go_on only
                    // closes the dialog.
                    finish();
                }
            });
            dialogView.findViewById(R.id.go_on).setOnClickListener(v -> {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
            });
            TextView txt = dialogView.findViewById(R.id.txt);
            txt.setText(Html.fromHtml(getResources().getString(R.string.spToast)));
            // Lets links in the HTML text react to taps through WebLinkMethod.
            txt.setMovementMethod(WebLinkMethod.getInstance(this));
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
            DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    {

                        // Returning true swallows the first back press, and together with
                        // setCancelable(false) the dialog can only be closed with its two buttons.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                }
            };
            privacyDialog.setOnKeyListener(keylistener);
            privacyDialog.show();
        }
    }

    @Override
    @TargetApi(23)
    protected void onResume() {
        super.onResume();
        // Dispatch is turned on only if the device has an adapter and NFC is switched on; onPause
        // turns it off again.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            //打开前台调度系统
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Until the camera is granted, the scanner and dialog are built from
            // onRequestPermissionsResult instead; once refused, it is not asked for again here.
            if (!cameraRefused) {
                requestPermissions(new String[] {Manifest.permission.CAMERA},PICO_CAMERA);
            }
        }else {
            // Runs on every resume while the camera is granted, so a new CaptureFragment replaces
            // the old one each time; initDialog does nothing after its first run.
            initCameraView();
            initDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // 关闭前台调度系统
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The double-press exit applies only when the stored customer_u_id is empty; otherwise the
        // normal back handling runs.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&(AppUtil.getParam("customer_u_id", "").equals(""))){
            // Example: with the last press at 10000 ms, a press at 13000 ms is 3000 ms later, so
            // it shows the toast and records 13000; a press at 14500 ms is 1500 ms later, so it
            // finishes.
            if ((System.currentTimeMillis() - DOUBLE_CLICK_TIME) > 2000) {
                ToastUtil.showToast(this, "再按一次退出");
                DOUBLE_CLICK_TIME = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the dialog once the permission prompt returns, and the scanner if the camera was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the prompt is interrupted, counts as a refusal.
        cameraRefused = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
        if (!cameraRefused) {
            initCameraView();
        }
        // The dialog is built whether or not the camera was granted.
        initDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            //获取TAG
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                //获取NFC标签ID
                String tagId = StringUtil.arrayToStr(tag.getId());
                Log.e("DEBUG", "tag$id:" + tagId);
                // Each Ndef entry in the tag's technology list triggers one readNFC call; other
                // technologies are only logged.
                if (tag.getTechList() != null && tag.getTechList().length > 0) {
                    for (int i = 0; i < tag.getTechList().length; i++) {
                        Log.e("DEBUG", "getTechList.item:" + tag.getTechList()[i]);
                        if (Ndef.class.getName().equals(tag.getTechList()[i])) {
                            //获取NFC标签Ndef
                            Ndef ndef = Ndef.get(tag);
                            //读取数据
                            readNFC(ndef);
                        }
                    }
                }
            }
        }
    }

    private void initCameraView() {
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        if (AppUtil.getParam("customer_u_id", "").equals("")){
            CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_camera_login);
        }else {
            CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_camera_add);
        }

        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                // Routing example: with no customer_u_id, every result goes to sign-in
                // verification; with one, the text {"xtra_token":"abc"} is parsed as JSON and abc
                // goes to qrcodeCheck, and any other text is sent to getScanAdd.
                if (AppUtil.getParam("customer_u_id", "").equals("")) {
                    getScanVerification(result);
                } else {
                    if (result.contains("xtra_token")){
                        ActionOneLoginModel actionModel = JSON.parseObject(result,ActionOneLoginModel.class);
                        qrcodeCheck(actionModel.getXtra_token());
                    }else {
                        getScanAdd(result);
                    }
                }
            }

            @Override
            public void onAnalyzeFailed() {
                // A failed decode still returns RESULT_OK, and the bundle reports the failure
                // through RESULT_TYPE = RESULT_FAILED with an empty result string.
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
                bundle.putString(CodeUtils.RESULT_STRING, "");
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws if this
        // runs after the activity state is saved, for example from the permission callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commitAllowingStateLoss();
    }

    /**
     * 读操作
     * @param ndef
     */
    private void readNFC(Ndef ndef) {
        // Decides which toast the finally block shows, so any path that does not reach a regex
        // match, including an empty tag or an IOException, ends with the failure toast.
        boolean isDone = false;
        try {
            //打开连接
            if (!ndef.isConnected()) {
                ndef.connect();
            }
            //NDEF消息
            NdefMessage message = ndef.getCachedNdefMessage();
            // 空标签没有NDEF消息
            if (message == null) {
                // This return still goes through the finally block, which closes the tag and shows
                // the failure toast.
                return;
            }
            for (NdefRecord nDefRecord : message.getRecords()) {
                Log.e("DEBUG", "nDefRecord---:" + new String(nDefRecord.getPayload(), "UTF-8"));
            }
            Log.e("DEBUG", "records size:"+message.getRecords().length);
            //消息
            String textResult = new String(message.getRecords()[0].getPayload(), "UTF-8");
            // The pattern comes from a string resource, and the group numbers below depend on its
            // capture groups.
            String VCard_Pattern = getString(R.string.VCard_Pattern);
            Pattern pattern = Pattern.compile(VCard_Pattern);
            Matcher matcher = pattern.matcher(textResult);
            if (matcher.find()){
                isDone = true;
                Log.e("DEBUG", "message-name:" + matcher.group(1));
                Log.e("DEBUG", "message-phone:" + matcher.group(2));
                Log.e("DEBUG", "message-email:" + matcher.group(3));
                Log.e("DEBUG", "message-address:" + matcher.group(4));
                Log.e("DEBUG", "message-company:" + matcher.group(5));
                Log.e("DEBUG", "message-title:" + matcher.group(6));
                Log.e("DEBUG", "message-website:" + matcher.group(7));
                Log.e("DEBUG", "message-custom1:" + matcher.group(9));
                Log.e("DEBUG", "message-custom2:" + matcher.group(10));
                Log.e("DEBUG", "message-custom3:" + matcher.group(11));
                Log.e("DEBUG", "message-custom4:" + matcher.group(12));
                Log.e("DEBUG", "permission:" + matcher.group(13));
                Log.e("DEBUG", "message-mac:" + matcher.group(14));
                // Group 13 holds bracketed entries. Example: (A|100|200)(B|300|400) splits on ")"
                // into "(A|100|200" and "(B|300|400", and text without "(" is skipped.
                String permissionUrl = matcher.group(13);
                String[] tempUrl = permissionUrl.split("\\)");
                NFCPermissionModel nfcMode;
                for (int i = 0;i<tempUrl.length;i++){
                    String tempStr = tempUrl[i];
                    if (tempStr.contains("(")){
                        tempStr = tempStr.replace("(", "");
                    }else {
                        continue;
                    }
                    // Because each (.*) is greedy, an entry with more than two | separators puts
                    // the extra text into the first group, and the last two fields are still taken
                    // as the times.
                    Pattern patternPermission = Pattern.compile("(.*)\\|(.*)\\|(.*)");
                    Matcher matcherPermission = patternPermission.matcher(tempStr);
                    if (matcherPermission.find()){
                        Date startDate = new Date();
                        // The times are read as seconds and multiplied by 1000 for Date. Example:
                        // 100 becomes 100000 ms after the epoch, then is formatted as yyyy-MM-dd
                        // HH:mm.
                        startDate.setTime(Long.valueOf(matcherPermission.group(2)) * 1000);
                        Date endDate = new Date();
                        endDate.setTime(Long.valueOf(matcherPermission.group(3)) * 1000);
                        nfcMode = new NFCPermissionModel();
                        nfcMode.setNumber(matcherPermission.group(1));
                        nfcMode.setStartTime(DateUtil.dateFormat(startDate,"yyyy-MM-dd HH:mm"));
                        nfcMode.setEndTime(DateUtil.dateFormat(endDate,"yyyy-MM-dd HH:mm"));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DEBUG", e.getMessage());
        } finally {
            // Closing happens on success, early return and IOException alike, and a failure to
            // close does not stop the toast in the inner finally.
            try {
                ndef.close();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (isDone){
                    ToastUtil.showToast(this, "Success");
                }else {
                    ToastUtil.showToast(this,"NFC card non conformity");
                }
            }
        }
    }

    //扫描签到
    private void getScanVerification(final String code){
        // The loading indicator shown here is hidden by both the success and the error listener.
        showPICOLoading(true);
        String url= PICOUrlAddressManager.getInstance().scanverification();
        StringRequest request=new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        PICOBaseModel picoBaseModel = LoginParser.getUserInfoParser(s);
                        // On success the parsed user info and the scanned code go to
                        // LoginVerificationActivity, and this screen closes; any other code only
                        // shows the server message.
                        if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            UserInfoModel infoModel = (UserInfoModel)picoBaseModel.getResult();
                            Intent intent = new Intent(ScanActivity.this,LoginVerificationActivity.class);
                            intent.putExtra("UserInfoModel",infoModel);
                            intent.putExtra("CODE", code);
                            startActivity(intent);
                            finish();
                        }else {
                            ToastUtil.showToast(getBaseContext(), picoBaseModel.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoading();
                        volleyError.printStackTrace();
                        ToastUtil.showToast(ScanActivity.this, getString(R.string.server_error));
                    }
                }){
            @Override
            protected Map<String, String> getParams()throws AuthFailureError{
                // Volley sends these values as the form body of the POST.
                return PICOUrlUtil.getScanVerificationParams(getBaseContext(),code);
            }
        };
        // 30000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry waits
        // 30000 + 30000 × 1.0 = 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 添加联系人
     * @param code
     */
    private void getScanAdd(final String code){
        showPICOLoading(true);
        String url = PICOUrlAddressManager.getInstance().scanAdd();
        StringRequest request=new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        PICOBaseModel picoBaseModel = BaseParser.PICOParser(s);
                        if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            ToastUtil.showToast(ScanActivity.this,getString(R.string.success));
                            // Posts a CONTACTS event on the default EventBus so that subscribers
                            // can react to the added contact before this screen closes.
                            EventBus.getDefault().post(new EventPushModel("CONTACTS"));
                            finish();
                        }else {
                            ToastUtil.showToast(getBaseContext(), picoBaseModel.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoading();
                        volleyError.printStackTrace();
                        ToastUtil.showToast(ScanActivity.this, getString(R.string.server_error));
                    }
                }){
            @Override
            protected Map<String, String> getParams()throws AuthFailureError{
                return PICOUrlUtil.scanAddContacts(getBaseContext(), code);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取数据是可以登录
     * @param token
     */
    private void qrcodeCheck(final String token) {
        showPICOLoading(true);
        String url = PICOUrlAddressManager.getInstance().qrcodecheck();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        PICOBaseModel picoBaseModel = BaseParser.PICOParser(response);
                        // Only a success code opens ActionLoginActivity with the token, and this
                        // screen then finishes.
                        if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            Intent intent = new Intent(ScanActivity.this, ActionLoginActivity.class);
                            intent.putExtra("token", token);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(getBaseContext(), picoBaseModel.getMessage());
                        }
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    ToastUtil.showToast(ScanActivity.this, getString(R.string.server_error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getQRcodeCheckParams(getBaseContext(), token);
            }
        };
        // Same timing as the other requests: 30000 ms first, then one retry at 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        // Handles click views by id. The clause and help pages get the language suffix from
        // PICOUrlUtil.getLan appended to their URL, and the about page URL is used as is.
        switch (view.getId()){
            case R.id.title_back_function:
                finish();
                break;
            case R.id.change_click:
                // Opens LoginActivity and closes this screen, so going back from the login screen
                // does not return here.
                startActivity(new Intent(ScanActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.unequal_treaties:
                Intent intentTreaties = new Intent(ScanActivity.this,WebViewActivity.class);
                intentTreaties.putExtra("URL",PICOUrlAddressManager.getInstance().getClause() + PICOUrlUtil.getLan(ScanActivity.this));
                startActivity(intentTreaties);
                break;
            case R.id.about_us:
                Intent intentAbout = new Intent(ScanActivity.this,WebViewActivity.class);
                intentAbout.putExtra("URL",PICOUrlAddressManager.getInstance().getAbout());
                startActivity(intentAbout);
                break;
            case R.id.help:
                Intent intentHelp = new Intent(ScanActivity.this,WebViewActivity.class);
                intentHelp.putExtra("URL",PICOUrlAddressManager.getInstance().getHelp() + PICOUrlUtil.getLan(ScanActivity.this));
                startActivity(intentHelp);
                break;
            default:
                break;
        }
    }
}
