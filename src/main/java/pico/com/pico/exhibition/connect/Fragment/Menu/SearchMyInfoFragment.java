/*
 * Shows the user's material items filtered by a keyword and sorted by time, and lets any item be
 * deleted after a confirmation dialog. newInit only stores the starting keyword. setData puts it
 * in the input box and calls loadData, which posts the keyword and a sort value through Volley and
 * hands the parsed list to the adapter. A search key on the soft keyboard replaces the keyword and
 * reloads. Tapping the sort label flips a Boolean kept as that view's tag and reloads. The
 * adapter's item callbacks open the dialogs, and a confirmed delete runs delData, which on success
 * reloads the list and posts a refresh event over EventBus.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.FriendDetailDataAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventExhibitionRefreshModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.MaterialModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.UserParser;

/**
 * 我的资料搜索
 */
public class SearchMyInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Keyword that loadData sends. It is set by newInit and replaced by the input text on each
     * keyboard search action; it starts as an empty string, not null.
     */
    private String key = "";
    private EditText input;
    private ImageView clean;
    private RecyclerView showRv;
    private FriendDetailDataAdapter adapter;
    private TextView sortTime;

    /**
     * Stores the keyword only; setData shows it and runs the search.
     */
    public static SearchMyInfoFragment newInit(String keyword) {
        SearchMyInfoFragment fragment = new SearchMyInfoFragment();
        fragment.key = keyword;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_search_my_info;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        input = (EditText) view.findViewById(R.id.input_view);
        clean = (ImageView) view.findViewById(R.id.clean_title);
        showRv = (RecyclerView) view.findViewById(R.id.show_content);
        sortTime = (TextView) view.findViewById(R.id.sort_get_time_end);
        // The tag holds the sort flag that loadData and the sort click both cast to boolean. True
        // is the starting state and sends sort value 0; false sends 1. It must be set before any
        // loadData call, because unboxing a null tag throws NullPointerException.
        sortTime.setTag(true);
    }

    @Override
    protected void initEvent(View view) {
        sortTime.setOnClickListener(this);
        view.findViewById(R.id.title_cancel).setOnClickListener(this);
        // Only IME_ACTION_SEARCH is handled: the keyboard is hidden, the box text becomes the
        // keyword, and the list reloads. Returning true consumes that action; any other action
        // returns false and keeps its default handling.
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean isSearch = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索功能
                KeyboardUtils.setHideInputMethod(mainGroup);
                // The text is taken as typed, so an empty box searches with an empty keyword.
                key = v.getText().toString();
                loadData();
                isSearch = true;
            }
            return isSearch;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box has text. Tapping it empties the box,
                // which runs this watcher again and hides the button.
                if (s.length() > 0) {
                    clean.setVisibility(View.VISIBLE);
                } else {
                    clean.setVisibility(View.GONE);
                }
            }
        });
        clean.setOnClickListener(this);
        // Both initEvent and setData create the adapter only when it is absent. Whichever runs
        // first creates it, so the listeners set here belong to the same adapter that setData
        // attaches to the list.
        if (adapter == null) {
            adapter = new FriendDetailDataAdapter(mainGroup, this);
        }
        // From the more dialog or from the direct delete callback, both paths end in
        // showDeleteDialog for the same model.
        adapter.setShowMoreListener(new FriendDetailDataAdapter.ShowMoreLayoutListener() {
            @Override
            public void show(MaterialModel model) {
                showMoreDialog(model);
            }
        });
        adapter.setDeleteListener(new FriendDetailDataAdapter.DeleteItemListener() {
            @Override
            public void delete(MaterialModel model) {
                showDeleteDialog(model);
            }
        });
    }

    @Override
    protected void setData() {
        // setText fires the TextWatcher, so the clear button matches the starting keyword (hidden
        // when it is empty).
        input.setText(key);
        showRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        if (adapter == null) {
            adapter = new FriendDetailDataAdapter(mainGroup, this);
        }
        showRv.setAdapter(adapter);
        // The first load uses the keyword from newInit and the starting sort flag true, which
        // sends sort value 0.
        loadData();
    }

    /**
     * Full-screen dialog sized to the display's width and height. Its function button closes it
     * and opens the delete confirmation for the same model. Cancel, back or a touch outside only
     * closes it.
     */
    private void showMoreDialog(MaterialModel model) {
        Dialog dialog = new Dialog(mainGroup, R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View view = LayoutInflater.from(mainGroup).inflate(R.layout.dialog_more, null);
        dialog.setContentView(view, layoutParams);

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
     * Confirmation dialog showing the delete_material string. The done button only closes it;
     * go_on closes it and deletes the item by its material id.
     */
    private void showDeleteDialog(MaterialModel model) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(getString(R.string.delete_material));
        dialog.setContentView(view, layoutParams);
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
     * Posts the material id to the delete endpoint. On the success code it reloads the list with
     * the current keyword and sort flag, then posts EventEventExhibitionRefreshModel so other
     * subscribers can refresh. Any other code shows the server message, and a network error shows
     * server_error.
     */
    private void delData(final int id) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().delMaterials();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = UserParser.getMaterialsData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    loadData();
                    EventBus.getDefault().post(new EventExhibitionRefreshModel());
                } else {
                    // The toast needs an attached fragment, so it returns early when the activity
                    // is gone or the fragment is detached.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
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
                // Volley calls getParams when it builds the body, so the id is captured as a final
                // parameter.
                return PICOUrlUtil.delmaterialsParams(getActivity(), id);
            }
        };
        // Each attempt waits up to 30000 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_title:
                input.setText("");
                break;
            case R.id.title_cancel:
                // Pops this fragment from the app's back stack, then tells subscribers to return
                // to the CHILD_BASE_GRADE level.
                AppFragmentManager.getAppManager().popBackStackFragment(SearchMyInfoFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            case R.id.sort_get_time_end:
                //更改排序顺序及样式
                sortTime.setTag(!((boolean) sortTime.getTag()));
                if ((boolean) sortTime.getTag()) {
                    sortTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sort_label_down), null);
                } else {
                    sortTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sort_label_up), null);
                }
                loadData();
                break;
        }
    }

    /**
     * Posts the current keyword and sort value to the materials list endpoint and passes the
     * parsed result to adapter.addData. It is called by setData, by a keyboard search, by a sort
     * toggle and after a successful delete.
     */
    private void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getMaterialsList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = UserParser.getMaterialsData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    // The result is cast to a list of MaterialModel, and this must match what
                    // UserParser.getMaterialsData returns for this endpoint.
                    ArrayList<MaterialModel> info = (ArrayList<MaterialModel>) baseModel.getResult();
                    adapter.addData(info);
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
                // Both values are read when the request body is built. The sort value is derived
                // from the tag: true gives 0, false gives 1.
                return PICOUrlUtil.getMaterialsParams(getActivity(), key, (boolean) sortTime.getTag() ? 0 : 1);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
