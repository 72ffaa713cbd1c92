/*
 * Watches connectivity broadcasts and posts EVENT_NETWORK_CHANGE on the shared RxManage only when
 * the connected state differs from the last one seen. init registers one receiver, and later calls
 * return at once until release unregisters it. release also forgets the last state, so the first
 * broadcast after the next init always posts.
 */
package com.calsalio.basic.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;

/**
 * 监听网络连接变化：连接状态改变时发送事件 {@link #EVENT_NETWORK_CHANGE}（内容为是否已连接）。
 */
public class InternetManaeger {

    public static final String EVENT_NETWORK_CHANGE = "network_change";

    private static InternetManaeger instance;
    private Context context;
    private BroadcastReceiver receiver;
    private Boolean lastConnected;

    public static synchronized InternetManaeger getInstnce() {
        if (instance == null) {
            instance = new InternetManaeger();
        }
        return instance;
    }

    /**
     * 开始监听
     */
    @SuppressWarnings("deprecation")
    public synchronized void init(Context ctx) {
        if (receiver != null) {
            return;
        }
        // Keeping the application context keeps the receiver from holding on to a screen.
        context = ctx.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean connected = NetworkUtil.isNetworkAvailable(c);
                // lastConnected is null before the first broadcast, so that broadcast always
                // posts. After it, a broadcast of true following true posts nothing, while false
                // following true posts false.
                if (lastConnected == null || lastConnected != connected) {
                    lastConnected = connected;
                    RxManage.getInstance().post(EVENT_NETWORK_CHANGE, connected);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isConnected() {
        // False before init, because context is still null.
        return context != null && NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * 停止监听
     */
    public synchronized void release() {
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
        }
        receiver = null;
        lastConnected = null;
    }
}
