/*
 * Stand-in for the Alibaba MAN analytics SDK (not served by any registry): a plain stand-in that
 * records nothing.
 */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {

    public void init(Application application, Context context) {
    }

    public void updateUserAccount(String userNick, String userId) {
    }
}
