/*
 * Shows the conference schedule day by day. loadData posts to the schedule-list address and, on a
 * success code, fills three views: a horizontal RecyclerView strip of days, a ViewPager with one
 * page per day, and a MagicIndicator strip titled with the dates. The three are kept in step, so a
 * tap on the day strip, a tap on a title or a swipe of the pager moves the other two to the same
 * index through setCurrentItem, setSelected and the shared smooth scroller. setData uses the views
 * found in initView, so it must run after it. EventBus collection events reload the list, and
 * location events record which day to reopen on the next load.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Adapter.AgendaMeetingIndicatorAdapter;
import pico.com.pico.exhibition.connect.Adapter.AgendaMeetingPagerAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventDataIndicatorPositionModel;
import pico.com.pico.exhibition.connect.Model.ScheduleModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

/**
 * <p>描述：</br>
 * 1 会议日程<br/>
 */
public class AgendaMeetingFragment extends BaseFragment {


    /**
     * Title strip with the dates; it gets a new navigator on each successful load.
     */
    private MagicIndicator magicIndicator;
    /**
     * One page per day; it gets a new adapter on each successful load.
     */
    private ViewPager showPager;
    /**
     * Horizontal day strip; its selected flags are what locationPosition reads.
     */
    private RecyclerView indicator;

    /**
     * Date strings of the loaded days, in list order. They size and label the title strip, and
     * each successful load clears and refills them.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Holds the ScheduleModel items of the day strip together with their selected flags.
     */
    private AgendaMeetingIndicatorAdapter adapter;
    /**
     * Shared by all three sync paths, so each new target position replaces the previous one before
     * the scroll starts.
     */
    private LinearSmoothScroller mSmoothScroller;
    /**
     * Set by locationPosition. While true, each load opens the recorded index instead of the first
     * day or today.
     */
    private boolean collection2Location = false;
    /**
     * Index of the last selected day found by locationPosition; it keeps its old value, 0 at
     * first, when no day is selected.
     */
    private int collection2LocationPosition = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_agenda_meeting;
    }

    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        showPager = view.findViewById(R.id.view_pager);
        indicator = view.findViewById(R.id.make_indicator);
    }

    @Override
    protected void initEvent(View view) {

    }

    @Override
    protected void setData() {
        // Final so that the scroller below can ask it for the direction toward a target position.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mainGroup);
        mSmoothScroller = new LinearSmoothScroller(getContext()){
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
            @Override public PointF computeScrollVectorForPosition(int targetPosition) {
                return layoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        indicator.setLayoutManager(layoutManager);
        adapter = new AgendaMeetingIndicatorAdapter(mainGroup);
        indicator.setAdapter(adapter);
        indicator.setFocusableInTouchMode(false);
        indicator.setFocusable(false);
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip
        // relayout of itself.
        indicator.setHasFixedSize(true);
        // Registered before the first request, so events posted while it runs are already
        // delivered.
        EventBus.getDefault()
                .register(this);
        // The spinner is cleared by hideLoading in both the success and the error callback.
        showPICOLoading(true);
        loadData();
        // A tap on the day strip moves the pager, then scrolls the tapped day to the start of the
        // strip.
        adapter.setIndicatorSelectedListener(position -> {
            showPager.setCurrentItem(position);
            mSmoothScroller.setTargetPosition(position);
            indicator.getLayoutManager()
                     .startSmoothScroll(mSmoothScroller);
        });
    }


    /**
     * Any collection change requests the whole list again and rebuilds the pager and the title
     * strip.
     */
    @Subscribe
    public void collectionDay(EventCollectionDataUpDataModel eventModel) {
        loadData();
    }

    /**
     * Turns the pending location on or off and records the selected day. With several days
     * selected the loop keeps the last one: flags false, true, true give index 2.
     */
    @Subscribe
    public void locationPosition(EventDataIndicatorPositionModel model) {
        collection2Location = model.isLocationPosition();
        for (int i = 0; i < adapter.getDataList()
                .size(); i++) {
            if (adapter.getDataList()
                    .get(i)
                    .isSelected()) {
                collection2LocationPosition = i;
            }
        }
    }



    private void loadData() {
        String urlData = PICOUrlAddressManager.getInstance().getScheduleList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            // DayParser turns the raw response into a code, a message and a list of ScheduleModel.
            PICOBaseModel baseModel = DayParser.getScheduleListData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                dataList.clear();
                ArrayList<ScheduleModel> list = (ArrayList<ScheduleModel>) baseModel.getResult();

                adapter.addData(list);
                // A recorded location wins over the first day. Today can override it below only
                // when no location is pending.
                if (collection2Location) {
                    adapter.setSelected(collection2LocationPosition);
                } else {
                    adapter.setSelected(0);
                }


                // The pages (one a day) and the tab strip are built once, with all the dates,
                // before any day is selected: setting the adapter puts the pager back on page 0,
                // and a new strip starts on its first title.
                for (ScheduleModel model : list) {
                    dataList.add(model.getScheduledate());
                }
                showPager.setAdapter(new AgendaMeetingPagerAdapter(mainGroup, this, dataList, list));
                if (isAdded()) {
                    initMagicIndicator4(list);
                }
                // Walks every day once. With a pending location the pager is put on the recorded
                // index, e.g. position 2 of 4 days opens the third date.
                for (int i = 0; i < list.size(); i++) {
                    ScheduleModel model = list.get(i);
                    if (collection2Location) {
                        showPager.setCurrentItem(collection2LocationPosition);
                    }
                    showPager.getAdapter().notifyDataSetChanged();


                    // Without a pending location, the current day moves all three views to its
                    // index.
                    if (model.isCurrentdate() && !collection2Location) {
                        showPager.setCurrentItem(i);
                        // A fresh helper animates the title strip straight to today's index with a
                        // 300 ms overshoot.
                        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
                        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
                        fragmentContainerHelper.setDuration(300);
                        fragmentContainerHelper.handlePageSelected(i);
                        adapter.setSelected(i);
                        mSmoothScroller.setTargetPosition(i);
                        indicator.getLayoutManager()
                                .startSmoothScroll(mSmoothScroller);
                    }
                }

            } else if (isAdded()) {
                // Shown only while attached, because the reply can arrive after the fragment has
                // left the screen.
                ToastUtil.showToast(mainGroup, baseModel.getMessage());
                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
            }

        }, error -> {
            // Also hides the spinner, so a failed request does not leave it showing.
            hideLoading();
            error.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as the form body of the POST.
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };

        // 30 s timeout and one retry. With a multiplier of 1.0, Volley doubles the timeout for
        // that retry to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance()
                       .getRequestQueue()
                       .add(stringRequest);
    }

    /**
     * Builds the date title strip over dataList and ties it to the pager through a page listener.
     */
    private void initMagicIndicator4(ArrayList<ScheduleModel> list) {
        final CommonNavigator commonNavigator = new CommonNavigator(mainGroup);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads dataList when called, so the count follows the list loaded just before.
                return dataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // getResources needs an attached fragment; when the fragment is detached, the
                // title comes back blank and with no click listener.
                if (isAdded()) {
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray_6));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.appColor));
                    simplePagerTitleView.setText(dataList.get(index));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A title tap moves the pager, selects the same day in the strip and
                            // scrolls it into view.
                            showPager.setCurrentItem(index);
                            adapter.setSelected(index);
                            mSmoothScroller.setTargetPosition(index);
                            indicator.getLayoutManager()
                                    .startSmoothScroll(mSmoothScroller);
                        }
                    });
                }
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at a fixed 10 dp under each title, whatever the
                // title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(CommonUtil.dip2px(context, 10));
                linePagerIndicator.setColors(Color.WHITE);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // A blank ColorDrawable whose only job is its 15 dp intrinsic width, which leaves a gap
        // between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return CommonUtil.dip2px(mainGroup, 15);
            }
        });
        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);

        // Swipes and setCurrentItem calls both reach this listener, which moves the title strip,
        // selects the day and scrolls it to the start.
        showPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
                adapter.setSelected(position);
                mSmoothScroller.setTargetPosition(position);
                indicator.getLayoutManager()
                        .startSmoothScroll(mSmoothScroller);
            }
        });


    }


}
