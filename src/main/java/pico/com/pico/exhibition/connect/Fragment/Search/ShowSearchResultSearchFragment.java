/*
 * Runs a keyword search for schedule items, lists the results and lets the user search again from
 * its own box. newInit stores the keyword, initView hands it to the adapter, and setData registers
 * with EventBus, shows the keyword in the box and starts the first request. A keyboard search
 * replaces keyWord and reloads with no history. An EventCollectionDataUpDataModel reloads the same
 * keyword with the current items, so their showAll flags carry over. Cancel pops this fragment and
 * posts an EventFragmentBackModel; the clear icon empties the box.
 */
package pico.com.pico.exhibition.connect.Fragment.Search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
import pico.com.pico.exhibition.connect.Adapter.ShowAllAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.HomeParser;

/**
 * Class:  搜索结果列表
 */

public class ShowSearchResultSearchFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView show;
    private ShowAllAdapter adapter;
    private EditText input;
    /**
     * Current search text. getParams reads it when Volley builds the request body, so the value at
     * send time is what gets searched.
     */
    private String keyWord;
    private ImageView clean;

    /**
     * The key goes into a plain field rather than the fragment arguments, so it exists only on
     * this instance.
     */
    public static ShowSearchResultSearchFragment newInit(String key) {
        ShowSearchResultSearchFragment fragment = new ShowSearchResultSearchFragment();
        fragment.keyWord = key;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_sr_search;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        input = (EditText) view.findViewById(R.id.input_view);
        show = (RecyclerView) view.findViewById(R.id.show_all);
        clean = (ImageView) view.findViewById(R.id.clean_title);
        show.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new ShowAllAdapter(mainGroup, keyWord);
        show.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_cancel).setOnClickListener(this);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    // Empty text is not rejected here; it is stored and searched like any other
                    // keyword.
                    keyWord = v.getText().toString();
                    // loadData's handlers call hideLoading on both success and error, which closes
                    // this indicator.
                    showPICOLoading(true);
                    loadData(null);
                    return true;
                }
                return false;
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
                // The clear icon is shown only while the box holds text. Clearing the box from
                // onClick hides the icon again through this watcher.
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
    protected void setData() {
        EventBus.getDefault().register(this);
        // Shows the starting keyword in the box; if the watcher is attached, a non-empty key also
        // makes the clear icon visible.
        input.setText(keyWord);
        loadData(null);
    }

    @Subscribe
    public void reLoadData(EventCollectionDataUpDataModel event) {
        // Reloads the same keyword and passes the items shown now, so their showAll flags are
        // copied onto the new results by position.
        loadData(adapter.getData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the keyword search and feeds the parsed list to adapter.addData. history, when given,
     * only supplies showAll flags, index by index.
     */
    private void loadData(ArrayList<HomerSearchModel> history) {
        String urlData = PICOUrlAddressManager.getInstance().getHomeSearchList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = HomeParser.getHomerSearchData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ArrayList<HomerSearchModel> info = (ArrayList<HomerSearchModel>) baseModel.getResult();
                        if (history != null) {
                            // Flags are copied by position, as far as both lists go.
                            for (int i = 0; i < history.size() && i < info.size(); i++) {
                                info.get(i).setShowAll(history.get(i).isShowAll());
                            }
                        }
                        adapter.addData(info);
                    } else {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        ToastUtil.showToast(getContext(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getContext(), getString(R.string.server_error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built at send time from the current context and keyWord.
                return PICOUrlUtil.getScheduleSearch(getContext(), keyWord);
            }
        };
        // 30000 ms timeout and one retry with multiplier 1, so the retry may take up to 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                // Pops this fragment, then tells listeners through EventBus that the view returned
                // to MainActivity.CHILD_BASE_GRADE.
                AppFragmentManager.getAppManager().popBackStackFragment(ShowSearchResultSearchFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;

            case R.id.clean_title:
                input.setText("");
                break;
        }
    }
}
