/*
 * Edits the free-text note for one contact and sends it to the server. newInit stores the starting
 * note, sourceType and contactid; setData puts the note in the text box, and the confirm button
 * sends the current text through updatenote. On success the fragment closes and posts
 * EventUpdataNoteModel with sourceType and the new text, so the receiving screen can show it
 * without another fetch.
 */
package pico.com.pico.exhibition.connect.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUpdataNoteModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;

public class NoteEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starting text, used only to fill the box in setData.
     */
    private String note;
    private EditText editNote;

    /**
     * Sent to the server and also returned in EventUpdataNoteModel, so the receiver can tell which
     * source the note belongs to.
     */
    private int sourceType;
    private int contactid;

    public static NoteEditFragment newInit(String note, int sourceType, int contactid) {
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.note = note;
        fragment.sourceType = sourceType;
        fragment.contactid = contactid;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_note_edit;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        editNote = view.findViewById(R.id.edit_note);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        editNote.setText(note);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Hides the keyboard before popping so it does not stay open over the previous
                // screen.
                KeyboardUtils.setHideInputMethod(mainGroup);
                AppFragmentManager.getAppManager().popBackStackFragment(NoteEditFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;
            case R.id.sure:
                KeyboardUtils.setHideInputMethod(mainGroup);
                // No empty check: an empty box is sent as is.
                updatenote(editNote.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * content is captured when the button is pressed, so getParams and the success event carry the
     * same text even if the box changes later.
     */
    private void updatenote(String content) {
        showLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().updatenote();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                // Order on success: pop this fragment, post the navigation level, then post the
                // new note.
                AppFragmentManager.getAppManager().popBackStackFragment(NoteEditFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                EventBus.getDefault().post(new EventUpdataNoteModel(sourceType, content));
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
                return PICOUrlUtil.updatenote(mainGroup, content, contactid, sourceType);
            }
        };

        // 30 s timeout and one retry, whose timeout Volley raises to 60 s with the 1.0 multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
