/*
 * Event carrying a BaseFragment reference together with a showOther flag. Both are fixed at
 * construction and exposed through getters, and the fragment is stored as passed, not copied.
 */
package pico.com.pico.exhibition.connect.Model.EventModel;

import com.melvetix.fragment.BaseFragment;

public class  EventOpenFragmentModel {


    private BaseFragment fragment;
    private boolean showOther;

    public EventOpenFragmentModel(BaseFragment fragment, boolean showOther) {
        this.fragment = fragment;
        this.showOther = showOther;
    }

    //不传默认为true
    public EventOpenFragmentModel(BaseFragment fragment) {
        this.fragment = fragment;
        this.showOther = true;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public boolean isShowOther() {
        return showOther;
    }
}
