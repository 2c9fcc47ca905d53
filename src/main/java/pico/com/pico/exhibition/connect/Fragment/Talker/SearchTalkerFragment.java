/*
 * Shows speakers who match a search keyword in a paged list, and fetches each page with a POST to
 * the speaker list service that sends the keyword and the page number. The keyword comes in
 * through newInit and a search from the keyboard can replace it. A new keyword, a pull-to-refresh
 * and an EventTalkerRefreshManModel on the EventBus (TalkerDetailFragment posts one after a
 * collect succeeds) each restart at page 1, while scrolling to the end asks for the next page as
 * long as hasMore holds. The listeners and the response handler share key, page and hasMore, and
 * page only moves forward when a page comes back non-empty.
 */
package pico.com.pico.exhibition.connect.Fragment.Talker;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
import pico.com.pico.exhibition.connect.Model.EventModel.EventTalkerRefreshManModel;
import pico.com.pico.exhibition.connect.Model.SpeakerDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.SpeakerParser;

public class SearchTalkerFragment extends BaseFragment implements View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private TalkerAdapter adapter;

    private EditText input;
    private ImageView clean;

    private SuperRecyclerView show;


    /**
     * Search keyword sent with each request; newInit sets it before the fragment is shown, and
     * each keyboard search replaces it.
     */
    private String key = "";
    /**
     * Next page to ask for, starting at 1 and going up by one after each non-empty page, so after
     * pages 1 and 2 both return items it holds 3.
     */
    private int page = 1;
    /**
     * Starts true, and a new keyword or a pull-to-refresh sets it true again. Responses only ever
     * clear it.
     */
    private boolean hasMore = true;

    /**
     * Builds the fragment with its first keyword, which is set straight on the instance rather
     * than kept in the fragment's arguments.
     */
    public static BaseFragment newInit(String key){
        SearchTalkerFragment fragment = new SearchTalkerFragment();
        fragment.key = key;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_talker_search;
    }

    @Override
    protected void initView(View rootView) {
        fitStatusBar(rootView);

        clean = (ImageView)rootView.findViewById(R.id.clean_title);
        input = (EditText)rootView.findViewById(R.id.input_view);

        show = (SuperRecyclerView)rootView.findViewById(R.id.show_content);
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.title_cancel).setOnClickListener(this);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the field has text; clearing the field from
                // onClick also lands here and hides the button again.
                if (editable.length() > 0) {
                    clean.setVisibility(View.VISIBLE);
                } else {
                    clean.setVisibility(View.GONE);
                }
            }
        });

        input.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Only the keyboard's search action starts a new search; any other action returns
                // false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    // The new keyword restarts paging, so the request asks for page 1 of this
                    // keyword and the page count starts over from there.
                    key = textView.getText().toString();
                    page = 1;
                    hasMore = true;
                    loadData();
                    result = true;
                }
                return result;
            }
        });

        clean.setOnClickListener(this);

        show.setOnMoreListener(this);
        show.setRefreshListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setData, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        // Registration lets reData reload the list when a speaker's collect state changes on the
        // detail screen.
        EventBus.getDefault().register(this);

        // Puts the keyword from newInit into the search box so the box matches the results loaded
        // below.
        input.setText(key);


        show.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new TalkerAdapter(this);
        show.setAdapter(adapter);

        loadData();
    }

    @Subscribe
    public void reData(EventTalkerRefreshManModel model){
        // Reloads from page 1 after a collect; hasMore stays false afterwards, so onMoreAsked
        // fetches nothing until a new search or a pull-to-refresh sets it true.
        page = 1;
        hasMore = false;
        loadData();
    }

    private void loadData() {
        showPICOLoading(true);

        final String urlData = PICOUrlAddressManager.getInstance().getSpeakersList();

        // Volley calls getParams when it builds the body, so key and page are read at send time,
        // not at the moment the request is created here.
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
                            // receives it, so a keyword with no matches reaches the list; on later
                            // pages nothing is added and page stays as it is.
                            if (info == null || info.size() == 0){
                                hasMore = false;
                                if (page == 1) {
                                    adapter.addData(info, page);
                                }
                            } else {
                                // Example: page 1 with ten speakers goes to the adapter with page
                                // 1, then page becomes 2 for the next load-more.
                                adapter.addData(info, page);
                                page++;
                            }
                        } else {
                            // A service error code redraws the list and shows the server's message
                            // only while the fragment is still attached.
                            if (isAdded()) {
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                            }
                        }
                    }
                },
                volleyError -> {
                    // A network failure leaves page and hasMore unchanged, so the next load-more
                    // or refresh asks for the same page again.
                    hideLoading();
                    adapter.notifyDataSetChanged();

                    volleyError.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                    }
                }
        ){
            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                return PICOUrlUtil.getSpeakersListParams(getActivity(), key, page);
            };
        };
        // Waits up to 30 seconds per try, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clean_title:
                input.setText("");
                break;
            case R.id.title_cancel:
                // Pops this screen and posts a back event carrying MainActivity.CHILD_OTHER_GRADE.
                AppFragmentManager.getAppManager().popBackStackFragment(SearchTalkerFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_OTHER_GRADE));
                break;
        }
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // The more-progress indicator is hidden at once, so it does not stay on screen when
        // hasMore is false and no request goes out.
        show.hideMoreProgress();
        if (hasMore) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and enables load-more again.
        page = 1;
        hasMore = true;
        loadData();
    }
}
