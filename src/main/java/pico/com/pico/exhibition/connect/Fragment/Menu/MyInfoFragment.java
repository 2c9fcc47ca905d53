/*
 * Lists the user's materials from a POST request whose sort order is kept as a Boolean tag on the
 * sort label. setData registers with EventBus, attaches the adapter and starts the first load.
 * Later reloads happen after a successful delete, after the sort is toggled and whenever an
 * EventExhibitionRefreshModel is posted; the bus registration ends in onDestroy. Deleting goes
 * through a confirmation dialog, reached directly from the adapter or through the "more" dialog. A
 * keyboard search opens a separate search fragment through an event instead of filtering this
 * list.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.FriendDetailDataAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventExhibitionRefreshModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.MaterialModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.UserParser;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

    private TextView sortTime;
    private RecyclerView showRv;
    /**
     * Created in setData; the response callback of loadData pushes each fetched list into it.
     */
    private FriendDetailDataAdapter adapter;
    private EditText input;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_my_info;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        sortTime = (TextView) view.findViewById(R.id.sort_get_time_end);
        // The tag must be set before loadData runs, because getParams casts it to Boolean. True
        // shows the down-arrow icon and sends sort value 0.
        sortTime.setTag(true);
        showRv = (RecyclerView) view.findViewById(R.id.show_content);
        input = (EditText) view.findViewById(R.id.input_view);
        ((TextView) view.findViewById(R.id.title_name_str)).setText(mainGroup.getString(R.string.my_information));

    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        sortTime.setOnClickListener(this);
        // Only the search IME action is consumed; returning false for any other action leaves
        // default handling to run.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    // The query is read from the field before it is cleared below, so the field is
                    // empty when the user comes back.
                    EventBus.getDefault().post(new EventOpenFragmentModel(SearchMyInfoFragment.newInit(v.getText().toString())));
                    input.setText("");
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void setData() {
        // Paired with the unregister in onDestroy; reLoad receives events only while this
        // registration holds.
        EventBus.getDefault().register(this);
        showRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FriendDetailDataAdapter(mainGroup, this);
        showRv.setAdapter(adapter);
        // The request finishes asynchronously, so the delete and more listeners set below are in
        // place before any rows appear.
        loadData();
        adapter.setDeleteListener(model -> showDeleteDialog(model));
        adapter.setShowMoreListener(model -> showMoreDialog(model));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any refresh event on the default bus reloads the list using the current sort order.
     */
    @Subscribe
    public void reLoad(EventExhibitionRefreshModel event) {
        loadData();
    }

    /**
     * Opens a full-screen dialog sized to the display. The action button closes it and chains
     * straight into the delete confirmation for the same material; cancel only closes it.
     */
    private void showMoreDialog(final MaterialModel model) {
        Dialog dialog = new Dialog(mainGroup, R.style.dialog_loaing);
        // 获取Dialog布局
        Display d = mainGroup.getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        View view = LayoutInflater.from(mainGroup).inflate(R.layout.dialog_more, null);
        // 设置Dialog布局
        dialog.setContentView(view, lp);
        view.findViewById(R.id.function_btn_layout).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
                showDeleteDialog(model);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Asks for confirmation before deleting: "done" just closes the dialog, while "go_on" closes
     * it and sends the delete for the model's material id.
     */
    private void showDeleteDialog(final MaterialModel model) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog_loaing);
        // 获取Dialog布局
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(getString(R.string.delete_material));
        // 设置Dialog布局
        dialog.setContentView(view, lp);
        view.findViewById(R.id.done).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.go_on).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
                delData(model.getMaterialid());
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows the loading view, then POSTs for the material list. On a success code it replaces the
     * adapter's data with the parsed list; on any other code it toasts the server's message.
     */
    private void loadData() {
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().getMaterialsList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = UserParser.getMaterialsData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ArrayList<MaterialModel> info = (ArrayList<MaterialModel>) baseModel.getResult();
                    adapter.addData(info);
                } else {
                    // The response can arrive after the user has left, so the toast is shown only
                    // while the fragment is attached.
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when the request is sent, so the sort tag is read at send
                // time: true sends 0 and false sends 1.
                return PICOUrlUtil.getMaterialsParams(getActivity(), "", (Boolean) sortTime.getTag() ? 0 : 1);
            }
        };
        // The first attempt times out after 30000 ms and one retry follows. Volley grows the
        // timeout by the multiplier, so with 1.0 the retry waits 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Sends the delete and, on success, reloads the whole list instead of removing the row
     * locally, so the list follows the server's state. The response goes through the same
     * materials parser; only its code and message are used.
     */
    private void delData(final int id) {
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().delMaterials();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = UserParser.getMaterialsData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    loadData();
                } else {
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.delmaterialsParams(getActivity(), id);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Pops this fragment first, then posts the back event carrying the main activity's
                // child-level constant.
                AppFragmentManager.getAppManager().popBackStackFragment(MyInfoFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            case R.id.sort_get_time_end:
                // Flips the sort tag, swaps the arrow icon and refetches. For example, a true tag
                // becomes false, shows the up arrow, and the next request sends 1.
                sortTime.setTag(!(Boolean) sortTime.getTag());
                if ((Boolean) sortTime.getTag()) {
                    sortTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sort_label_down), null);
                } else {
                    sortTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sort_label_up), null);

                }
                loadData();
                break;
        }
    }
}
