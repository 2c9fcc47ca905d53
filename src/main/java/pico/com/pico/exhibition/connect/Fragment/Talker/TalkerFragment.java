/*
 * Lists all speakers page by page, using the same list request and paging rules as
 * SearchTalkerFragment but always with an empty keyword. Text typed into the search box does not
 * filter this list: the search action opens SearchTalkerFragment with that keyword through an
 * EventOpenFragmentModel and then empties the box. Scrolling to the end loads the next page as
 * long as hasMore holds, and pull-to-refresh restarts at page 1. An EventTalkerRefreshManModel,
 * posted after a collect in TalkerDetailFragment, reloads page 1.
 */
package pico.com.pico.exhibition.connect.Fragment.Talker;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.TalkerAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventTalkerRefreshManModel;
import pico.com.pico.exhibition.connect.Model.SpeakerDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.SpeakerParser;

public class TalkerFragment extends BaseFragment implements View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView show;
    private EditText input;

    private TalkerAdapter adapter;

    /**
     * Next page to request; it goes up by one for each page that comes back non-empty.
     */
    private int page = 1;
    /**
     * An empty page or reData clears it and only onRefresh sets it again; while it is false,
     * load-more does nothing.
     */
    private boolean hasMore = true;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_talker;
    }

    @Override
    protected void initView(View rootView) {
        fitStatusBar(rootView);

        show = (SuperRecyclerView)rootView.findViewById(R.id.show_content);
        input = (EditText)rootView.findViewById(R.id.input_layout);

        ((TextView)rootView.findViewById(R.id.title_name_str)).setText(mainGroup.getString(R.string.speaker));
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.title_back_function).setOnClickListener(this);


        input.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Only the keyboard's search action is handled. The keyword is read before the box
                // is cleared, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    EventBus.getDefault().post(new EventOpenFragmentModel(SearchTalkerFragment.newInit(textView.getText().toString())));
                    input.setText("");
                    result = true;
                }
                return result;
            }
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
        // Registration lets reData reload the list after a collect changes a speaker.
        EventBus.getDefault().register(this);

        show.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TalkerAdapter(this);
        show.setAdapter(adapter);


        show.setOnMoreListener(this);
        show.setRefreshListener(this);

        // Loads page 1 with no keyword.
        loadData();
    }

    @Subscribe
    public void reData(EventTalkerRefreshManModel model){
        // Restarts at page 1 but leaves hasMore false, so load-more stays off until a
        // pull-to-refresh.
        page = 1;
        hasMore = false;
        loadData();
    }

    private void loadData() {
        showPICOLoading(true);

        final String urlData = PICOUrlAddressManager.getInstance().getSpeakersList();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        PICOBaseModel baseModel = SpeakerParser.getSpeakerListData(s);
                        if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            ArrayList<SpeakerDetailModel> info = (ArrayList<SpeakerDetailModel>)baseModel.getResult();
                            // An empty or missing page ends paging. On page 1 the adapter still
                            // receives it, so an empty speaker list reaches the view; on later
                            // pages nothing changes and page stays put.
                            if (info == null || info.size() == 0){
                                hasMore = false;
                                if (page == 1) {
                                    adapter.addData(info, page);
                                }
                            } else {
                                // Example: page 2 with eight speakers goes to the adapter with
                                // page 2, then page becomes 3.
                                adapter.addData(info, page);
                                page++;
                            }
                        } else {
                            if (isAdded()) {
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                            }
                        }
                    }
                },
                volleyError -> {
                    // A failure keeps page and hasMore as they were, so the next load-more or
                    // refresh asks for the same page.
                    hideLoading();
                    adapter.notifyDataSetChanged();

                    volleyError.printStackTrace();
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                    }
                }
        ){
            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                // Always sends an empty keyword; page is read when Volley builds the body, not
                // when the request is queued.
                return PICOUrlUtil.getSpeakersListParams(mainGroup, "", page);
            };
        };
        // Up to 30 seconds per try, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(TalkerFragment.class);
                // Pops this screen and posts a back event carrying MainActivity.CHILD_BASE_GRADE.
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
        }
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // The more-progress indicator is hidden first so it does not linger when no request is
        // sent.
        show.hideMoreProgress();
        if (hasMore) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over at page 1, and it is the only place that sets hasMore back
        // to true after an empty page or reData.
        page = 1;
        hasMore = true;
        loadData();
    }
}
