package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import java.util.List;

/**
 * Finds a Wi-Fi device that is in AP mode by the SSID it broadcasts and reports its number, the
 * BSSID (MAC) of that access point. wacSN and isHttpMode describe how the device is configured
 * afterwards and are only logged.
 */
public class GalteNexUtil {
    private static final String TAG = "GalteNexUtil";
    private static GalteNexUtil instance;

    public static synchronized GalteNexUtil getInstance() {
        if (instance == null) {
            instance = new GalteNexUtil();
        }
        return instance;
    }

    public void scanDeviceNo(Context context, String apSSid, String wacSN, String isHttpMode, ScanDeviceNoListener listener) {
        MiaoLog.e(TAG, "scanDeviceNo " + apSSid + " " + wacSN + " " + isHttpMode);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            listener.onError(1, "Wi-Fi未开启");
            return;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (apSSid != null && apSSid.equals(result.SSID)) {
                    listener.onScanDeviceNo(result.BSSID);
                    return;
                }
            }
        }
        listener.onError(2, "未找到设备热点 " + apSSid);
    }
}
