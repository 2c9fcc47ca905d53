/*
 * Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator, not served by
 * any registry): a page title in a CommonNavigator's strip, told whether its page is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /**
     * The library's interface has no such method; it uses onSelected, onDeselected, onEnter and
     * onLeave, each with index and count.
     */
    void onPageSelected(boolean selected);
}
