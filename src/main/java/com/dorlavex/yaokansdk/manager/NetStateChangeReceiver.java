/*
 * One receiver instance, held in InstanceHolder, listens for connectivity and Wi-Fi broadcasts
 * once register has been called with a context. A connectivity change updates the cached
 * NetworkType and notifies the NetworkCallback listeners only when the type differs from the last
 * one seen. Wi-Fi connection changes become MsgType.WiFiStatus events sent through Yaokan.
 * addListener and removeListener manage the listener list of that same instance, and unregister
 * needs an earlier register on the same context.
 */
package com.dorlavex.yaokansdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorlavex.yaokansdk.callback.NetworkCallback;
import com.dorlavex.yaokansdk.model.NetworkType;
import com.dorlavex.yaokansdk.model.WifiBean;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yaokansdk.utils.NetworkUtil;
import com.dorlavex.yaokansdk.utils.WifiSupport;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {
    private NetworkType networkType;
    private List<NetworkCallback> listeners;

    {
        // The starting type is read when the singleton is built, so the first broadcast notifies
        // listeners only if the type has changed since then. Yaokan.getInstance() must already
        // hold an application at that moment.
        networkType = NetworkUtil.getNetworkType(Yaokan.getInstance().getApplication());
        listeners = new ArrayList<>();
    }


    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first used, which is on
     * the first call to register, unregister, addListener or removeListener.
     */
    private static class InstanceHolder {
        private final static NetStateChangeReceiver instance;

        static {
            instance = new NetStateChangeReceiver();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Filled only on the SSID-match path; the code-3 event carries it with nothing set.
        WifiBean wifiBean = new WifiBean();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onNetworkTypeChanged(NetworkUtil.getNetworkType(context));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            Logger.debug(Yaokan.className, "--NetworkInfo--" + info.toString());

            if (NetworkInfo.State.DISCONNECTED == info.getState()) {//wifi没连接上
                Logger.debug(Yaokan.className, "wifi没连接上");

            } else if (NetworkInfo.State.CONNECTED == info.getState()) {//wifi连接上了


                WifiInfo wifi = WifiSupport.getConnectedWifiInfo(context);
                if (wifi != null) {// 获取当前wifi名称
                    Logger.debug(Yaokan.className, "wifi连接上了" + wifi.getSSID());
                    // A connected SSID containing YKK- yields code 0, with the BSSID stored as the
                    // Wi-Fi name. Any other SSID yields code 3, with the SSID as the message, but
                    // only while Yaokan.configuring is true.
                    if (Yaokan.getInstance() != null && wifi.getSSID().contains("YKK-")) {
                        wifiBean.setWifiName(wifi.getBSSID());
                        Yaokan.getInstance().dispatchEvent(MsgType.WiFiStatus, new YkMessage(0, "", wifiBean), null);
                    } else if (Yaokan.getInstance() != null && (!wifi.getSSID().contains("YKK-")) && Yaokan.getInstance().configuring) { // 可以连接到网络 但是并未连接到配置需要的wifi上
                        Yaokan.getInstance().dispatchEvent(MsgType.WiFiStatus, new YkMessage(3, wifi.getSSID(), wifiBean), null);
                    }
                }

            } else if (NetworkInfo.State.CONNECTING == info.getState()) {
                WifiInfo wifi = WifiSupport.getConnectedWifiInfo(context);
                if (wifi != null) {// 获取当前wifi名称
                    Logger.debug(Yaokan.className, "wifi正在连接" + wifi.getSSID());
                }
            }
        }
    }


    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // Always registers the shared singleton, so repeated register calls refer to the same
        // receiver object.
        context.registerReceiver(InstanceHolder.instance, filter);
    }


    public static void unregister(Context context) {
        // Android throws IllegalArgumentException if this receiver is not currently registered
        // with the given context.
        context.unregisterReceiver(InstanceHolder.instance);

    }

    /**
     * Null and duplicate listeners are ignored, so each listener receives a change at most once.
     */
    public static void addListener(NetworkCallback listener) {
        if (listener == null) {
            return;
        }
        if (InstanceHolder.instance.listeners.contains(listener)) {
            return;
        }
        InstanceHolder.instance.listeners.add(listener);
    }

    public static void removeListener(NetworkCallback listener) {
        if (listener == null) {
            return;
        }
        if (InstanceHolder.instance.listeners == null) {
            return;
        }
        InstanceHolder.instance.listeners.remove(listener);
    }

    /**
     * Compares against the cached enum value and returns when it is unchanged. NETWORK_NO calls
     * onCancel on every listener; any other type calls onNetworkChanged with the new type.
     */
    private void onNetworkTypeChanged(NetworkType networkType) {
        if (this.networkType == networkType) {
            return;
        }
        this.networkType = networkType;
        if (networkType == NetworkType.NETWORK_NO) {
            for (NetworkCallback listener : this.listeners) {
                listener.onCancel();
            }
        } else {
            for (NetworkCallback listener : this.listeners) {
                listener.onNetworkChanged(networkType);
            }
        }
    }
}
