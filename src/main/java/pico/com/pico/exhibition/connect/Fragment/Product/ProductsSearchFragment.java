/*
 * Runs a product search and shows the matches in the same letter-grouped list and sidebar as
 * ProductFragment. newInit stores the initial query in key. setData registers on EventBus, puts
 * the query into the box and calls loadData, which POSTs key and fills the adapter from the parsed
 * response. A new keyboard search replaces key and loads again, and an EventProductModel on the
 * bus repeats the current search. A clear button appears while the box has text, and cancel pops
 * this fragment.
 */
package pico.com.pico.exhibition.connect.Fragment.Product;

import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.ProductAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventProductModel;
import pico.com.pico.exhibition.connect.Model.ProductsInfoModel;
import pico.com.pico.exhibition.connect.Model.ProductsListInfoModel;
import pico.com.pico.exhibition.connect.Model.ProductsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.ProductsParser;

/**
 * 产品搜索
 */

public class ProductsSearchFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView showDataRv;//recyclerview
    private EditText input;
    /**
     * The current search text: newInit sets it, each keyboard search replaces it, and getParams
     * reads it when a request is sent.
     */
    private String key;
    private AZSidebar sBar;
    private TextView txtShowCurrentLetter;
    private LinearSmoothScroller mSmoothScroller;

    private ProductAdapter adapter;

    /**
     * Use this to build the fragment so the first query is in place before the first loadData.
     */
    public static ProductsSearchFragment newInit(String key) {
        ProductsSearchFragment fragment = new ProductsSearchFragment();
        fragment.key = key;
        return fragment;
    }

    /**
     * Clear button, shown only while the box holds text.
     */
    private ImageView clean;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_exhibition_search;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        sBar = (AZSidebar) view.findViewById(R.id.side_bar);
        input = (EditText) view.findViewById(R.id.input_view);
        showDataRv = (RecyclerView) view.findViewById(R.id.show_content);
        clean = (ImageView) view.findViewById(R.id.clean_title);
        txtShowCurrentLetter = (TextView) view.findViewById(R.id.txt_show_current_letter);

        // Final so the anonymous scroller below can ask it for scroll directions.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        showDataRv.setLayoutManager(mLayoutManager);
        mSmoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // A jump ends with the chosen letter's first row at the top of the list.
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return mLayoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        // Created once; each load adds rows to it through addData.
        adapter = new ProductAdapter(this, key);
        showDataRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_cancel).setOnClickListener(this);
        sBar.setOnCurrentLetterListener(new AZSidebar.OnCurrentLetterListener() {
            @Override
            public void showCurrentLetter(String currentLetter) {
                txtShowCurrentLetter.setVisibility(View.VISIBLE);
                txtShowCurrentLetter.setText(currentLetter);
                int position = adapter.getCurrentLetterPosition(currentLetter);
                // -1 means no row carries that letter, so the list stays where it is.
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
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    // key is replaced before loading because getParams reads it when Volley builds
                    // the request body.
                    key = v.getText().toString();
                    showPICOLoading(true);
                    loadData();
                    handled = true;
                }
                // Returning false for any other action leaves it to the default editor handling.
                return handled;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text, so emptying the box through
                // that button hides it again through this same callback.
                if (s.length() > 0) {
                    clean.setVisibility(View.VISIBLE);
                } else {
                    clean.setVisibility(View.GONE);
                }
            }
        });
        clean.setOnClickListener(this);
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
        // Shows the query that opened this screen in the box.
        input.setText(key);
        loadData();
    }

    @Subscribe
    public void reLoad(EventProductModel model) {
        // Repeats the search for the current key whenever an EventProductModel is posted, such as
        // after a favourite toggle in the detail screen.
        loadData();
    }

    private void initSideBar(ProductsListInfoModel info) {
        sBar.setLetter(info.getLetters());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sBar
                .getLayoutParams();
        // 17dp per returned letter, converted to pixels, so 4 letters give 68dp.
        params.height = CommonUtil.dip2px(mainGroup, info.getLetters().size() * 17.0F);
        sBar.setLayoutParams(params);
        sBar.requestLayout();
    }

    /**
     * Flattens the letter groups and stamps each product with its group's letter, so A:[x] and
     * C:[y, z] become [x(A), y(C), z(C)]. The models are changed in place.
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
                    // Only shown while attached; a late error response is neither toasted nor
                    // logged.
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Unlike the full list, key goes in the search slot and the filter is empty.
                return PICOUrlUtil.getExhibitorsParams(mainGroup, key, "");
            }
        };
        // Uses a 30-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                // Pops by class and reports a return to the other-grade level, not the base level
                // used by the full list.
                AppFragmentManager.getAppManager().popBackStackFragment(ProductsSearchFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;
            case R.id.clean_title:
                // Only empties the box; the listed results stay until the next search.
                input.setText("");
                break;
        }
    }
}
