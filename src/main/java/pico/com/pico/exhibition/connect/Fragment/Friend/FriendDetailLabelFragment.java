/*
 * Shows and edits how the user has classified one contact: custom tags, an intention, a business
 * status and a relation, each drawn as a row of tags, plus a free-text note. The host fills each
 * row through the add* methods and the note through initNoteData; these keep the model lists whose
 * indexes line up with the tag positions in each container. A tag click changes the view at once
 * and sends a Volley POST for that change, keyed by attendeeId. Status and relation changes post a
 * refresh event on EventBus when they succeed. Note edits come back through an EventBus
 * subscription that lives from setData until onDestroyView.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.LabelEditFragment;
import pico.com.pico.exhibition.connect.Fragment.NoteEditFragment;
import pico.com.pico.exhibition.connect.Model.ContactsStatusModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshData;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUpdataNoteModel;
import pico.com.pico.exhibition.connect.Model.IntentionModel;
import pico.com.pico.exhibition.connect.Model.RelationModel;
import pico.com.pico.exhibition.connect.Model.TagModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.View.TagView.TagView;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;

/**
 * Acts as its own click listener for the edit-label button and the note text, both wired in
 * initEvent and handled in onClick.
 */
public class FriendDetailLabelFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Tag row for the intention list; tag i stands for sysLabel.get(i).
     */
    private TagContainerLayout sysContainer;
    /**
     * Tag row for custom tags; tag i stands for selfLabel.get(i), not for the i-th entry given to
     * addData.
     */
    private TagContainerLayout selfContainer;
    /**
     * Tag row for business statuses; tag i stands for contactsStatusInfo.get(i).
     */
    private TagContainerLayout businessState;
    /**
     * Tag row for relations; tag i stands for relationModels.get(i).
     */
    private TagContainerLayout nowState;
    /**
     * Set only by addData and read by every request and by onClick, so addData must run before any
     * of those or they get null.
     */
    private String attendeeId;
    private TextView editNote;
    /**
     * Last note text shown, kept so the note editor can open with it.
     */
    private String notecontent;
    private ArrayList<IntentionModel> sysLabel;
    /**
     * Holds only the TagModels whose isTagtype() is true, in the order addData met them.
     */
    private ArrayList<TagModel> selfLabel;
    private ArrayList<ContactsStatusModel> contactsStatusInfo;
    private ArrayList<RelationModel> relationModels;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_friend_detail_label_item;
    }

    @Override
    protected void initView(View view) {
        // The layout must contain these ids with these view types, or the casts fail; every add*
        // method uses these fields, so initView has to run first.
        sysContainer = (TagContainerLayout) view.findViewById(R.id.sys_container_layout);
        selfContainer = (TagContainerLayout) view.findViewById(R.id.self_container_layout);
        businessState = (TagContainerLayout) view.findViewById(R.id.business_state_layout);
        nowState = (TagContainerLayout) view.findViewById(R.id.now_state_layout);
        editNote = (TextView) view.findViewById(R.id.note);

    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.edit_label).setOnClickListener(this);
        selfContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Custom tags allow many selections, so each click flips only this tag and sends
                // either an add or a delete for it; the view changes before the server answers.
                selfContainer.getTagView(position).setSelected(!selfContainer.getTagView(position).isSelected());
                if (selfContainer.getTagView(position).isSelected()) {
                    selfContainer.getTagView(position).setTagTextColor(getResources().getColor(R.color.white));
                    // The flag was just flipped, so selected here means the tag has just been
                    // turned on.
                    setTagForPeople(selfLabel.get(position));
                } else {
                    selfContainer.getTagView(position).setTagTextColor(getResources().getColor(R.color.gray_3));
                    delTagForPeople(selfLabel.get(position));
                }

            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        sysContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Single choice: every tag is first cleared and greyed, then only the clicked one
                // is marked. The loop runs to the model list size, so the row must hold exactly as
                // many tags as addSysLabelData placed in it.
                for (int i = 0; i < sysLabel.size(); i++) {
                    sysContainer.getTagView(i).setSelected(false);
                    sysContainer.getTagView(i).setTagTextColor(getResources().getColor(R.color.gray_3));
                }
                sysContainer.getTagView(position).setSelected(true);
                if (sysContainer.getTagView(position).isSelected()) {
                    sysContainer.getTagView(position).setTagTextColor(getResources().getColor(R.color.white));
                    // Sends the chosen intention's whole model; setIntention reads its id when the
                    // request is built.
                    setIntention(sysLabel.get(position));
                } else {
                    sysContainer.getTagView(position).setTagTextColor(getResources().getColor(R.color.gray_3));
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        businessState.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Same single-choice reset as the intention row, bounded by the list
                // addContactsStatusModelData stored.
                for (int i = 0; i < contactsStatusInfo.size(); i++) {
                    businessState.getTagView(i).setSelected(false);
                    businessState.getTagView(i).setTagTextColor(getResources().getColor(R.color.gray_3));
                }
                businessState.getTagView(position).setSelected(true);
                if (businessState.getTagView(position).isSelected()) {
                    businessState.getTagView(position).setTagTextColor(getResources().getColor(R.color.white));
                    // Sends the numeric status of the chosen entry, the same value
                    // addContactsStatusModelData compares with statusId.
                    setState(contactsStatusInfo.get(position).getStatus());
                } else {
                    businessState.getTagView(position).setTagTextColor(getResources().getColor(R.color.gray_3));
                }

            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        nowState.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Same single-choice reset, bounded by the list addRelationsData stored.
                for (int i = 0; i < relationModels.size(); i++) {
                    nowState.getTagView(i).setSelected(false);
                    nowState.getTagView(i).setTagTextColor(getResources().getColor(R.color.gray_3));
                }
                nowState.getTagView(position).setSelected(true);
                if (nowState.getTagView(position).isSelected()) {
                    nowState.getTagView(position).setTagTextColor(getResources().getColor(R.color.white));
                    // Sends the relation id of the chosen entry.
                    setrelation(relationModels.get(position).getRelationid());
                } else {
                    nowState.getTagView(position).setTagTextColor(getResources().getColor(R.color.gray_3));
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        editNote.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setData, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        // Registers this fragment for its @Subscribe methods each time setData runs; the matching
        // unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void eventUpDataNote(EventUpdataNoteModel model) {
        // Only events with source type 0 update this note; onClick opens the note editor with
        // source type 0, so edits from that editor arrive here.
        if (model.getSourceType() == 0) {
            initNoteData(model.getContent());
        }
    }

    /**
     * Keeps a reference to the caller's list, so tag positions stay valid only while that list is
     * not changed; the row is rebuilt from scratch and each tag's selection and colour is taken
     * from its model.
     */
    public void addSysLabelData(ArrayList<IntentionModel> info) {
        sysLabel = info;
        ArrayList<String> sysLabelStr = new ArrayList<>();
        for (IntentionModel model : info) {
            sysLabelStr.add(model.getIntentionalityname());
        }
        // Old tags are removed first so a second call replaces the row instead of adding to it.
        sysContainer.removeAllTags();
        sysContainer.setTags(sysLabelStr);
        for (int i = 0; i < sysLabel.size(); i++) {
            sysContainer.getTagView(i).setSelected(sysLabel.get(i).isSelected());
            if (sysContainer.getTagView(i).isSelected()) {
                sysContainer.getTagView(i).setTagTextColor(getResources().getColor(R.color.white));
            } else {
                sysContainer.getTagView(i).setTagTextColor(getResources().getColor(R.color.gray_3));
            }
        }
    }

    /**
     * Builds a new selfLabel on each call, keeping only models with isTagtype() true. For example,
     * given three tags where only the middle one has isTagtype() false, selfLabel holds the first
     * and third, and tag positions 0 and 1 map to them.
     */
    public void addData(ArrayList<TagModel> info, String attendeeid) {
        selfLabel = new ArrayList<>();
        ArrayList<String> selfLabelStr = new ArrayList<>();
        for (TagModel model : info) {
            if (model.isTagtype()) {
                selfLabel.add(model);
                selfLabelStr.add(model.getTagname());
            }
        }
        selfContainer.removeAllTags();
        selfContainer.setTags(selfLabelStr);
        // Starts each tag in the selected state stored on its model, white when selected and grey
        // when not.
        for (int i = 0; i < selfLabel.size(); i++) {
            selfContainer.getTagView(i).setSelected(selfLabel.get(i).isSelected());
            if (selfContainer.getTagView(i).isSelected()) {
                selfContainer.getTagView(i).setTagTextColor(getResources().getColor(R.color.white));
            } else {
                selfContainer.getTagView(i).setTagTextColor(getResources().getColor(R.color.gray_3));
            }
        }
        // The attendee id is saved only here, so the other add* methods do not set it.
        attendeeId = attendeeid;
    }

    /**
     * Marks as selected the status equal to statusId; the list reference is kept for later clicks.
     */
    public void addContactsStatusModelData(ArrayList<ContactsStatusModel> info, String statusId) {
        contactsStatusInfo = info;
        ArrayList<String> str = new ArrayList<>();
        for (ContactsStatusModel model : info) {
            str.add(model.getStatusname());
        }
        businessState.removeAllTags();
        businessState.setTags(str);
        for (int i = 0; i < str.size(); i++) {
            // statusId is parsed on every pass; if it is "2", only the tag whose status is 2 turns
            // white. A null or non-numeric statusId makes Integer.valueOf throw
            // NumberFormatException.
            businessState.getTagView(i).setSelected(info.get(i).getStatus() == Integer.valueOf(statusId));
            if (businessState.getTagView(i).isSelected()) {
                businessState.getTagView(i).setTagTextColor(getResources().getColor(R.color.white));
            } else {
                businessState.getTagView(i).setTagTextColor(getResources().getColor(R.color.gray_3));
            }
        }
    }

    /**
     * The parameter hides the field with the same name, so the field is set through this.
     */
    public void addRelationsData(ArrayList<RelationModel> relationModels) {
        this.relationModels = relationModels;
        ArrayList<String> str = new ArrayList<>();
        for (RelationModel model : relationModels) {
            str.add(model.getRelationname());
        }
        nowState.removeAllTags();
        nowState.setTags(str);
        for (int i = 0; i < str.size(); i++) {
            // Starts each relation tag in the selected state stored on its model.
            nowState.getTagView(i).setSelected(relationModels.get(i).isSelected());
            if (nowState.getTagView(i).isSelected()) {
                nowState.getTagView(i).setTagTextColor(getResources().getColor(R.color.white));
            } else {
                nowState.getTagView(i).setTagTextColor(getResources().getColor(R.color.gray_3));
            }
        }
    }

    /**
     * Shows the text and stores it for the next time the note editor opens; the editor's updates
     * come back here through eventUpDataNote.
     */
    public void initNoteData(String notecontent) {
        this.notecontent = notecontent;
        editNote.setText(notecontent);
    }

    /**
     * Posts the new business status for attendeeId. On success it posts EventRefreshData with
     * refreshNetData so subscribers reload from the network; on failure it shows the server
     * message or a generic error.
     */
    private void setState(int statusId) {
        final String urlData = PICOUrlAddressManager.getInstance().setState();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The body is parsed into a PICOBaseModel, and its code decides between success
                // and showing the message.
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    EventBus.getDefault().post(new EventRefreshData(EventRefreshData.refreshNetData));
                } else {

                    // Volley answers can arrive after the fragment has left its activity; without
                    // this check the toast would get a null context.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            // The error listener runs on timeouts and HTTP errors after the retry policy gives up.
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so attendeeId is read
                // then rather than when the request is created.
                return PICOUrlUtil.getSetContactsStateParams(getActivity(), attendeeId, statusId);
            }
        };

        // Each attempt starts with a 30 s timeout, with one retry; with multiplier 1.0 the retry's
        // timeout becomes 30000 + 30000 = 60000 ms, so the wait can reach about 90 s before the
        // error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Uses the application-wide request queue, so the request is not tied to this fragment's
        // lifecycle.
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Posts the chosen relation id for attendeeId; handles the result like setState, including the
     * refresh event on success.
     */
    private void setrelation(int id) {
        final String urlData = PICOUrlAddressManager.getInstance().setrelation();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    EventBus.getDefault().post(new EventRefreshData(EventRefreshData.refreshNetData));
                } else {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setContactsRelation(getActivity(), attendeeId, id);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Posts the chosen intention for attendeeId. A response code of 200 is treated as success and
     * needs no further action; no refresh event is posted.
     */
    private void setIntention(IntentionModel model) {
        final String urlData = PICOUrlAddressManager.getInstance().setIntention();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                // Only a code other than 200 leads to a toast and a log line.
                if (baseModel.getCode() != 200) {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The intention is sent by its intentionality id, read from the model captured
                // when the click happened.
                return PICOUrlUtil.setIntention(getActivity(), attendeeId, model.getIntentionalityid());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Adds one custom tag to attendeeId; success is silent, and any other code shows the server
     * message.
     */
    private void setTagForPeople(TagModel tagModel) {
        final String urlData = PICOUrlAddressManager.getInstance().setTagForPeople();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() != 200) {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setTagForPeople(getActivity(), attendeeId, tagModel.getTagid());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Called when a custom tag is turned off; success is silent, and any other code shows the
     * server message.
     */
    private void delTagForPeople(TagModel tagModel) {
        final String urlData = PICOUrlAddressManager.getInstance().delTagForPeople();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() != 200) {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.server_error));
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setTagForPeople(getActivity(), attendeeId, tagModel.getTagid());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Both clicks hand a new editor fragment to whoever subscribes to EventOpenFragmentModel;
        // this fragment does not open it itself.
        switch (v.getId()) {
            case R.id.edit_label:
                // Opens the label editor for the current attendeeId.
                EventBus.getDefault().post(new EventOpenFragmentModel(LabelEditFragment.newInitialize(attendeeId), true));
                break;
            case R.id.note:
                // Integer.parseInt throws NumberFormatException if attendeeId is null or not
                // numeric, so addData must have run first. The editor gets the current note text
                // and source type 0, which eventUpDataNote filters on.
                EventBus.getDefault().post(new EventOpenFragmentModel(NoteEditFragment.newInit(notecontent, 0, Integer.parseInt(attendeeId))));
                break;
        }
    }
}
