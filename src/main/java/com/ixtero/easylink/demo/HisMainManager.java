/*
 * Reads the current Wi‑Fi link's SSID, BSSID and IPv4 address, and starts or stops the native
 * routine in EasylinkUtil. getBssid falls back to scan results when no usable BSSID is reported.
 * startProtocol passes getIpAddress2's result to startConnect. Start and stop are posted to one
 * shared Handler and gated by the static protocolStarted flag, so a start only goes out while
 * stopped and a finish only while started.
 */
package com.ixtero.easylink.demo;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixtero.easylink.localjni.EasylinkUtil;

import java.util.List;

public class HisMainManager {

    private static final String logTag = HisMainManager.class.getSimpleName();
    private static HisMainManager instance = null;
    /**
     * Created during class initialization, so it binds to the looper of the thread that first
     * initializes HisMainManager. Start and stop tasks run one at a time, in the order they were
     * posted.
     */
    public static Handler handler = new Handler();
    /**
     * Only the posted runnables change this flag, and they run one at a time on the handler's
     * thread, so a start followed by a stop is applied in that order.
     */
    public static boolean protocolStarted = false;

    public static HisMainManager getInstance() {
        synchronized (HisMainManager.class) {
            if (null == instance) {
                instance = new HisMainManager();
            }
        }
        return instance;
    }

    /**
     * Strips the quotes the platform puts around SSIDs, so "\"Home\"" becomes "Home". Returns an
     * empty string when there is no connection info.
     */
    public String getSsid(Context context) {
        String SSID = "";
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (null != info) {
            SSID = info.getSSID();
            if (!TextUtils.isEmpty(SSID)) {
                SSID = SSID.replace("\"", "");
            }
        } else {
            Log.d(logTag, "info is null,SSID is empty");
        }
        return SSID;
    }

    public String getBssid(Context context) {
        String BSSID = null;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (null != info) {
            BSSID = info.getBSSID();
            Log.d(logTag, "bssid source is " + BSSID);
            if (!TextUtils.isEmpty(BSSID)) {
                BSSID = BSSID.replace("\"", "");
                if (BSSID.equals("00:00:00:00:00:00")) {
                    // no real BSSID reported, look it up in the scan results
                    String ssid = info.getSSID().replace("\"", "");
                    BSSID = findBssidByPrefix(context, ssid);
                }
            } else {
                Log.d(logTag, "BSSID is empty");
                String ssid = info.getSSID().replace("\"", "");
                BSSID = findBssidByPrefix(context, ssid);
            }
        } else {
            Log.d(logTag, "info is null,BSSID is empty");
        }
        return BSSID;
    }

    /**
     * Reads the cached scan results without asking for a new scan and keeps the last match. With
     * "Lab" and "Lab-2" both listed and prefix "Lab", whichever comes later wins. Returns null
     * when nothing matches.
     */
    private String findBssidByPrefix(Context context, String ssidPre) {
        String bssid = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> netWorkLists = wifiManager.getScanResults();

        Log.d(logTag, "ssidPre = " + ssidPre);
        for (ScanResult sr : netWorkLists) {
            Log.d(logTag, "SSID = " + sr.SSID + " BSSID = " + sr.BSSID);

            if (sr.SSID != null && sr.SSID.startsWith(ssidPre)) {
                bssid = sr.BSSID;
            }
        }
        return bssid;
    }

    private String ipToString(int paramInt)
    {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "."
                + (0xFF & paramInt >> 24);
    }

    /**
     * UtilsAppInfo.init must have run first, because the context comes from
     * UtilsAppInfo.getAppContext().
     */
    public String getIpAddress2() {
        Context context = UtilsAppInfo.getAppContext().getApplicationContext();
        String ip = ipToString(((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        Log.d(logTag, "IP:" + ip);
        return ip;
    }

    public synchronized void startProtocol(){
        Log.d(logTag, "startProtocol: ");
        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is tested when the task runs, not when it is posted. Repeated connected
                // broadcasts can queue several tasks, but only the first one calls startConnect
                // until a stop clears the flag.
                if (!protocolStarted) {
                    int ret = EasylinkUtil.startConnect(getIpAddress2());
                    // Set whatever ret is, so later starts are skipped until stopProtocol runs.
                    protocolStarted = true;
                    Log.i(logTag, "startProtocol---ret=" + ret + "hasStartProtocol =" + protocolStarted);
                }
            }
        } ;
        handler.post(startRunnable);
    }

    public synchronized void stopProtocol(){
        Log.d(logTag, "stopProtocol: ");
        Runnable stopRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "---------stopProtocol---hasStartProtocol:" + protocolStarted);
                if (protocolStarted) {
                    int ret = EasylinkUtil.finish();
                    Log.d(logTag, "callback:" + ret);
                    protocolStarted = false;
                }
            }
        };
        handler.post(stopRunnable);
    }
}
