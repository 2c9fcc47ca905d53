/*
 * Registers empty shadows for TabHost and TabHost.TabSpec, so when this shadow is listed in a
 * test's config, the framework's own tab code runs in place of Robolectric's.
 */
package pico.com.pico.exhibition.connect.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code (Robolectric's stock shadow keeps its own tab list: it puts the
 * indicators into the TabHost instead of its TabWidget and never hides the other tabs' content).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
