/*
 * Static helpers that read display metrics, package info and the secure settings through the given
 * context.
 */
package com.melvetix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** Sizes, the app version and the device id sent with every request. */
public class CommonUtil {

    public static int dpToPx(int dp, Context context) {
        // dp times density, rounded: 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 and truncates, which equals dpToPx for non-negative sizes. For negatives the
        // cast rounds toward zero, so -2 dp at 1.5 gives -2 here but -3 in dpToPx.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The app's version code, or the given default when it can't be read. */
    public static String getVersionCode(Context context, int defaultCode) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return String.valueOf(defaultCode);
        }
    }

    /** A stable id of this device. */
    public static String getDeviceMacId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes the empty string, so callers never get null.
        return id == null ? "" : id;
    }
}
