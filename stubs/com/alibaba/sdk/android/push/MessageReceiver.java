/*
 * Stand-in for the Alibaba Cloud push SDK (not served by any registry): the receiver an app extends
 * to be handed the messages the push service brings. The app declares its subclass in the manifest
 * for ACTION; the service (CloudPushService.receive) sends each message to it as a broadcast.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.alibaba.sdk.android.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, new CPushMessage(intent.getStringExtra("content")));
    }

    /** A message (not a notification) pushed to this device. */
    protected abstract void onMessage(Context context, CPushMessage message);
}
