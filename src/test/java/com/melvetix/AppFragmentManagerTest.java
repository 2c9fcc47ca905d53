package com.melvetix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentManagerTest {

    public static class HostActivity extends BaseFragmentActivity {
        @Override
        protected int initLayoutId() {
            return 0;
        }

        @Override
        public void setContentView(int layoutResID) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setId(R.id.load_other_view);
            setContentView(overlay);
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initEvent() {
        }

        @Override
        protected void setData() {
        }
    }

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

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private <T extends BaseFragment> T open(T fragment) {
        activity.addFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void popsByInstance() {
        PageFragment first = open(new PageFragment());
        PageFragment second = open(new PageFragment());
        AppFragmentManager.getAppManager().popBackStackFragment(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isAdded());
        assertTrue(second.isAdded());
    }

    @Test
    public void popsTheLastOpenedOfAClass() {
        PageFragment page = open(new PageFragment());
        OtherFragment olderOther = open(new OtherFragment());
        OtherFragment newerOther = open(new OtherFragment());
        AppFragmentManager.getAppManager().popBackStackFragment(OtherFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isAdded());
        assertTrue(olderOther.isAdded());
        assertFalse(newerOther.isAdded());
    }

    @Test
    public void poppingWhatIsNotOpenDoesNothing() {
        PageFragment page = open(new PageFragment());
        AppFragmentManager.getAppManager().popBackStackFragment(page);
        AppFragmentManager.getAppManager().popBackStackFragment(page);
        AppFragmentManager.getAppManager().popBackStackFragment(OtherFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
    }
}
