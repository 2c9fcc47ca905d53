/*
 * Stand-in for lib_zxing's CodeUtils (com.uuzuche.lib_zxing, not served by any registry): the result
 * keys, the custom layout handed to a CaptureFragment, and the callback that receives a decoded code.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    /**
     * lib_zxing's CodeUtils also has RESULT_SUCCESS, 1, which this stub lacks.
     */
    public static final int RESULT_FAILED = 2;
    static final String LAYOUT_ID = "layout_id";

    /** The capture screen inflates this layout, which holds preview_view and viewfinder_view. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
