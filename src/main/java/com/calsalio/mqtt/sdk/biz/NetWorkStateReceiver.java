/*
 * On each connectivity broadcast, looks up the active network and asks the MQTT manager to
 * connect, but only when that network is connected.
 */
package com.calsalio.mqtt.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connects the MQTT client again when the phone gets a network back.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both leave info null, so the
        // broadcast is then ignored.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            DeviceIotMqttManager.getInstance().connect();
        }
    }
}
