/*
 * Robolectric tests of AppFragmentManager.popBackStackFragment: each test opens fragments through
 * ScreenHost, pops by instance or by class, calls ScreenHost.idle, then checks isAdded. They pin
 * down that popping by instance removes only that fragment, popping by class removes only the most
 * recently opened fragment of that class, and repeated or unmatched pops change nothing.
 */
package com.melvetix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melvetix.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pico.com.pico.exhibition.connect.testing.ScreenHost;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentManagerTest {

    /**
     * Minimal BaseFragment with a platform layout and empty hooks, enough to be added and removed.
     */
    public static class PageFragment extends BaseFragment {
        @Override
        protected int initLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View root) {
        }

        @Override
        protected void initEvent(View root) {
        }

        @Override
        protected void setData() {
        }
    }

    public static class OtherFragment extends PageFragment {
    }

    private <T extends BaseFragment> T open(T fragment) {
        return ScreenHost.open(fragment);
    }

    @Test
    public void popsByInstance() {
        PageFragment first = open(new PageFragment());
        PageFragment second = open(new PageFragment());
        AppFragmentManager.getAppManager().popBackStackFragment(first);
        ScreenHost.idle();
        assertFalse(first.isAdded());
        assertTrue(second.isAdded());
    }

    @Test
    public void popsTheLastOpenedOfAClass() {
        PageFragment page = open(new PageFragment());
        OtherFragment olderOther = open(new OtherFragment());
        OtherFragment newerOther = open(new OtherFragment());
        AppFragmentManager.getAppManager().popBackStackFragment(OtherFragment.class);
        ScreenHost.idle();
        assertTrue(page.isAdded());
        assertTrue(olderOther.isAdded());
        assertFalse(newerOther.isAdded());
    }

    @Test
    public void poppingWhatIsNotOpenDoesNothing() {
        PageFragment page = open(new PageFragment());
        AppFragmentManager.getAppManager().popBackStackFragment(page);
        // A second pop of an already removed instance, and a class pop with no OtherFragment open,
        // must both leave the state unchanged without throwing.
        AppFragmentManager.getAppManager().popBackStackFragment(page);
        AppFragmentManager.getAppManager().popBackStackFragment(OtherFragment.class);
        ScreenHost.idle();
        assertFalse(page.isAdded());
    }
}
