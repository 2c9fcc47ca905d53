/*
 * Shows the user's own schedule with the same day strip, pager and title strip as the conference
 * schedule, filled from the personal schedule address. Each successful load selects the first day
 * and rebuilds the pager with one page per date. When attached, it also rebuilds the title strip
 * with a red triangle marker. Taps on either strip and pager swipes move all three views to the
 * same index. The fragment listens on EventBus from setData until onDestroyView, and each
 * collection event reloads the list.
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
import pico.com.pico.exhibition.connect.DEBUG.TrianglePagerIndicator;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.ScheduleModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

/**
 * <p>描述：日程安排</br>
 * 2 个人日程<br/>
 */
public class AgendaPersonalityFragment extends BaseFragment {
    /**
     * Day strip data with per-day selected flags; the pager listener, title taps and each load all
     * update it.
     */
    private AgendaMeetingIndicatorAdapter adapter;
    private MagicIndicator magicIndicator;
    private ViewPager showPager;
    /**
     * Horizontal day strip, found under its own id in this layout.
     */
    private RecyclerView indicator;

    /**
     * Dates of the loaded days, in list order. The pager adapter and the title strip both read
     * them.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * One scroller reused by every sync path; setting a new target replaces the old one.
     */
    private LinearSmoothScroller mSmoothScroller;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_agenda_personality;
    }

    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        showPager = view.findViewById(R.id.view_pager);
        indicator = view.findViewById(R.id.make_indicator1);
    }

    @Override
    protected void initEvent(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setData, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        // Final so that the scroller below can ask it for the direction toward a target position.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mainGroup);
        mSmoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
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
        // Registered here and released in onDestroyView, so events only reach a fragment that has
        // a view.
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
     * 收藏日程，刷新数据
     */
    @Subscribe
    public void collectionDay(EventCollectionDataUpDataModel eventModel) {
        // Collecting or removing a schedule changes the personal list, so it is fetched again in
        // full.
        loadData();
    }

    /**
     * Posts to the personal schedule address. Success rebuilds the views, a failure code toasts
     * the server's message, and a network error toasts a generic one.
     */
    private void loadData() {

        String urlData = PICOUrlAddressManager.getInstance().getScheduleMineList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            // DayParser turns the raw response into a code, a message and a list of ScheduleModel.
            PICOBaseModel baseModel = DayParser.getScheduleListData(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                dataList.clear();
                ArrayList<ScheduleModel> list = (ArrayList<ScheduleModel>) baseModel.getResult();
                adapter.addData(list);
                // Always starts on the first day: there is no recorded position and no check for
                // today.
                adapter.setSelected(0);

                // One date per day, then the pages and the tab strip, so an empty list (nothing
                // collected) leaves no page or title behind.
                for (ScheduleModel model : list) {
                    dataList.add(model.getScheduledate());
                }
                showPager.setAdapter(new AgendaMeetingPagerAdapter(mainGroup, this, dataList, list));

                // Titles call getResources, so the strip is only built while the fragment is
                // attached.
                if (isAdded()) {
                    initMagicIndicator4(list);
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
                // Form fields sent as the POST body, built from the fragment's context.
                return PICOUrlUtil.getDataNullParams(getContext());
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
     * Builds the title strip from dataList and adds a page listener that keeps the title strip and
     * day strip on the pager's current page.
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

                // Needs the fragment to be attached, since getResources fails without a host.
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
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // TrianglePagerIndicator is set up with LinePagerIndicator's mode and width
                // setters: a fixed 10 dp width, in red.
                TrianglePagerIndicator linePagerIndicator = new TrianglePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(CommonUtil.dip2px(context, 10));
                linePagerIndicator.setColors(Color.RED);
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
