/*
 * Inflates the only_recycle layout and does nothing else: it binds no views, wires no listeners
 * and loads no data.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import android.view.View;

import com.melvetix.fragment.BaseFragment;

import pico.com.pico.exhibition.connect.R;

public class SysRecommendFragment extends BaseFragment {

    @Override
    protected int initLayoutId() {
        return R.layout.only_recycle;
    }

    @Override
    protected void initView(View mainView) {
    }

    @Override
    protected void initEvent(View mainView) {

    }

    @Override
    protected void setData() {

    }
}
