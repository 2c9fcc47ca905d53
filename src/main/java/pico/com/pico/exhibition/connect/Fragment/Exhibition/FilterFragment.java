/*
 * Shows a tree of exhibitor filter categories fetched from the server, lets the user tick leaf
 * entries, and sends the picks back over the EventBus. newInit passes in an earlier selection.
 * When loadData's POST succeeds, loadHistory copies those ticks onto matching leaves before the
 * adapter gets the tree. The adapter's tree-position stack drives navigation: the back button pops
 * a level, and confirm and reset are shown only at depth one. Confirm walks the whole tree with
 * getSelected to build a comma-separated code|id string.
 */
package pico.com.pico.exhibition.connect.Fragment.Exhibition;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.ExhibitorsFilterAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFilterModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionFilterModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.ExhibitorsParser;

public class FilterFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView showRv;
    private ExhibitorsFilterAdapter adapter;
    /**
     * Earlier selection handed over by newInit; when it is null or empty, the fetched tree is
     * shown without restoring any ticks.
     */
    private LinkedList<ExhibitionFilterModel> historyModel;
    /**
     * Collects code|id pairs during getSelected; recursive calls append to this same object, and
     * confirm strips its final comma.
     */
    private StringBuffer buffer = new StringBuffer();
    private Button confirm;
    private Button reset;

    /**
     * Stores the prior selection directly on the new instance; loadData later reads it to choose
     * between a plain load and a restore.
     */
    public static FilterFragment newInit(LinkedList<ExhibitionFilterModel> filterModel) {
        FilterFragment filterFragment = new FilterFragment();
        filterFragment.historyModel = filterModel;
        return filterFragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_filter;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);

        showRv = (RecyclerView) view.findViewById(R.id.show_content);

        confirm = (Button) view.findViewById(R.id.confirm);
        reset = (Button) view.findViewById(R.id.reset);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        showRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        // The adapter receives this fragment and is exposed again through getAdapter; it must
        // exist before loadData's callback adds rows to it.
        adapter = new ExhibitorsFilterAdapter(this);
        showRv.setAdapter(adapter);

        loadData();
    }

    public ExhibitorsFilterAdapter getAdapter() {
        return adapter;
    }

    /**
     * Confirm and reset appear only when the tree-position stack holds exactly one entry; at size
     * 0 or two or more levels deep both are hidden. It runs after data loads and after each back
     * step.
     */
    public void initButton() {
        if (adapter.getTreePosition().size() == 1) {
            confirm.setVisibility(View.VISIBLE);
            reset.setVisibility(View.VISIBLE);
        } else {
            confirm.setVisibility(View.GONE);
            reset.setVisibility(View.GONE);
        }
    }

    //拼接查询条件
    public StringBuffer getSelected(ArrayList<ExhibitionFilterModel> list) {
        // Depth-first walk: a node with null or empty children is a leaf, and only selected leaves
        // contribute. For example, selected leaves with code C1 id 5 and code C2 id 7 give
        // "C1|5,C2|7,". Branches recurse, and their return value is ignored because they fill the
        // same buffer.
        for (ExhibitionFilterModel model : list) {
            if (model.getChildrendata() == null || model.getChildrendata().size() == 0) {
                if (model.isSelected()) {
                    buffer.append(model.getCategorycode() + "|" + model.getCategoryid() + ",");
                }
            } else {
                getSelected(model.getChildrendata());
            }
        }
        return buffer;
    }

    /**
     * For every history entry, searches the whole fresh tree for matching leaves, then hands the
     * updated tree to the adapter; the work grows with history size times tree size.
     */
    private void loadHistory(ArrayList<ExhibitionFilterModel> info) {
        for (ExhibitionFilterModel hisModel : historyModel) {
            againHis(hisModel, info);
        }
        adapter.addData(info);
    }

    /**
     * Copies the saved selected flag onto each leaf whose id is equal and whose code matches the
     * history entry. Both must match, so a leaf with the same id but a different code is left
     * alone. Branch nodes are only descended into, never marked.
     */
    private void againHis(ExhibitionFilterModel hisModel, ArrayList<ExhibitionFilterModel> info) {
        for (ExhibitionFilterModel infoModel : info) {
            if (infoModel.getChildrendata() == null || infoModel.getChildrendata().size() == 0) {
                if (infoModel.getCategoryid() == hisModel.getCategoryid() && infoModel.getCategorycode().equals(hisModel.getCategorycode())) {
                    infoModel.setSelected(hisModel.isSelected());
                }
            } else {
                againHis(hisModel, infoModel.getChildrendata());
            }
        }
    }

    /**
     * 筛选数据
     */
    private void loadData() {
        // Shows the loading indicator, which both callbacks hide before doing anything else.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getExhibitorsFilterList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = ExhibitorsParser.getFilterListData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    // The parser's result is cast to the category tree list; the history restore
                    // runs only when there is at least one saved entry.
                    ArrayList<ExhibitionFilterModel> info = (ArrayList<ExhibitionFilterModel>) baseModel.getResult();
                    if (historyModel == null || historyModel.size() == 0) {
                        adapter.addData(info);
                    } else {
                        loadHistory(info);
                    }
                    initButton();
                } else if (isAdded()) {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (isAdded())
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request body is the common parameter set with no extra filter data.
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Going back drops the deepest tree level first. An empty stack means the user has
                // backed out of the top level, so the fragment closes and posts an
                // EventFragmentBackModel with CHILD_OTHER_GRADE; otherwise the adapter redraws the
                // level that is now last.
                adapter.getTreePosition().removeLast();
                initButton();
                if (adapter.getTreePosition().size() == 0) {
                    AppFragmentManager.getAppManager().popBackStackFragment(FilterFragment.class);
                    EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                } else {
                    adapter.updata(adapter.getTreePosition().getLast());
                }
                break;

            case R.id.confirm:
                // Builds the result from the full tree, not just the visible level. Deleting the
                // last character removes the trailing comma; with nothing ticked, an empty string
                // is sent.
                buffer = getSelected(adapter.getDataList());
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }

                AppFragmentManager.getAppManager().popBackStackFragment(FilterFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                // The whole tree is sent along with the string, so the selection flags go out
                // together with the codes.
                EventBus.getDefault().post(new EventFilterModel(buffer.toString(), adapter.getDataList()));
                break;

            case R.id.reset:
                // Clearing happens in the adapter's data; notifyDataSetChanged is needed for the
                // visible rows to redraw.
                adapter.resetSelectedStr(adapter.getDataList());
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
