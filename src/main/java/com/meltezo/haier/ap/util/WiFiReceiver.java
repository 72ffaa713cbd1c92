/*
 * Turns three WifiManager broadcasts (Wi-Fi on/off state, network connection state and scan
 * results) into calls on a Callback, logging under TAG. addWifiActions adds exactly those three
 * actions to an IntentFilter; a registration needs them for onReceive to see these events. The
 * callback may be null, and then events are only logged.
 */
package com.meltezo.haier.ap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.calsalio.module.util.Logc;

/**
 * WiFi action接收器。
 */
final class WiFiReceiver extends BroadcastReceiver {
    private static final String TAG = "WiFiReceiver";
    /**
     * May be null; each notify method checks before calling it.
     */
    private Callback callback;

    public WiFiReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;

        switch (intent.getAction()) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                notifyWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN),
                        intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only networks whose type name is WIFI are forwarded; other connection changes
                // are dropped without a log.
                if ("WIFI".equalsIgnoreCase(networkInfo.getTypeName()))
                    notifyWifiConnectionChanged(networkInfo);
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                boolean isOK = true;

                // 扫描结果未更新时视为扫描被系统拒绝
                if (Util.isAndroid6OrAbove()) {
                    isOK = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                    if (!isOK)
                        Logc.e("##uu##tortanex Android 9系统拒绝了StartScan " + isOK);
                }

                notifyScanResults(isOK);
                break;
        }
    }

    private void notifyScanResults(boolean results) {
        if (callback != null) {
            // The boolean results of onScanResultsAvailable2 and onWifiStateChanged2 are ignored,
            // and these two events are logged either way.
            callback.onScanResultsAvailable2(results);
        }

        Log.w(TAG, "onScanResultsAvailable(" + results + ")");
    }

    private void notifyWifiStateChanged(int status, int prevStatus) {
        if (callback != null) {
            callback.onWifiStateChanged2(status, prevStatus);
        }

        Log.w(TAG, "onWifiStateChanged(" + stateToString(status) + ", " + stateToString(prevStatus) + ")");
    }

    private void notifyWifiConnectionChanged(NetworkInfo networkInfo) {
        // Here the return value matters: the state is logged only when there is no callback or the
        // callback returns false.
        boolean isHandled = callback != null && callback.onWifiConnectionChanged(networkInfo);

        if (!isHandled) {
            Log.w(TAG, "onWifiConnectionStateChanged(" + networkInfo.getState().name() + ", " +
                    networkInfo.getDetailedState().name() + ")");
        }
    }

    public static IntentFilter addWifiActions(IntentFilter filter) {
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    /**
     * Labels used only in the log line: disabled, disabling, enabled and enabling, with unknown
     * for any other value.
     */
    private String stateToString(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED:
                return "已关闭";
            case WifiManager.WIFI_STATE_DISABLING:
                return "正在关闭…";
            case WifiManager.WIFI_STATE_ENABLED:
                return "已打开";
            case WifiManager.WIFI_STATE_ENABLING:
                return "正在打开…";
            default:
                return "未知";
        }
    }

    public interface Callback {
        boolean onWifiConnectionChanged(NetworkInfo networkInfo);

        boolean onWifiStateChanged2(int status, int prevStatus);

        boolean onScanResultsAvailable2(boolean isOK);
    }
}
