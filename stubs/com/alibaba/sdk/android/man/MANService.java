/*
 * Stand-in for the Alibaba MAN analytics SDK (not served by any registry): a plain stand-in that
 * records nothing.
 */
package com.alibaba.sdk.android.man;

public class MANService {

    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
