/*
 * Uses the same layout as the map screen but sets up no views, listeners or data, so it shows only
 * what the layout itself defines.
 */
package pico.com.pico.exhibition.connect.Fragment.Map;

import android.view.View;

import com.melvetix.fragment.BaseFragment;

import pico.com.pico.exhibition.connect.R;

public class MapX5Fragment extends BaseFragment {
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_map;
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
