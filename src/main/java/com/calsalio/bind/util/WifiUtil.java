/*
 * Wraps the system WifiManager for toggling Wi-Fi, listing named scan results and bucketing signal
 * strength, plus static helpers that read the current connection and classify channel frequencies.
 * Instance methods use the manager fetched once in the constructor. The static ones fetch managers
 * from the passed Context on every call and return an empty string or null when nothing is
 * available.
 */
package com.calsalio.bind.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {
    private static WifiUtil instance;

    private WifiManager wifiManager;

    public WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
    }

    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void disableWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Returns a new list, empty when the system gives null or no results; entries that are null or
     * have an empty SSID are dropped.
     */
    public List<ScanResult> getScanResults() {
        List<ScanResult> finalList = new ArrayList<>();

        List<ScanResult> wifiList = wifiManager.getScanResults();
        if (wifiList != null && wifiList.size() > 0) {
            for (int i = 0; i < wifiList.size(); i++) {
                ScanResult scanResult = wifiList.get(i);
                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                    finalList.add(scanResult);
                }
            }
        }
        return finalList;
    }

    /**
     * @see WifiManager#calculateSignalLevel(int rssi, int numLevels)
     */
    public int getSignalLevel(int rssi) {
        // Integer.MAX_VALUE maps to -1 instead of a level; any other value goes into one of four
        // levels, 0 to 3.
        if (rssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(rssi, 4);
    }

    /**
     * 获取手机当前连接WiFi的BSSID
     */
    public static String getConnectedBssid(Context context) {
        String bssid = "";
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiMgr) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (null != wifiInfo) {
                // An empty or null BSSID falls back to the value of getMacAddress().
                if (TextUtils.isEmpty(wifiInfo.getBSSID())) {
                    bssid = wifiInfo.getMacAddress();
                } else {
                    bssid = wifiInfo.getBSSID();
                }

            }

        }
        return bssid;
    }

    /**
     * 手机当前是否已连接WiFi
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager ConnectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the Wi-Fi network by type rather than the active network, so the answer covers
        // Wi-Fi only.
        NetworkInfo mWifi = ConnectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机当前连接WiFi的SSID
     */
    public static String getConnectedSsid(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "";
        }

        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        if (wifiInfo.getSSID() == null) {
            return "";
        }

        String SSID = wifiInfo.getSSID();
        // The platform reports this placeholder when the SSID can't be read; it becomes an empty
        // string here.
        if ("<unknown ssid>".equals(SSID)) {
            return "";
        }
        // On API 17 and later the SSID comes wrapped in double quotes, which are cut off by
        // dropping the first and last characters: "Home" in quotes becomes Home.
        if (android.os.Build.VERSION.SDK_INT > 16 && !TextUtils.isEmpty(SSID)) {
            SSID = SSID.substring(1, SSID.length() - 1);
        }
        return SSID;
    }


    /**
     * 获取当前使用的wifi的连接信息
     */
    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return null;
        }

        return wifiMgr.getConnectionInfo();
    }

    public static boolean is24GHz(int frequency) {
        // Bounds are exclusive: 2412 MHz gives true, while 2400 and 2500 give false.
        return frequency > 2400 && frequency < 2500;
    }

    public static boolean is5GHz(int frequency) {
        // Bounds are exclusive: 5180 MHz gives true, while 4900 and 5900 give false.
        return frequency > 4900 && frequency < 5900;
    }

}
