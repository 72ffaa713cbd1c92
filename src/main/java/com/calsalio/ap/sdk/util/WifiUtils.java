/*
 * Wraps the system WifiManager and a WifiAdmin to scan, read the joined SSID, and save, join and
 * remove networks. startScan registers a broadcast receiver once and asks for a scan; each results
 * broadcast reaches the listener only while the scan callback flag is on, and stopScan clears the
 * flag and unregisters. Saved networks are found by quoted SSID in the list WifiAdmin refreshes,
 * and their networkId is what enableNetwork and removeNetwork use.
 */
package com.calsalio.ap.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The AP helpers' view of the phone's Wi-Fi: scanning (scan results go to the listener while the callback is on),
 * the current SSID, and saving, joining and forgetting networks through WifiAdmin.
 */
public class WifiUtils {

    public interface OnWiFiListListener {
        void onWiFiList(List<ScanResult> scanResult);
    }

    /**
     * Static and reassigned by every constructor; the static isWifiEnabled answers false until
     * some WifiUtils has been constructed.
     */
    private static Context appContext;
    private final WifiManager wifiManager;
    private final WifiAdmin wifiAdmin;
    private OnWiFiListListener listener;
    /**
     * Volatile because callers may change it from any thread while the receiver reads it on the
     * main thread.
     */
    private volatile boolean scanCallback;
    private boolean registered;

    /**
     * Reads the current scan results from WifiManager rather than the intent, so the listener gets
     * the list the system holds at delivery time.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (scanCallback && listener != null) {
                listener.onWiFiList(getScanResults());
            }
        }
    };

    public WifiUtils(Context context) {
        appContext = context.getApplicationContext();
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        wifiAdmin = new WifiAdmin(appContext);
    }

    public void setOnWiFiListListener(OnWiFiListListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for a scan; results come through the listener while setScanCallback(true).
     */
    public void startScan() {
        // The flag keeps repeated startScan calls from registering the receiver twice; later calls
        // only ask for another scan.
        if (!registered) {
            appContext.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            registered = true;
        }
        wifiManager.startScan();
    }

    public void setScanCallback(boolean on) {
        scanCallback = on;
    }

    public void stopScan() {
        scanCallback = false;
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag also lets stopScan be called more than once.
        if (registered) {
            appContext.unregisterReceiver(scanReceiver);
            registered = false;
        }
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /**
     * The SSID the phone is joined to, without quotes; null when none.
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // A null service, connection info or SSID, or an SSID containing the text unknown ssid,
        // all count as no joined network.
        if (ssid == null || ssid.contains("unknown ssid")) {
            return null;
        }
        // Named SSIDs come back inside double quotes, which are cut off: "Home" becomes Home; the
        // length check keeps a lone quote character from being taken as a pair.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isWifiEnabled() {
        if (appContext == null) {
            return false;
        }
        WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public void disconnect() {
        wifiManager.disconnect();
    }

    /**
     * The saved network of that (quoted) SSID, -1 when none.
     */
    public int getNetworkId(String quotedSsid) {
        WifiConfiguration config = getConfiguration(quotedSsid);
        return config == null ? -1 : config.networkId;
    }

    public WifiConfiguration getConfiguration(String quotedSsid) {
        List<WifiConfiguration> configs = wifiAdmin.refreshConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                // Matches exactly, so the argument needs its quotes, as in "Home"; the first saved
                // entry with that SSID wins, and a null list gives null.
                if (c.SSID != null && c.SSID.equals(quotedSsid)) {
                    return c;
                }
            }
        }
        return null;
    }

    public void removeNetwork(WifiConfiguration config) {
        if (config != null) {
            wifiManager.removeNetwork(config.networkId);
            wifiManager.saveConfiguration();
        }
    }

    /**
     * Saves the network (open without a password, else WPA).
     */
    public int saveNetwork(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes the SSID and pre-shared key as quoted strings, so both are
        // wrapped; a null or empty password makes an open network.
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        // addNetwork gives -1 when the system rejects the configuration; the configuration is
        // saved and the id returned either way.
        int id = wifiManager.addNetwork(config);
        wifiManager.saveConfiguration();
        return id;
    }

    public boolean enableNetwork(int networkId) {
        // Short-circuits on -1 so a failed save never reaches WifiManager; true asks the system to
        // disable other networks so this one is tried.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Adds the network as the scan found it, -1 when it fails.
     */
    public int addNetwork(List<ScanResult> scanResults, String ssid, String password) {
        return wifiAdmin.addNetworkForSsid(scanResults, ssid, password);
    }

    public WifiAdmin getWifiAdmin() {
        return wifiAdmin;
    }
}
