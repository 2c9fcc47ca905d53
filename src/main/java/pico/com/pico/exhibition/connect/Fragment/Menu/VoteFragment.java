/*
 * Lists the votes fetched from the server in a SurveyQuestionnaireAdapter, with a button that
 * jumps back to the top. setData hides that button, attaches the layout manager and adapter, then
 * queues the list request. The scroll listener set in initEvent shows the button once the list has
 * moved past its first rows and hides it again near the top. The back button pops this fragment
 * and posts the back event.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.SurveyQuestionnaireAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.VoteModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.SystemParser;

/**
 * 投票
 */

public class VoteFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView show;
    /**
     * Jump-to-top button. Its visibility is set by the scroll listener and by its own click.
     */
    private ImageView goTop;
    private SurveyQuestionnaireAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_survey_questionnaire;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        goTop = (ImageView) view.findViewById(R.id.go_list_top);
        show = (RecyclerView) view.findViewById(R.id.show_content);
        ((TextView)view.findViewById(R.id.title_name_str)).setText(getString(R.string.vote));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initEvent(View view) {
        // The check runs only when the scroll state changes, such as when a drag starts or
        // scrolling comes to rest, not on every scrolled pixel.
        show.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // Zero-based index of the first row at least partly on screen. It is
                    // NO_POSITION, which is -1, when nothing is laid out, and that falls to the
                    // hidden branch.
                    int position = linearManager.findFirstVisibleItemPosition();
                    // Shown from index 6 on: with row 6 first on screen the button appears, and
                    // with row 5 or lower it is hidden.
                    if(position > 5){
                        goTop.setVisibility(View.VISIBLE);
                    }else {
                        goTop.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        goTop.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // Starts hidden, since the list opens at the top.
        goTop.setVisibility(View.GONE);
        // The layout manager and adapter are in place before the request is queued, so addData in
        // the reply has an adapter to fill.
        show.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SurveyQuestionnaireAdapter(getContext());
        show.setAdapter(adapter);
        loadData();
    }

    private void loadData(){
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getVoteList();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = SystemParser.getVoteListData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ArrayList<VoteModel> data = (ArrayList<VoteModel>) baseModel.getResult();
                    adapter.addData(data);
                }else {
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
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body comes from getDataByLanParams, while the profile and notification lists
                // use getDataNullParams.
                return PICOUrlUtil.getDataByLanParams(getActivity());
            }
        };
        // A 30 s first timeout and one retry; the retry's timeout grows to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(VoteFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            case R.id.go_list_top:
                // scrollToPosition jumps without animation and need not pass through a scroll
                // state change, so the button is hidden here directly rather than left to the
                // listener.
                show.scrollToPosition(0);
                goTop.setVisibility(View.GONE);
                break;
        }
    }
}
