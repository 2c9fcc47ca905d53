/*
 * Stand-in for the Alibaba MAN analytics SDK (not served by any registry): a plain stand-in that
 * records nothing.
 */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
