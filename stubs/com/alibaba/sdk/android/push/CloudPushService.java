/*
 * Stand-in for the Alibaba Cloud push SDK (not served by any registry). There is no push server
 * here: registering always succeeds and gives this installation a device id, as the service would.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {

    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess("success");
    }

    /** The id given at registration; null before it. */
    public String getDeviceId() {
        return deviceId;
    }
}
