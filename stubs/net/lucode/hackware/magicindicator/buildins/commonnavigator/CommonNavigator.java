/*
 * Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator, not served by
 * any registry): a horizontally scrolling strip of the adapter's titles with its indicator laid
 * over them. It is built when set on a MagicIndicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends HorizontalScrollView {

    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<View> titles = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /** The row of titles; null until the navigator is set on a MagicIndicator. */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    /** Builds the titles and the indicator, with the first page selected. */
    public void onAttachToMagicIndicator() {
        removeAllViews();
        titles.clear();
        FrameLayout frame = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        frame.addView(titleContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter == null ? null : adapter.getIndicator(getContext());
        if (indicator != null) {
            frame.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The indicator gets the title views themselves; the library's navigator gives it
            // PositionData measured from each title.
            indicator.onPositionDataProvide(titles);
        }
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        onPageSelected(0);
        onPageScrolled(0, 0);
    }

    public void onPageSelected(int position) {
        // Each title is told only whether it is selected; the library's navigator calls
        // onSelected, onDeselected, onEnter and onLeave with index and count.
        for (int i = 0; i < titles.size(); i++) {
            ((IPagerTitleView) titles.get(i)).onPageSelected(i == position);
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
    }
}
