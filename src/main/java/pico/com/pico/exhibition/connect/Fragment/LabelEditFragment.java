/*
 * Lets the user view, add and delete the labels attached to one attendee, kept in step with the
 * server through Volley POST requests. After the view is built, setData registers on the EventBus
 * and fetches the tag list; only entries whose isTagtype() is true go into dataList, which
 * initLabel then draws into the tag container. Tapping a tag or its cross opens a confirmation
 * dialog that leads to delLabel, while the add button leads to addLabel, which refetches the whole
 * list on success. Both changes post EventLabelAddSuccessModel, and an incoming
 * EventUpdataLabelModel replaces the list wholesale.
 */
package pico.com.pico.exhibition.connect.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventLabelAddSuccessModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUpdataLabelModel;
import pico.com.pico.exhibition.connect.Model.TagModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.View.TagView.TagView;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.TagsParser;

/**标签编辑页面
 */

public class LabelEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Text box for a new label name; it is read when the add button is pressed and cleared after a
     * successful add.
     */
    private EditText labelContext;
    private TagContainerLayout labelView;

    /**
     * Holds only the labels shown in labelView, in the same order. Tag positions from the click
     * listener index straight into this list, so both must always change together.
     */
    private ArrayList<TagModel> dataList;

    /**
     * Attendee whose labels are shown; set only through newInitialize and sent with every list,
     * add and delete request.
     */
    private String attendeeId;

    /**
     * The most recent confirmation dialog; each tap replaces it with a new one, and the button
     * handlers dismiss whichever instance this field holds when they run.
     */
    private Dialog dialog;

    /**
     * Stores the attendee id in a plain field on the new instance rather than in fragment
     * arguments.
     */
    public static LabelEditFragment newInitialize(String attendeeId) {
        LabelEditFragment fragment = new LabelEditFragment();
        fragment.attendeeId = attendeeId;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_lable_edit;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        labelContext =  view.findViewById(R.id.label_context);
        labelView = view.findViewById(R.id.self_container_layout);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.add_label).setOnClickListener(this);

        // Positions follow the order set by initLabel, so position n maps to dataList.get(n); a
        // tap and a cross tap both ask to delete, while long press and drag do nothing.
        labelView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                showFixDialog(dataList.get(position).getTagid(), position);
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
                showFixDialog(dataList.get(position).getTagid(), position);
            }
        });
    }

    @Override
    protected void setData() {
        // EventBus delivers only events posted after registration, so an EventUpdataLabelModel
        // sent before this call is not seen by eventUpData.
        EventBus.getDefault().register(this);
        loadTagData();
    }

    /**
     * Fetches all tags for the attendee and rebuilds dataList from scratch; for example, three
     * tags where only the first and third have isTagtype() true give a two-item list shown as two
     * tags. On a server error code or a network failure the old list and view stay as they were,
     * and a toast appears only while the fragment is attached.
     */
    private void loadTagData() {
        final String urlData = PICOUrlAddressManager.getInstance().tagsList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            // Called on every outcome, including when loadTagData runs after an add and closes the
            // loading shown by addLabel.
            hideLoading();
            PICOBaseModel baseModel = TagsParser.getTagListData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                ArrayList<TagModel> info = (ArrayList<TagModel>) baseModel.getResult();
                dataList = new ArrayList<>();
                for (TagModel model : info) {
                    if (model.isTagtype()) {
                        dataList.add(model);
                    }
                }
                // Redrawing everything keeps the order of labelView equal to the order of
                // dataList.
                initLabel();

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
                // Volley calls getParams when it builds the POST body, so attendeeId is read at
                // send time.
                return PICOUrlUtil.getContactsDetailParams(mainGroup, attendeeId);
            }
        };

        // 30 s timeout with one retry; with a 1.0 multiplier Volley raises the timeout to 30000 +
        // 30000 × 1.0 = 60000 ms for the retry, so an unanswered request gives up after about 90
        // s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Clears the container first so repeated calls, after a load or an event, do not append
     * duplicates; dataList must already be set.
     */
    private void initLabel() {
        labelView.removeAllTags();
        ArrayList<String> tagNames = new ArrayList<>();
        for (TagModel model : dataList) {
            tagNames.add(model.getTagname());
        }
        labelView.setTags(tagNames);
    }

    /**
     * Builds a full-screen dialog asking to delete one label; tagid goes to the server and
     * position is used to remove the same entry locally once the server agrees. The done button or
     * a touch outside only closes it; go_on closes it and then starts delLabel.
     */
    private void showFixDialog(int tagid, int position) {
        dialog = new Dialog(getContext(), R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int width = display.getWidth(); // 设置窗口尺寸为全屏
        int height = display.getHeight(); // 设置窗口尺寸为全屏
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                width, height);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_fix, null);

        ((TextView) view.findViewById(R.id.text)).setText(getString(R.string.delete_label));
        // 设置该View
        dialog.setContentView(view, layoutParams);
        view.findViewById(R.id.done).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.go_on).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
                delLabel(tagid, position);
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Replaces dataList with the list carried by the event, without the isTagtype filter used in
     * loadTagData, and redraws so positions stay aligned.
     */
    @Subscribe
    public void eventUpData(EventUpdataLabelModel model) {
        dataList = model.getSelfLabel();
        initLabel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_label:
                // Only an empty box is skipped; the text is not trimmed, so spaces alone are sent
                // as a name.
                if (labelContext.getText().length() > 0) {
                    addLabel(labelContext.getText().toString());
                }
                break;
            case R.id.title_back_function:
                // Pops this fragment first, then tells the host which navigation level to return
                // to.
                AppFragmentManager.getAppManager().popBackStackFragment(LabelEditFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;

            default:
                break;
        }
    }

    /**
     * Adds a label with the given name; on success it refetches the list from the server instead
     * of inserting locally, so the new tag's id and place come from the server.
     */
    private void addLabel(String name) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().addLabel();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                if (isAdded()) {
                    ToastUtil.showToast(getContext(), getString(R.string.success));
                }
                EventBus.getDefault().post(new EventLabelAddSuccessModel());
               loadTagData();
                // Clearing the box means pressing add again does not resend the same name.
                labelContext.setText("");
                if (isAdded()){
                    KeyboardUtils.setHideInputMethod(mainGroup);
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
                return PICOUrlUtil.getAddLabelParams(mainGroup, attendeeId, name);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Deletes one label on the server, then on success removes the entry at position from both the
     * view and dataList in the same step, keeping their indexes matched. On failure both are left
     * as they were.
     */
    private void delLabel(int tagId, int position) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().delLabel();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                if (isAdded()) {
                    ToastUtil.showToast(getContext(), getString(R.string.success));
                }
                labelView.removeTag(position);
                dataList.remove(position);
                // Posts the same event as a successful add, so listeners see either change the
                // same way.
                EventBus.getDefault().post(new EventLabelAddSuccessModel());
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
                // Only the attendee and the tag id identify the label; position is never sent.
                return PICOUrlUtil.getDelLabelParams(mainGroup, attendeeId, tagId);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
