/*
 * Shows one speaker's profile (name, photo, intro, company, position), their events in a list and
 * a collect toggle, all loaded by a POST with the speaker id given to newInit. A tap on the
 * collect icon calls the collect service. On success it flips the local flag and icon, then posts
 * EventTalkerRefreshManModel so the speaker lists reload, and also EventCollectionDataUpDataModel,
 * which this fragment receives in reLoadData to fetch the detail again. That reload runs initData
 * once more, so the icon and hasCollection end up as the server reports them. Going back pops the
 * fragment and posts the closeType given to newInit.
 */
package pico.com.pico.exhibition.connect.Fragment.Talker;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Adapter.TalkerDetailAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventTalkerRefreshManModel;
import pico.com.pico.exhibition.connect.Model.SpeakerDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.SpeakerParser;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class TalkerDetailFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView show;
    private TextView name;
    private TextView content;
    private TextView company;
    private TextView position;
    private ImageView userHead;
    private ImageView collection;


    private TalkerDetailAdapter adapter;

    /**
     * Value posted in EventFragmentBackModel when going back; 0 unless newInit sets it.
     */
    private int closeType = 0;

    /**
     * Speaker id sent with both the detail request and the collect request.
     */
    private int talkerId = 0;
    /**
     * Local copy of the collect state. Each detail response sets it, each successful collect flips
     * it, and speakersCollect reads it to pick the new icon.
     */
    private boolean hasCollection = false;

    private LinearLayout dialogMenu;

    /**
     * Both values are set straight on the new instance rather than kept in the fragment's
     * arguments.
     */
    public static TalkerDetailFragment newInit(int id, int closeType) {
        TalkerDetailFragment fragment = new TalkerDetailFragment();
        fragment.talkerId = id;
        fragment.closeType = closeType;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_talker_detail;
    }

    @Override
    protected void initView(View rootView) {
        fitStatusBar(rootView);

        show = (RecyclerView) rootView.findViewById(R.id.show_content);

        name = (TextView)rootView.findViewById(R.id.name);
        content = (TextView)rootView.findViewById(R.id.talker_content);
        userHead = (ImageView)rootView.findViewById(R.id.user_head_img);
        collection = (ImageView)rootView.findViewById(R.id.collection);
        company = (TextView)rootView.findViewById(R.id.company);
        position = (TextView)rootView.findViewById(R.id.position);


        dialogMenu = (LinearLayout)rootView.findViewById(R.id.dialog_menu);
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.title_back_function).setOnClickListener(this);
        rootView.findViewById(R.id.collection).setOnClickListener(this);
        rootView.findViewById(R.id.menu).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);

        show.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TalkerDetailAdapter(mainGroup);
        show.setAdapter(adapter);
        show.setNestedScrollingEnabled(false);


        // Fetches the detail for talkerId; the header and the events list fill in from initData
        // when the response arrives.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills each header view from the response model, sets the collect flag and icon from it, then
     * hands the speaker's events to the adapter.
     */
    private void initData(SpeakerDetailModel model){
        name.setText(model.getSpeakername());

        // Loads the photo with corners rounded by 45 dp converted to pixels. A tenth-size
        // thumbnail shows first, and the default person icon shows while loading or if the load
        // fails.
        Glide.with(this)
                .load(model.getPhoto())
                .centerCrop()
                .thumbnail(0.1f)
                .transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(45, mainGroup)))
                .placeholder(R.mipmap.people_icon_def)
                .error(R.mipmap.people_icon_def)
                .into(userHead);
        content.setText(model.getIntro());
        company.setText(model.getCompanyname());
        position.setText(model.getPosition());

        // The server's collect state here overrides whatever speakersCollect set locally, since
        // the detail is fetched again after each successful collect.
        if (model.isCollection()){
            hasCollection = true;
            collection.setImageResource(R.drawable.ic_s_1);
        } else {
            hasCollection = false;
            collection.setImageResource(R.drawable.ic_uns_1);
        }

        adapter.addData(model.getEvents());
    }

    @Subscribe
    public void reLoadData(EventCollectionDataUpDataModel model){
        loadData();
    }


    private void loadData() {
        showPICOLoading(true);

        final String urlData = PICOUrlAddressManager.getInstance().getSpeakersDetail();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        PICOBaseModel baseModel = SpeakerParser.getSpeakerLDetailData(s);
                        if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            // The reloaded model replaces every header field and the events passed
                            // to the adapter.
                            SpeakerDetailModel info = (SpeakerDetailModel)baseModel.getResult();
                            // The reload after a collect can answer after the page was closed.
                            if (isAdded()) {
                                initData(info);
                            }
                        } else {
                            // A service error shows the server's message only while the fragment
                            // has an activity and is attached.
                            if (getActivity() != null && isAdded()) {
                                ToastUtil.showToast(getActivity(), baseModel.getMessage());
                                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                            }
                        }
                    }
                },
                volleyError -> {
                    hideLoading();
                    volleyError.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }
        ){
            // Volley reads talkerId when it builds the request body.
            protected Map<String,String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getSpeakersDetailParams(getActivity(), talkerId);
            };
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * The request carries only the speaker id, the same for collecting and uncollecting; nothing
     * changes locally until the service answers with the success code.
     */
    private void speakersCollect(){
        String urlData = PICOUrlAddressManager.getInstance().speakerscollect();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        PICOBaseModel baseModel = BaseParser.PICOParser(s);
                        if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            // Example: with hasCollection false, a success sets it true and shows
                            // the collected icon; a second success sets it back to false and shows
                            // the plain icon.
                            if (!hasCollection){
                                hasCollection = true;
                                collection.setImageResource(R.drawable.ic_s_1);
                            } else {
                                hasCollection = false;
                                collection.setImageResource(R.drawable.ic_uns_1);
                            }
                            // Both list fragments subscribe to this event and reload from page 1;
                            // the second event comes back to reLoadData here and fetches the
                            // detail again.
                            EventBus.getDefault().post(new EventTalkerRefreshManModel());
                            EventBus.getDefault().post(new EventCollectionDataUpDataModel(null));
                        } else {
                            if (mainGroup != null) {
                                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                            }
                        }
                    }
                },
                volleyError -> {
                    // A failed collect request leaves the flag and the icon as they were.
                    volleyError.printStackTrace();
                    if (isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }
        ){
            protected Map<String,String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setSpeakerCollect(getContext(), talkerId);
            };
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(TalkerDetailFragment.class);
                // Posts the closeType that came from newInit.
                EventBus.getDefault().post(new EventFragmentBackModel(closeType));
                break;
            // Either id hides the menu panel.
            case R.id.dialog_menu:
                dialogMenu.setVisibility(View.GONE);
                break;
            case R.id.menu:
                dialogMenu.setVisibility(View.GONE);
                break;
            case R.id.collection:
                speakersCollect();
                break;
        }
    }
}
