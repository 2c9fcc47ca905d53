/*
 * Shows the survey (vote) list, which setData fetches once, plus a floating button that jumps back
 * to the top. setData hides the button, attaches a new adapter and calls loadData, which posts
 * language parameters through Volley and passes the parsed VoteModel list to the adapter. A scroll
 * listener shows the button only when the list settles with its first visible row past index 5.
 * The back button pops this fragment and posts a back event over EventBus.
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
 * 问卷调查
 */
public class SurveyQuestionnaireFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Jump-to-top button. It is hidden in setData and after a jump; otherwise the scroll listener
     * decides whether it shows.
     */
    private ImageView goTop;
    private RecyclerView show;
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
        ((TextView) view.findViewById(R.id.title_name_str)).setText(getString(R.string.survey_questionnaire));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initEvent(View view) {
        // Visibility changes only on scroll-state changes (start, settle), not on every scrolled
        // pixel; onScrolled adds nothing beyond the superclass call.
        show.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final LinearLayoutManager linearManager = ((LinearLayoutManager) layoutManager);
                    // Example: first visible position 6 shows the button; position 5 or less hides
                    // it. Any other layout manager leaves the button unchanged.
                    if (linearManager.findFirstVisibleItemPosition() > 5) {
                        goTop.setVisibility(View.VISIBLE);
                    } else {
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
        goTop.setVisibility(View.GONE);
        show.setLayoutManager(new LinearLayoutManager(getContext()));
        // A fresh adapter is created each time setData runs, replacing any earlier one and its
        // data.
        adapter = new SurveyQuestionnaireAdapter(getContext());
        show.setAdapter(adapter);
        loadData();
    }

    /**
     * Posts to the survey list endpoint with getDataByLanParams. On the success code the VoteModel
     * list goes to adapter.addData; otherwise the server message or server_error is toasted, but
     * only while attached.
     */
    private void loadData() {
        showPICOLoading(true);
        final String url = PICOUrlAddressManager.getInstance().getSQList();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = SystemParser.getVoteListData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ArrayList<VoteModel> data = (ArrayList<VoteModel>) baseModel.getResult();
                    adapter.addData(data);
                } else {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(), baseModel.getMessage());
                    Log.e("DEBUG", url + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (getActivity() == null || !isAdded()) {
                return;
            }
            ToastUtil.showToast(mainGroup, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataByLanParams(getActivity());
            }
        };
        // 30000 ms timeout per attempt, with Volley's default retries and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Pops this fragment, then posts a back event with CHILD_BASE_GRADE.
                AppFragmentManager.getAppManager().popBackStackFragment(SurveyQuestionnaireFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            case R.id.go_list_top:
                // The jump to row 0 is immediate, and the button is hidden here directly rather
                // than left to the scroll-state listener.
                show.scrollToPosition(0);
                goTop.setVisibility(View.GONE);
                break;
        }
    }
}
