/*
 * Shows the scan layout and nothing more; the view, event and data hooks are empty, so it loads no
 * data and handles no input.
 */
package pico.com.pico.exhibition.connect.Fragment;

import android.view.View;

import com.melvetix.fragment.BaseFragment;

import pico.com.pico.exhibition.connect.R;

public class ScanFragment extends BaseFragment {
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initEvent(View view) {

    }

    @Override
    protected void setData() {

    }
}
