/*
 * Stand-in for MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator, not
 * served by any registry): selects a page on a MagicIndicator and moves its indicator there over
 * the set duration, with the set interpolator.
 */
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int duration = 150;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void handlePageSelected(int selectedIndex) {
        int from = magicIndicator.getSelected();
        magicIndicator.onPageSelected(selectedIndex);
        if (from == selectedIndex || duration <= 0) {
            magicIndicator.onPageScrolled(selectedIndex, 0);
            return;
        }
        // Each call starts its own animator from the last selected index; MagicIndicator's helper
        // cancels a running one and starts from its current value.
        ValueAnimator animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float at = (float) a.getAnimatedValue();
            int position = (int) Math.floor(at);
            magicIndicator.onPageScrolled(position, at - position);
        });
        animator.start();
    }
}
