/*
 * Gives every fragment the same creation order as BaseFragmentActivity and forwards loading-dialog
 * calls to its host. onAttach casts the context into mainGroup, so a host that is not a
 * BaseFragmentActivity fails with ClassCastException. onCreateView then inflates the layout and
 * runs the three hooks before returning the root. The loading helpers do nothing while mainGroup
 * is null.
 */
package com.melvetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melvetix.activity.BaseFragmentActivity;

/**
 * Base of every fragment: inflates {@link #initLayoutId()}, then runs {@link #initView(View)},
 * {@link #initEvent(View)} and {@link #setData()}. {@link #mainGroup} is the hosting activity,
 * set before the view is made. The tag cache keeps the main tab that was current when the
 * fragment was opened.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseFragmentActivity mainGroup;

    private Object tagCache;

    protected abstract int initLayoutId();

    protected abstract void initView(View root);

    protected abstract void initEvent(View root);

    protected abstract void setData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainGroup = (BaseFragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(initLayoutId(), container, false);
        initView(root);
        initEvent(root);
        setData();
        return root;
    }

    /** Pads the root below the status bar when the activity draws under it. */
    public void fitStatusBar(View root) {
        if ((mainGroup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        // Reads the platform's status bar height; if the resource is missing, the padding is left
        // unchanged.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Adds to the existing top padding: a 24 px bar over 10 px of padding gives 34, and a
        // second call would add it again.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + height, root.getPaddingRight(), root.getPaddingBottom());
    }

    public void showPICOLoading(boolean cancelable) {
        if (mainGroup != null) {
            mainGroup.showPICOLoading(cancelable);
        }
    }

    public void showLoading(boolean cancelable) {
        if (mainGroup != null) {
            mainGroup.showLoading(cancelable);
        }
    }

    public void hideLoading() {
        if (mainGroup != null) {
            mainGroup.hideLoading();
        }
    }

    public boolean hasTagCache() {
        return tagCache != null;
    }

    public Object getTagCache() {
        return tagCache;
    }

    public void setTagCache(int tab) {
        // The int is stored boxed as an Integer, so hasTagCache is false only until the first
        // call.
        tagCache = tab;
    }
}
