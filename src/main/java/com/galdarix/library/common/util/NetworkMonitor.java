/*
 * Listens for connectivity broadcasts and turns them into Wi-Fi connect, Wi-Fi switch, Ethernet,
 * AP-mode and disconnect events for registered listeners. The single instance registers itself for
 * CONNECTIVITY_ACTION when the first listener is added and unregisters when the last one is
 * removed. onReceive compares the active network with lastNetworkName to choose the event. A lost
 * connection is rechecked on the main looper up to three times before a disconnect is reported.
 * Events reach listeners through listenerDispatcher, which walks a snapshot of the list.
 */
package com.galdarix.library.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.ArrayList;

public class NetworkMonitor extends BroadcastReceiver {

    /**
     * Changed only under this object's lock. Its size decides receiver registration, and a
     * listener added twice counts twice.
     */
    private ArrayList<INetWorkStateListener> listeners = new ArrayList<>();
    /**
     * Counts failed rechecks. It is reset to 0 on a usable network, on AP mode and after a
     * disconnect is reported.
     */
    private int retryCount = 0;
    private static final long RETRY_DELAY_MS = 1000;
    private static final int MAX_RETRY_COUNT = 3;
    private ConnectivityManager connectivityManager;

    /**
     * Holds a Wi-Fi identity (SSID-BSSID), "ETHERNET", "ap_mode", "MONET" or null. Only a null or
     * empty value makes the next Wi-Fi connection report onConnectToWifi rather than onSwitchWifi.
     */
    private String lastNetworkName;
    /**
     * Sends each event over a copy of the listener list, so a callback may add or remove listeners
     * without disturbing the loop. Null entries are skipped.
     */
    private INetWorkStateListener listenerDispatcher = new INetWorkStateListener() {
        @Override
        public void onConnectToWifi() {
            logDebug("notify onConnectToWifi");
            ArrayList<INetWorkStateListener> copies = getListenersCopy();
            for (INetWorkStateListener l : copies) {
                if (l == null) continue;
                l.onConnectToWifi();
            }
        }

        @Override
        public void onSwitchWifi() {
            logDebug("notify onSwitchWifi");
            ArrayList<INetWorkStateListener> copies = getListenersCopy();
            for (INetWorkStateListener l : copies) {
                if (l == null) continue;
                l.onSwitchWifi();
            }
        }

        @Override
        public void onConnectToEthernet() {
            logDebug("notify onConnectToETHERNET");
            ArrayList<INetWorkStateListener> copies = getListenersCopy();
            for (INetWorkStateListener l : copies) {
                if (l == null) continue;
                l.onConnectToEthernet();
            }
        }

        @Override
        public void onNetWorkDisconnect() {
            logDebug("notify onNetWorkDisConnect");
            ArrayList<INetWorkStateListener> copies = getListenersCopy();
            for (INetWorkStateListener l : copies) {
                if (l == null) continue;
                l.onNetWorkDisconnect();
            }
        }

        @Override
        public void onApEnable() {
            logDebug("notify onNetWorkApEnable");
            ArrayList<INetWorkStateListener> copies = getListenersCopy();
            for (INetWorkStateListener l : copies) {
                if (l == null) continue;
                l.onApEnable();
            }
        }
    };

    /**
     * Lazy holder: the instance is built the first time getInstance touches this class, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void registerNetworkReceiver(Context context) {
        if (context == null) {
            uSDKLogger.error("registerNetworkReceiver error context is null");
            return;
        }
        // This runs after the add, so a size of 1 means the first listener; later adds reuse the
        // existing registration.
        if (listeners.size() == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        }
    }

    private void unregisterNetworkReceiver(Context context) {
        if (context == null) {
            uSDKLogger.error("unRegisterNetworkReceiver error context is null");
            return;
        }
        // This runs only after a successful remove, so the receiver goes away when the last
        // listener does.
        if (listeners.size() == 0) {
            context.unregisterReceiver(this);
        }
    }

    public synchronized void addListener(Context context, INetWorkStateListener listener) {
        if (null != listener) {
            listeners.add(listener);
            registerNetworkReceiver(context);
        }
    }

    public synchronized void removeListener(Context context, INetWorkStateListener listener) {
        // remove drops one occurrence, so a listener added twice needs two removals.
        if (null != listener && listeners.remove(listener)) {
            unregisterNetworkReceiver(context);
        }
    }

    private synchronized ArrayList<INetWorkStateListener> getListenersCopy() {
        return new ArrayList<>(listeners);
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        // Cached from the first context seen and reused for later broadcasts.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        // A network counts only when it is both available and connected; anything else takes the
        // retry path.
        if (null != networkInfo && networkInfo.isAvailable() && networkInfo.isConnected()) {
            logDebug("networkInfo:" + networkInfo.getTypeName());

            retryCount = 0;
            String newNetworkName = getWifiIdentity(context);
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    logDebug("network name new-%s old-%s", newNetworkName, lastNetworkName);
                    // Example: coming from "ETHERNET" or "MONET", joining Wi-Fi reports
                    // onSwitchWifi. Reconnecting to the same SSID-BSSID reports nothing.
                    if (TextUtils.isEmpty(this.lastNetworkName)) {
                        this.lastNetworkName = newNetworkName;
                        listenerDispatcher.onConnectToWifi();
                    } else if (!this.lastNetworkName.equals(newNetworkName)) {
                        this.lastNetworkName = newNetworkName;
                        // wifi switch to another one
                        listenerDispatcher.onSwitchWifi();
                    }
                    return;
                case ConnectivityManager.TYPE_ETHERNET:
                    // Ethernet notifies on every broadcast, even when the previous state was
                    // already Ethernet.
                    this.lastNetworkName = "ETHERNET";
                    listenerDispatcher.onConnectToEthernet();
                    break;
                // Other network types are reported as AP mode when the hotspot is on. Otherwise
                // they are treated as a loss of Wi-Fi.
                default:
                    if (WifiUtil.isWifiApEnabled(context)) {
                        logDebug("wifi ap enabled");
                        this.lastNetworkName = "ap_mode";
                        listenerDispatcher.onApEnable();
                        return;
                    }

                    logDebug("change  new ssid = " + newNetworkName + " last ssid = " + lastNetworkName);
                    // lastNetworkName is kept in this case, so a return to that same Wi-Fi stays
                    // silent.
                    if (!TextUtils.isEmpty(this.lastNetworkName) && this.lastNetworkName.equals(newNetworkName)) {
                        // wifi temporary disconnect,continue search
                        logDebug("change to MONET but continue search");
                    } else {
                        this.lastNetworkName = "MONET";
                        logDebug("change to MONET so stop search");
                        listenerDispatcher.onNetWorkDisconnect();
                    }
                    break;
            }
        } else {
            //在网络切换过程中，连接中断,会进入else
            if (WifiUtil.isWifiApEnabled(context)) {
                logDebug("wifi ap enabled");
                this.lastNetworkName = "ap_mode";
                retryCount = 0;
                listenerDispatcher.onApEnable();
            } else {
                logDebug("net broken wifiShake value = " + retryCount + " ssid = " + getWifiIdentity(context));

                // Trace: starting from 0, three failed checks post rechecks one second apart
                // (counts 1, 2, 3). The fourth failure, about three seconds after the first,
                // reports the disconnect.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    // The recheck reruns onReceive on the main thread with the same context and
                    // intent.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onReceive(context, intent);
                        }
                    }, RETRY_DELAY_MS);
                } else {
                    // Clearing the name makes the next Wi-Fi connection report onConnectToWifi.
                    this.lastNetworkName = null;
                    retryCount = 0;
                    listenerDispatcher.onNetWorkDisconnect();
                }
            }
        }
    }

    /**
     * Adds the class name to each message and forwards args with it to uSDKLogger.log.
     */
    void logDebug(String msg, Object... args) {
        uSDKLogger.log("", "", "NetworkMonitor " + msg, args);
    }

    /**
     * The identity includes the BSSID, so moving to another access point with the same SSID counts
     * as a Wi-Fi switch.
     */
    private String getWifiIdentity(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "NULL_WIFI_INFO";
        }
        return wifiInfo.getSSID() + "-" + wifiInfo.getBSSID();
    }

    /**
     * 判断是否有网络连接  默认没有错误时执行程序
     */
    public boolean isNetworkAvailable(Context context) {
        if (null == context) {
            return true;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // Unlike onReceive, only isAvailable is checked here, not isConnected.
        if (networkInfo != null && networkInfo.isAvailable()) {
            //有网
            return true;
        }
        uSDKLogger.error("Network error");
        return false;
    }
}
