/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served by any registry): the library keeps
 * the screen's size for its camera preview; this stand-in has no camera and keeps the display
 * metrics alone.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    public static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
