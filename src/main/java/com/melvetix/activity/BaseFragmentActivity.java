/*
 * Gives every screen the same start-up order and shared helpers. onCreate registers the activity
 * with AppManager, sets the layout and then calls the three hooks, so views exist before events
 * are bound and data is loaded. onDestroy closes any loading dialog and unregisters the activity.
 * At most one loading dialog is open at a time, held in loadingDialog, and overlay fragments are
 * also recorded in AppFragmentManager so they can be closed from elsewhere.
 */
package com.melvetix.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.melvetix.AppFragmentManager;
import com.melvetix.AppManager;
import com.melvetix.R;
import com.melvetix.fragment.BaseFragment;

/**
 * Base of every activity: sets the layout from {@link #initLayoutId()}, then runs
 * {@link #initView()}, {@link #initEvent()} and {@link #setData()} in that order. It also shows
 * the loading dialog and opens overlay fragments over {@code R.id.load_other_view}.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * The dialog now showing, or null; showLoadingDialog replaces it and hideLoading clears it.
     */
    private Dialog loadingDialog;

    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void setData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(initLayoutId());
        initView();
        initEvent();
        setData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that no dialog outlives its activity's window.
        hideLoading();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /** Lets the content draw under a translucent status bar. */
    public void fitStatusBar() {
        // The translucent status flag exists from KitKat (API 19) on; older versions keep the
        // normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** The app's loading dialog: a spinner on a see-through dialog. */
    public void showPICOLoading(boolean cancelable) {
        showLoadingDialog(new Dialog(this, R.style.dialog_loaing), cancelable);
    }

    /** A plain loading dialog. */
    public void showLoading(boolean cancelable) {
        showLoadingDialog(new Dialog(this), cancelable);
    }

    private void showLoadingDialog(Dialog dialog, boolean cancelable) {
        // Closes any earlier dialog first, so a second call replaces the first rather than
        // stacking a second spinner.
        hideLoading();
        // No dialog is shown for an activity that is finishing, and loadingDialog then stays null.
        if (isFinishing()) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(this);
        dialog.setContentView(progressBar);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(cancelable);
        // Even when cancelable, only the back key closes it, not a touch outside.
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;
        dialog.show();
    }

    /** Safe to call at any time, shown or not. */
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /** Opens the fragment in the overlay container and registers it for popBackStackFragment. */
    public void addFragment(BaseFragment fragment) {
        // commitAllowingStateLoss does not throw when called after the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.load_other_view, fragment).commitAllowingStateLoss();
        AppFragmentManager.getAppManager().addFragment(getSupportFragmentManager(), fragment);
    }
}
