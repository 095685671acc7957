/*
 * Syncs stored reports when a connectivity broadcast arrives, but only when NetworkUtils reports a
 * connection, so a broadcast about a lost connection does nothing.
 */
package com.syvinor.shake.internal.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvinor.shake.internal.NetworkUtils;
import com.syvinor.shake.internal.ReportManager;

/**
 * When the connection comes back, uploads every stored report again from the base delay.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkConnected(context)) {
            new ReportManager(context.getApplicationContext()).resetAndSync();
        }
    }
}
