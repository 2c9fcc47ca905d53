/*
 * Shows the full product catalogue as one list grouped by initial letter, with a letter sidebar
 * that jumps to a group and a search box that hands the query to ProductsSearchFragment. setData
 * registers on EventBus and starts loadData. The POST response is parsed by ProductsParser, the
 * sidebar is sized from the returned letters, and mergeData flattens the grouped products into the
 * adapter. Any EventProductModel on the bus, such as the one ProductModelDetailFragment posts
 * after a favourite toggle, makes reLoad fetch the list again. The back button pops this fragment
 * and posts the level being returned to.
 */
package pico.com.pico.exhibition.connect.Fragment.Product;

import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.melvetix.util.CommonUtil;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;
import com.melvetix.view.AZSidebar;
import com.melvetix.view.FlowGroupView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.ProductAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventProductModel;
import pico.com.pico.exhibition.connect.Model.ProductsInfoModel;
import pico.com.pico.exhibition.connect.Model.ProductsListInfoModel;
import pico.com.pico.exhibition.connect.Model.ProductsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.ProductsParser;

/**
 * 产品列表
 */

public class ProductFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView showDataRv;//recyclerview

    /**
     * Built once in initView and reused for every sidebar jump, so a jump can reach rows that are
     * not yet laid out.
     */
    private LinearSmoothScroller mSmoothScroller;
    private ProductAdapter adapter;

    private EditText input;
    private FlowGroupView filterView;
    String filter = "";
    private AZSidebar sBar;
    private TextView txtShowCurrentLetter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_exhibition_man_main;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        showDataRv = (RecyclerView) view.findViewById(R.id.show_content);
        sBar = (AZSidebar) view.findViewById(R.id.side_bar);
        input = (EditText) view.findViewById(R.id.input_search);
        txtShowCurrentLetter = (TextView) view.findViewById(R.id.txt_show_current_letter);

        // Final so the anonymous scroller below can ask it for scroll directions.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        showDataRv.setLayoutManager(mLayoutManager);
        mSmoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START makes a jump end with the target row at the top of the list, so
                // the chosen letter's first product heads the screen rather than only scrolling
                // into view.
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager so the scroller knows which direction to move
                // toward a row that is not laid out yet.
                return mLayoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        // Created once here; each load later feeds rows to it through addData.
        adapter = new ProductAdapter(this, "");
        showDataRv.setAdapter(adapter);
        ((TextView) view.findViewById(R.id.title_name_str)).setText(mainGroup.getString(R.string.product));
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        sBar.setOnCurrentLetterListener(new AZSidebar.OnCurrentLetterListener() {
            @Override
            public void showCurrentLetter(String currentLetter) {
                // The letter overlay stays up until hideCurrentLetter fires.
                txtShowCurrentLetter.setVisibility(View.VISIBLE);
                txtShowCurrentLetter.setText(currentLetter);
                int position = adapter.getCurrentLetterPosition(currentLetter);
                // -1 means the adapter has no row for that letter, so the overlay still shows but
                // the list does not move.
                if (position != -1) {
                    mSmoothScroller.setTargetPosition(position);
                    showDataRv.getLayoutManager().startSmoothScroll(mSmoothScroller);
                }
            }

            @Override
            public void hideCurrentLetter() {
                txtShowCurrentLetter.setVisibility(View.GONE);
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Only the keyboard search action is handled; returning false for any other action
            // leaves it to the default editor behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.setHideInputMethod(mainGroup);
                // The query is not run here: a search fragment is opened through the bus with the
                // typed text as its key.
                EventBus.getDefault().post(new EventOpenFragmentModel(ProductsSearchFragment.newInit(v.getText().toString())));
                // Cleared so the box is empty when the user comes back to this list.
                input.setText("");
                handled = true;
            }
            return handled;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setData, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);
        loadData();
    }

    private void initSideBar(ProductsListInfoModel info) {
        sBar.setLetter(info.getLetters());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sBar
                .getLayoutParams();
        // The height is 17dp per returned letter, converted to pixels: 26 letters give 442dp and 5
        // letters give 85dp.
        params.height = CommonUtil.dip2px(mainGroup, info.getLetters().size() * 17.0F);
        sBar.setLayoutParams(params);
        sBar.requestLayout();
    }

    /**
     * Flattens the server's letter groups into one list and stamps each product with its group's
     * letter, so groups A:[x, y] and B:[z] become [x(A), y(A), z(B)]. The product models are
     * changed in place.
     */
    private ArrayList<ProductsModel> mergeData(ArrayList<ProductsInfoModel> products) {
        ArrayList<ProductsModel> newList = new ArrayList<>();
        for (ProductsInfoModel infoModel : products) {
            for (ProductsModel model : infoModel.getChilddata()) {
                model.setLetter(infoModel.getLetter());
                newList.add(model);
            }
        }
        return newList;
    }

    @Subscribe
    public void reLoad(EventProductModel model) {
        // Refetches the whole list whenever an EventProductModel is posted while this fragment is
        // registered.
        loadData();
    }

    private void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getProductsList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first so the loading indicator clears on both the success path and the
                // error-code path.
                hideLoading();
                PICOBaseModel baseModel = ProductsParser.getListData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ProductsListInfoModel info = (ProductsListInfoModel) baseModel.getResult();
                    initSideBar(info);
                    adapter.addData(mergeData(info.getProducts()));
                } else {
                    // A response can arrive after the fragment has left the screen; in that case
                    // the toast and the log are skipped.
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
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
                // Volley calls this when it builds the POST body, so the values are read at send
                // time rather than when the request is created.
                return PICOUrlUtil.getExhibitorsParams(mainGroup, "", filter);
            }
        };
        // Uses a 30-second initial timeout with Volley's default retry count and backoff
        // multiplier, the same policy as every request in these fragments.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Pops this fragment by class, then announces the return with the base-grade
                // level.
                AppFragmentManager.getAppManager().popBackStackFragment(ProductFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }
}
