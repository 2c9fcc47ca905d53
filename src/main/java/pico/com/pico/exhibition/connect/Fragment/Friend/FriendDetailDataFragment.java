/*
 * Lists the materials attached to a friend's details and lets the user delete one. addData fills
 * the adapter from a ContactsModel. The adapter's delete listener opens a confirmation dialog
 * directly, while its show-more listener first opens a menu dialog that leads to the same
 * confirmation. Confirming sends a POST through the shared Volley queue. On success an
 * EventRefreshFriendDetailModel is posted; the row is not removed here.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Adapter.FriendDetailDataAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshFriendDetailModel;
import pico.com.pico.exhibition.connect.Model.MaterialModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.UserParser;

public class FriendDetailDataFragment extends BaseFragment {

    private RecyclerView showData;
    private FriendDetailDataAdapter adapter;
    /**
     * Sort label whose drawables are cleared in setData.
     */
    private TextView sort_get_time_end;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_friend_detail_data_item;
    }

    @Override
    protected void initView(View view) {
        showData = (RecyclerView) view.findViewById(R.id.show_content);
        sort_get_time_end = (TextView) view.findViewById(R.id.sort_get_time_end);
    }

    @Override
    protected void initEvent(View view) {

    }

    @Override
    protected void setData() {
        // Removes all four compound drawables from the label, so it shows text only.
        sort_get_time_end.setCompoundDrawables(null, null, null, null);
        showData.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter and its listeners are created here, so addData must not be called before
        // setData has run.
        adapter = new FriendDetailDataAdapter(mainGroup, this);
        showData.setAdapter(adapter);
        adapter.setDeleteListener(model -> showDeleteDialog(model));
        adapter.setShowMoreListener(this::showMoreDialog);
    }

    private void showMoreDialog(MaterialModel model) {
        // The dialog is sized to the full width and height, in pixels, of the activity's default
        // display.
        Dialog dialog = new Dialog(mainGroup, R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        View view = LayoutInflater.from(mainGroup).inflate(R.layout.dialog_more, null);
        dialog.setContentView(view, layoutParams);
        // The menu's function row closes this dialog before opening the delete confirmation, so
        // only one dialog is on screen at a time.
        view.findViewById(R.id.function_btn_layout).setOnClickListener(v -> {
            dialog.dismiss();
            showDeleteDialog(model);
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        //触摸dialog以外的区域，直接dismiss
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showDeleteDialog(MaterialModel model) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog_loaing);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(getString(R.string.delete_material));
        dialog.setContentView(view, layoutParams);
        // The done button only closes the dialog; go_on closes it and then sends the delete
        // request for this material's id.
        view.findViewById(R.id.done).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.go_on).setOnClickListener(v -> {
            dialog.dismiss();
            delData(model.getMaterialid());
        });
        //触摸dialog以外的区域，直接dismiss
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 删除资料
     */
    private void delData(int id) {
        // The loading indicator shown here is hidden first in both the success and the error
        // callback.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().delMaterials();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = UserParser.getMaterialsData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    // Success does not touch the adapter; the list changes only if something
                    // reacting to this event reloads it.
                    EventBus.getDefault().post(new EventRefreshFriendDetailModel());
                } else {
                    // Callbacks can arrive after the fragment is detached, so the toast requires
                    // both a non-null activity and isAdded.
                    if (getActivity() != null && isAdded()) {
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
                // The parameters carry the id captured from the caller; getActivity is read when
                // Volley builds the request body.
                return PICOUrlUtil.delmaterialsParams(getActivity(), id);
            }
        };
        // Allows 30 seconds per attempt, with Volley's default retries and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Passes the contact's materials list straight to the adapter.
     */
    public void addData(ContactsModel info) {
        adapter.addData(info.getMaterials());
    }
}
