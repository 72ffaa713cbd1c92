/*
 * Handles connectivity broadcasts by reading the current connection type through NetWorkUtil and
 * passing it to the shared NetObserverManager, which stores it and notifies registered observers.
 */
package com.meltezo.haier.ap.net.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.meltezo.haier.ap.net.util.NetWorkUtil;

public class NetConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("llll", "network state change : " + intent.getAction());
        // 严谨再判断下action相等吧
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int connectionType = NetWorkUtil.getConnectionType(context);
            Log.e("llll", "network connectionType : " + connectionType);
            // 更新连接状态
            if (NetObserverManager.getInstance() != null) {
                NetObserverManager.getInstance().setConnectionState(connectionType);
            }
        }
    }
}
