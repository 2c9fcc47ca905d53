/*
 * Reports each connectivity broadcast to one listener as a single connected flag.
 */
package com.melvetix.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells its listener whether the device is connected each time connectivity changes. */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onNetChange(boolean connected);
    }

    /**
     * Only one listener at a time; setListener(null) stops the reports.
     */
    private NetChangeListener listener;

    public void setListener(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and any broadcast that arrives while no listener is set, are ignored.
        if (listener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network counts as disconnected, as does one that is present but not
            // connected.
            listener.onNetChange(info != null && info.isConnected());
        }
    }
}
