/*
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served by
 * any registry): the mark a CommonNavigator draws under its titles, at a page position (a page
 * index plus the fraction of the way to the next page).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The library passes PositionData, not title views, and a pixel offset to onPageScrolled.
 */
public interface IPagerIndicator {
    /** The title views, in page order, laid out in the indicator's own coordinates. */
    void onPositionDataProvide(List<View> titles);

    void onPageScrolled(int position, float positionOffset);
}
