/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by any registry): a
 * small working replacement with only what the agenda screens call. The view holds a navigator (a
 * strip of page titles with an indicator under the selected one) and tells it which page is
 * selected. A navigator set on it opens on its first page.
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;
    private int selected;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selected = 0;
        navigator.onAttachToMagicIndicator();
    }

    public void onPageSelected(int position) {
        selected = position;
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    /**
     * Takes no pixel offset, unlike MagicIndicator's onPageScrolled(position, positionOffset,
     * positionOffsetPixels).
     */
    public void onPageScrolled(int position, float positionOffset) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset);
        }
    }

    int getSelected() {
        return selected;
    }
}
