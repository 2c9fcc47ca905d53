/*
 * Stand-in for the Alibaba Cloud push SDK (not served by any registry). There is no push server
 * here: registering always succeeds and gives this installation a device id, as the service would;
 * receive() plays a message arriving on the push channel, handed to the app's MessageReceiver.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;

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

    /** A message pushed to this device: the app's receiver (declared for MessageReceiver.ACTION) gets it. */
    public void receive(Context context, String content) {
        context.sendBroadcast(new Intent(MessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("content", content));
    }
}
