/*
 * Shows the text of one system message chosen by id, then refreshes the unread-message count.
 * newInit stores the id, and setData calls loadData, which posts the id through Volley. On
 * success, loadData fills the text view, posts EventReLoadSysMsgModel, and only then calls
 * getUnreadMessageNum. That second request's total is posted as EventUnReadSysMessageNumModel for
 * any subscriber. The back button pops this fragment with CHILD_OTHER_GRADE.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.util.Log;
import android.view.View;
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
import pico.com.pico.exhibition.connect.Model.EventModel.EventReLoadSysMsgModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.Model.SysMessageDetailModel;
import pico.com.pico.exhibition.connect.Model.UnSysMessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.SystemParser;

/**
 * 系统消息详情
 */
public class SysMessageDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message id sent with the detail request; only newInit sets it.
     */
    private int id;
    private TextView text;

    /**
     * Only stores the id; nothing loads until setData runs.
     */
    public static SysMessageDetailFragment newInit(int id) {
        SysMessageDetailFragment fragment = new SysMessageDetailFragment();
        fragment.id = id;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_system_message_detail;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        text = (TextView) view.findViewById(R.id.text);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // The unread count is fetched once the detail (which marks the message read) has come.
        loadData();
    }

    private void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().sysMessageDetail();
        // Loading is shown only here; the unread-count request also calls hideLoading.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = SystemParser.getSysMessageDetail(response);
            // The unread-count request is chained inside this success branch, so a failed or
            // erroring detail request never triggers it.
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                SysMessageDetailModel result = (SysMessageDetailModel) baseModel.getResult();
                text.setText(result.getContent());
                EventBus.getDefault().post(new EventReLoadSysMsgModel());
                getUnreadMessageNum();
            } else {
                // A failure code shows the server message, but only while the fragment is still
                // attached.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                ToastUtil.showToast(mainGroup, baseModel.getMessage());
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            ToastUtil.showToast(mainGroup, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is built from the host activity and the stored id.
                return PICOUrlUtil.getSysMessageDetailData(mainGroup, id);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Public and shows no loading of its own. It posts getDataNullParams to the unread-count
     * endpoint and, on the success code, broadcasts getNoreadtotal through EventBus. Other codes
     * toast the server message, and a network error toasts server_error only when the fragment is
     * added.
     */
    public void getUnreadMessageNum() {
        final String urlData = PICOUrlAddressManager.getInstance().sysMessageGetnoread();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = SystemParser.getUnreadSysMessageNum(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    UnSysMessageModel model = (UnSysMessageModel) baseModel.getResult();
                    // The count goes out as an event, so subscribers can update their own display
                    // of it.
                    EventBus.getDefault().post(new EventUnReadSysMessageNumModel(model.getNoreadtotal()));
                } else {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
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
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };
        // 30000 ms timeout per attempt with Volley's default retries and backoff, the same as the
        // detail request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Pops this fragment, then posts a back event with CHILD_OTHER_GRADE rather than
                // CHILD_BASE_GRADE.
                AppFragmentManager.getAppManager().popBackStackFragment(SysMessageDetailFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;
        }
    }
}
