/*
 * Single-method callback that hands a BaseFragment to whoever implements addFragmentView.
 */
package pico.com.pico.exhibition.connect.Interface;

import com.melvetix.fragment.BaseFragment;

public interface OnAddFragmentListener {

    public void addFragmentView(BaseFragment fragment);
}
