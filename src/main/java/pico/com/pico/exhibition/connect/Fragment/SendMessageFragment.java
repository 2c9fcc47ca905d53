/*
 * Writes and sends a message to one attendee, with a saved preset text the user can reuse. On
 * open, setData requests the stored preset and fills the text box with it; save stores the box's
 * current text as the preset, and send posts that text to the attendee. A successful send closes
 * the screen and posts EventRefreshFriendMessageModel so a message list can reload. All three
 * requests are Volley POSTs on the application's shared queue with the same retry policy.
 */
package pico.com.pico.exhibition.connect.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshFriendMessageModel;
import pico.com.pico.exhibition.connect.Model.MessagePresetModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.MessageParser;

public class SendMessageFragment extends BaseFragment implements View.OnClickListener {
    private EditText editMessage;

    /**
     * Recipient id, sent with each message; attendeeName is only displayed.
     */
    private String attendeeId;
    private String attendeeName;

    private TextView name;

    public static SendMessageFragment newInitialize(String attendeeId, String attendeeName) {
        SendMessageFragment fragment = new SendMessageFragment();
        fragment.attendeeId = attendeeId;
        fragment.attendeeName = attendeeName;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_send_message;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        editMessage = view.findViewById(R.id.edit_message);
        name = view.findViewById(R.id.addressee_name);

        // Click listeners are set here rather than in initEvent, which stays empty; all three
        // share one onClick.
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    protected void initEvent(View view) {

    }

    @Override
    protected void setData() {
        // The preset request is asynchronous, so the name appears at once and the box is filled
        // later; anything typed before the response arrives is replaced by the preset.
        loadMessageModel();
        name.setText(attendeeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(SendMessageFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;
            case R.id.save:
                saveMessageModel();
                break;
            case R.id.send:
                // Only an empty box is skipped; whitespace alone is still sent.
                if (!editMessage.getText().toString().isEmpty()){
                    sendMessage();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the current text to attendeeId; on success it closes the screen, tells the host to
     * return to CHILD_OTHER_GRADE and asks the message list to refresh. On failure the screen
     * stays open with the text intact.
     */
    private void sendMessage() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().sendMessage();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                if (isAdded()) {
                    ToastUtil.showToast(getContext(), getString(R.string.success));
                }
                AppFragmentManager.getAppManager().popBackStackFragment(SendMessageFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                EventBus.getDefault().post(new EventRefreshFriendMessageModel());
            } else if (isAdded()) {
                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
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
                // The text is read when Volley builds the request body, not at the moment send was
                // pressed; the last argument is always "0".
                return PICOUrlUtil.getSendMessageParams(mainGroup, attendeeId, editMessage.getText().toString(), "0");
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Stores the current box text as the preset on the server; success only shows a toast and
     * leaves the screen open. There is no empty check, so an empty box is saved as is.
     */
    private void saveMessageModel() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().saveMessage();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                if (isAdded()) {
                    ToastUtil.showToast(getContext(), getString(R.string.success));
                }
            } else if (isAdded()) {
                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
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
                return PICOUrlUtil.getSaveMessageParams(mainGroup, editMessage.getText().toString());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Loads the saved preset; on success its content replaces the box text, and on failure the box
     * keeps what it had.
     */
    private void loadMessageModel() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getMessageModel();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = MessageParser.getPresetParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                MessagePresetModel model = (MessagePresetModel) baseModel.getResult();
                editMessage.setText(model.getContent());
            } else if (isAdded()) {
                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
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
                // The request carries only what getMineNullParams builds; no attendee is sent.
                return PICOUrlUtil.getMineNullParams(mainGroup);
            }
        };

        // 30 s timeout and one retry, whose timeout Volley raises to 60 s with the 1.0 multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
