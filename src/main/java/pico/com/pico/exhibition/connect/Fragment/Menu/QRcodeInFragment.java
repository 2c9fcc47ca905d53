/*
 * Fetches a string from the server and draws it as a QR code. setData sends one POST. On a success
 * code the parsed QrCodeModel's string is encoded into a bitmap through EncodingUtils and shown in
 * the image view; otherwise a toast reports the server message or a generic server error. The back
 * button pops this fragment and posts a back event.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.QrCodeModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.UserParser;
import pico.com.pico.exhibition.connect.util.EncodingUtils;

public class QRcodeInFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Gets an image only from a successful response; after a failure it stays as the layout left
     * it.
     */
    private ImageView code;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_qrcode_in;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        code = (ImageView) view.findViewById(R.id.qr_code);
        ((TextView) view.findViewById(R.id.title_name_str)).setText(getString(R.string.check_qrcode));
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(QRcodeInFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }

    /**
     * Public, so it can be called again from outside; each call shows the loading view and queues
     * a new request.
     */
    public void loadData() {
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().qrcode();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = UserParser.getQrCode(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    QrCodeModel info = (QrCodeModel) baseModel.getResult();
                    // Requests a 210 by 210 bitmap from the model's qrcode string.
                    Bitmap qrCodeBitmap = EncodingUtils.createQRCode(info.getQrcode(), 210, 210, null);
                    code.setImageBitmap(qrCodeBitmap);
                } else {
                    // Toasts only while the fragment is still attached, since the reply may come
                    // back after the user has left.
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The parameters come only from getDataNullParams with the activity; none of this
                // fragment's state is sent.
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };
        // The first attempt times out after 30000 ms and one retry follows, which Volley gives
        // 60000 ms because the multiplier of 1.0 doubles the timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
