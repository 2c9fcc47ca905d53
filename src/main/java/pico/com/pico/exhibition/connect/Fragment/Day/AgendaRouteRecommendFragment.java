/*
 * Inflates the only_recycle layout and does nothing more, since its view, event and data hooks are
 * all empty.
 */
package pico.com.pico.exhibition.connect.Fragment.Day;

import android.view.View;

import com.melvetix.fragment.BaseFragment;

import pico.com.pico.exhibition.connect.R;

/**
 * <p>描述：</br>
 * 3线路推荐<br/>
 */
public class AgendaRouteRecommendFragment extends BaseFragment {


    @Override
    protected int initLayoutId() {
        return R.layout.only_recycle;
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
