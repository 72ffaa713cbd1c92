/*
 * Turns three Wi-Fi system broadcasts into calls on a Callback and into log lines: scan results
 * ready, Wi-Fi enabled state changed and network connection state changed. addWifiActions adds
 * exactly those three actions to an IntentFilter, so a filter built with it matches what onReceive
 * handles. Broadcasts with a missing or other action are ignored.
 */
package com.calsalio.ap.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.calsalio.module.util.Logc;

final class WiFiReceiver extends BroadcastReceiver
{

    private static final String TAG = "WiFiReceiver";
    private Callback callback;

    public WiFiReceiver(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null || intent.getAction() == null)
        {
            return;
        }
        String action = intent.getAction();
        switch (action)
        {
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                // When Util.isAndroidPOrAbove returns false, the broadcast is taken as carrying
                // fresh results; otherwise the EXTRA_RESULTS_UPDATED flag decides, and a missing
                // flag counts as not updated.
                boolean isStartScan = true;
                if (Util.isAndroidPOrAbove())
                {
                    isStartScan = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                    if (!isStartScan)
                    {
                        Logc.e("##uu##appkit Android 9系统拒绝了StartScan " + isStartScan);
                    }
                }
                onScanResults(isStartScan);
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // Both the current and the previous state fall back to WIFI_STATE_UNKNOWN when
                // their extra is absent.
                notifyWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN),
                        intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only connection changes whose NetworkInfo type name is WIFI, in any letter case,
                // are forwarded.
                if ("WIFI".equalsIgnoreCase(networkInfo.getTypeName()))
                {
                    notifyConnectionStateChanged(networkInfo);
                }
                break;
            default:
                break;
        }
    }

    private void onScanResults(boolean updated)
    {
        if (callback != null)
        {
            callback.onScanResultsAvailable(updated);
        }
        // The line is logged whether or not a callback is set, and the callback's boolean result
        // is not used.
        Log.w(TAG, "onScanResultsAvailable(" + updated + ")");
    }

    private void notifyWifiStateChanged(int state, int preState)
    {
        if (callback != null)
        {
            callback.onWifiStateChanged(state, preState);
        }
        Log.w(TAG, "onWifiStateChanged(" + stateName(state) + ", " + stateName(preState) + ")");
    }

    private void notifyConnectionStateChanged(NetworkInfo networkInfo)
    {
        // A callback returning true marks the change as handled and suppresses the log line; with
        // no callback the line is always logged.
        boolean handled = callback != null && callback.onWifiConnectionStateChanged(networkInfo);
        if (!handled)
        {
            Log.w(TAG, "onWifiConnectionStateChanged(" + networkInfo.getState().name() + ", " + networkInfo.getDetailedState().name() + ")");
        }
    }

    public static IntentFilter addWifiActions(IntentFilter intentFilter)
    {
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return intentFilter;
    }

    /**
     * Maps WifiManager state constants to Chinese labels for logging; any other value,
     * WIFI_STATE_UNKNOWN included, gets the fallback label.
     */
    private String stateName(int state)
    {
        switch (state)
        {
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

    /**
     * Receives the forwarded events; the receiver reads only the result of
     * onWifiConnectionStateChanged.
     */
    public interface Callback
    {
        boolean onScanResultsAvailable(boolean updated);

        boolean onWifiStateChanged(int wifiState, int previousWifiState);

        boolean onWifiConnectionStateChanged(NetworkInfo networkInfo);
    }

}
