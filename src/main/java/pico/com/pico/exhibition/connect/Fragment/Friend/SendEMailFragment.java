/*
 * Screen for writing an email to one attendee. It loads a saved draft into the title and content
 * fields, saves the current text as a draft, or sends it to the attendee. newInitialize stores the
 * attendee id and name on the instance. setData then fetches the draft, and initModel fills the
 * two fields and the recipient and sender labels. Save and send both require non-empty content and
 * title before posting the text as it stands in the fields.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.melvetix.util.AppUtil;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EMailModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.EMailParser;

/**
 * 发送邮件
 */

public class SendEMailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Recipient name shown in addresseeName. It is set only by newInitialize.
     */
    private String fullName;
    /**
     * Recipient id that sendEMail passes along with the text. It is set only by newInitialize.
     */
    private String attendeeId;

    private TextView addresseeName;
    private TextView myName;
    private EditText title;
    private EditText content;

    /**
     * The values are kept in plain fields rather than fragment arguments. They are read later, in
     * initModel and in sendEMail's request.
     */
    public static SendEMailFragment newInitialize(String attendeeId, String fullname) {
        SendEMailFragment fragment = new SendEMailFragment();
        fragment.attendeeId = attendeeId;
        fragment.fullName = fullname;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_send_email;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        addresseeName = (TextView) view.findViewById(R.id.addressee_name);
        myName = (TextView) view.findViewById(R.id.sender_name);
        title = (EditText) view.findViewById(R.id.theme_name);
        content = (EditText) view.findViewById(R.id.input);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // The fields and name labels are filled only when the draft reply arrives, through
        // initModel.
        loadEMailModel();
    }

    /**
     * A null model clears both fields. Either way, the recipient label gets fullName and the
     * sender label gets the value stored under "customer_u_full_name".
     */
    private void initModel(EMailModel model) {
        if (model == null) {
            title.setText("");
            content.setText("");
        } else {
            title.setText(model.getTitle());
            content.setText(model.getContent());
        }
        addresseeName.setText(fullName);
        myName.setText(AppUtil.getParam("customer_u_full_name", ""));
    }

    /**
     * 获取邮件草稿
     */
    private void loadEMailModel() {
        // Asks for the draft with no data of its own beyond getDataNullParams. A successful reply
        // passes its result to initModel, so a null result also clears the fields.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getEMailModel();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = EMailParser.getContactsEMailData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    EMailModel model = (EMailModel) baseModel.getResult();
                    initModel(model);
                } else {
                    // On a failure code the fields are cleared and the error is logged, but only
                    // while attached. Example: code 1004 clears the fields and logs without a
                    // toast, while any other code also shows the server's message.
                    if (getActivity() != null && isAdded()) {
                        initModel(null);
                        if (baseModel.getCode() != 1004)
                            ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            // The network error path does not call initModel, so neither the fields nor the two
            // name labels are filled.
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded())
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley sends the request, so getActivity is read at that moment.
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 保存邮件草稿
     */
    private void saveEMailModel() {
        // Content is checked before title. Example: with both empty, only the content message
        // shows, and nothing is sent.
        if (content.getText().length() == 0) {
            ToastUtil.showToast(mainGroup, getString(R.string.content_not_null));
        } else if (title.getText().length() == 0) {
            ToastUtil.showToast(mainGroup, getString(R.string.title_not_null));
        } else {
            showPICOLoading(true);
            final String urlData = PICOUrlAddressManager.getInstance().saveEMailModel();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideLoading();
                    // The save reply is parsed with the same parser as the draft load, and only
                    // its code is used.
                    PICOBaseModel baseModel = EMailParser.getContactsEMailData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        if (isAdded()) {
                            // A successful save only shows a toast. The screen stays open with the
                            // text in place.
                            ToastUtil.showToast(mainGroup, getString(R.string.success));
                        }
                    } else {
                        if (getActivity() != null && isAdded()) {
                            // A failed save keeps the typed title and content. Code 1004 only
                            // skips the toast.
                            if (baseModel.getCode() != 1004)
                                ToastUtil.showToast(getActivity(), baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                }
            }, error -> {
                hideLoading();
                error.printStackTrace();
                if (getActivity() != null && isAdded())
                    ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sends the content and title as read from the fields when Volley builds the
                    // body.
                    return PICOUrlUtil.getSaveEMailParams(getActivity(), content.getText().toString(), title.getText().toString());
                }
            };
            // 30 s timeout and one retry at the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            BaseApplication.getInstance().getRequestQueue().add(stringRequest);
        }
    }

    /**
     * 发送邮件
     */
    private void sendEMail() {
        // Same checks and order as saving: an empty content field is reported before an empty
        // title.
        if (content.getText().length() == 0) {
            ToastUtil.showToast(mainGroup, getString(R.string.content_not_null));
        } else if (title.getText().length() == 0) {
            ToastUtil.showToast(mainGroup, getString(R.string.title_not_null));
        } else {
            showPICOLoading(true);
            final String urlData = PICOUrlAddressManager.getInstance().sendEMail();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideLoading();
                    // Only the reply's code is used. A successful send clears nothing itself,
                    // because the fragment is popped.
                    PICOBaseModel baseModel = EMailParser.getContactsEMailData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        if (isAdded()) {
                            ToastUtil.showToast(mainGroup, getString(R.string.success));
                        }
                        // A successful send closes this screen and posts the same
                        // EventFragmentBackModel(CHILD_OTHER_GRADE) as the back button, so listeners see both
                        // exits alike.
                        AppFragmentManager.getAppManager().popBackStackFragment(SendEMailFragment.class);
                        EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                    } else {
                        if (getActivity() != null && isAdded()) {
                            // A failed send keeps the form as well. Code 1004 only skips the
                            // toast.
                            if (baseModel.getCode() != 1004)
                                ToastUtil.showToast(getActivity(), baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                }
            }, error -> {
                hideLoading();
                error.printStackTrace();
                if (getActivity() != null && isAdded())
                    ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Like the save parameters, but with attendeeId added so the server knows the
                    // recipient.
                    return PICOUrlUtil.getSendEMailParams(getActivity(), content.getText().toString(), title.getText().toString(), attendeeId);
                }
            };
            // 30 s timeout and one retry at the same timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            BaseApplication.getInstance().getRequestQueue().add(stringRequest);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than these three ids fall through without effect.
        switch (v.getId()) {
            case R.id.title_back_function://返回
                // Back leaves without saving, so any text typed since the last save is dropped
                // from this screen.
                AppFragmentManager.getAppManager().popBackStackFragment(SendEMailFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;
            case R.id.save://保存邮件
                saveEMailModel();
                break;
            case R.id.send://发送邮件
                sendEMail();
                break;
        }
    }
}
