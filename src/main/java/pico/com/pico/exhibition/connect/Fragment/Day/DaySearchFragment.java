package pico.com.pico.exhibition.connect.Fragment.Day;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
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
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.ScheduleEventModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;


/**
 * Search results in two tabs: every matching event, and the subset the user has collected.
 */
public class DaySearchFragment extends BaseFragment implements View.OnClickListener {

    private String keyWord;
    private TabHost tabHost;
    private TabWidget tabWidget;
    private EditText input;
    private ImageView clean;

    /**
     * key becomes the initial query, shown in the box and sent by the first loadData.
     */
    public static DaySearchFragment newInit(String key) {
        DaySearchFragment fragment = new DaySearchFragment();
        fragment.keyWord = key;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_day_search;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        tabHost = (TabHost) view.findViewById(R.id.root_container);
        tabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
        input = (EditText) view.findViewById(R.id.input_view);
        clean = (ImageView) view.findViewById(R.id.clean_title);
        tabHost.setup();

        //新建标签:分页标题按钮
        View lay01 = LayoutInflater.from(mainGroup).inflate(R.layout.tab_indicator, null);
        View lay02 = LayoutInflater.from(mainGroup).inflate(R.layout.tab_indicator, null);
        View lay03 = LayoutInflater.from(mainGroup).inflate(R.layout.tab_indicator, null);

        TextView text01 = (TextView) lay01.findViewById(R.id.textView);
        TextView text02 = (TextView) lay02.findViewById(R.id.textView);
        TextView text03 = (TextView) lay03.findViewById(R.id.textView);

        text01.setText(getString(R.string.party_schedule));
        text02.setText(getString(R.string.personalized_schedule));
        text03.setText(getString(R.string.sub_forum));

        text01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        lay01.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay02.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay03.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);

        // Tab 0 receives every result and tab 1 receives only the collected ones; see loadData.
        tabHost.addTab(tabHost.newTabSpec("tab1_SearchAgendaMeetingFragment").setIndicator(lay01).setContent(R.id.tab1_SearchAgendaMeetingFragment));
        tabHost.addTab(tabHost.newTabSpec("tab2_SearchAgendaPersonalityFragment").setIndicator(lay02).setContent(R.id.tab2_SearchAgendaPersonalityFragment));

        tabHost.setCurrentTab(0);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_cancel).setOnClickListener(this);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    // Unlike the schedule home, an empty query is sent here as is. keyWord keeps
                    // the latest query, so later reloads repeat it.
                    keyWord = v.getText().toString();
                    showPICOLoading(true);
                    loadData();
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
                // The clear button is shown only while the box has text.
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
        input.setText(keyWord);
        // Registered here and unregistered in onDestroy, so collection changes keep refreshing the
        // results while this page exists.
        EventBus.getDefault().register(this);
        showPICOLoading(true);
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void collectionDay(EventCollectionDataUpDataModel eventModel) {
        // Reloads without showing the loader. The response still calls hideLoading.
        loadData();
    }

    /**
     * 获取搜索列表
     */
    private void loadData() {
        // loadData does not show the loader itself; callers that want it call showPICOLoading
        // first.
        final String urlData = PICOUrlAddressManager.getInstance().getScheduleSearchList();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = DayParser.getScheduleSearchListData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        // self keeps only collected events, in server order. It is empty when none
                        // are collected.
                        ArrayList<ScheduleEventModel> scheduleModels = (ArrayList<ScheduleEventModel>) baseModel.getResult();
                        ArrayList<ScheduleEventModel> self = new ArrayList<>();
                        for (ScheduleEventModel model : scheduleModels) {
                            if (model.isCollection()) {
                                self.add(model);
                            }
                        }
                        // Child fragments are looked up by container id. A tab that is not
                        // attached yet is skipped and gets no data from this response.
                        SearchAgendaMeetingFragment fragment = (SearchAgendaMeetingFragment) getChildFragmentManager().findFragmentById(R.id.tab1_SearchAgendaMeetingFragment);
                        if (fragment != null) {
                            fragment.addData(scheduleModels);
                        }
                        SearchAgendaPersonalityFragment personalityFragment = (SearchAgendaPersonalityFragment) getChildFragmentManager().findFragmentById(R.id.tab2_SearchAgendaPersonalityFragment);
                        if (personalityFragment != null) {
                            personalityFragment.addData(self);
                        }
                    } else {
                        if (getActivity() != null && isAdded()) {
                            ToastUtil.showToast(DaySearchFragment.this.getContext(), baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getContext(), getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // keyWord is read when Volley builds the body, so a query typed before sending is
                // used.
                return PICOUrlUtil.getScheduleSearch(getContext(), keyWord);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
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
                AppFragmentManager.getAppManager().popBackStackFragment(DaySearchFragment.class);
                // The search page always reports -1 as its close type.
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }

}
