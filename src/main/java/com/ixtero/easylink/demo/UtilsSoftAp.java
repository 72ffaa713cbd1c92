/*
 * Finds and joins device access points through WifiManager. The scan helpers look for SSIDs that
 * start with a prefix and return a yes/no, an SSID or a BSSID. addNetwork is the joining path: it
 * removes saved networks with that SSID and builds an open, WEP or WPA configuration with
 * createConfiguration. connectToWifiWithConfiguration then quotes the SSID, adds and enables the
 * network when the scan lists it, and asks the radio to reassociate.
 */
package com.ixtero.easylink.demo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class UtilsSoftAp {
    /**
     * Values for the type argument of createConfiguration and addNetwork. Any other value gives a
     * configuration with only the SSID set.
     */
    public static final int securityOpen = 0x11;
    public static final int securityWep = 0x12;
    public static final int securityWpa = 0x13;
    public static String softApSsidPrefix = "HIS-";
    public static String softApPassword = "12345678";
    public static final int longTimeoutMs = 240000;
    public static final int shortTimeoutMs = 15000;
    public static final int networkPriority = 10000;
    private static String logTag = UtilsSoftAp.class.getSimpleName();

    /**
     * Checks the Wi‑Fi network itself, not the active network. Returns false for a null context or
     * a missing service.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return  (info != null && info.isConnected()) ? true : false;
    }

    /**
     * enableNetwork with true asks the system to connect to networkId; the result is not checked.
     */
    public static void connectNetwork(Context context, int networkId) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Log.d(logTag, "-------connectNetwork");
        wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Unlike HisMainManager.getSsid, returns the SSID exactly as the platform gives it, usually in
     * double quotes. Returns null when there is no connection info.
     */
    public static String getConnectedSsid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        String ssid = null;
        if (info != null) {
            ssid = info.getSSID();
        }
        Log.d(logTag, "-------getConnectedSsid----info:" + info);
        Log.d(logTag, "-------getConnectedSsid----ssid:" + ssid);
        return ssid;
    }

    public static WifiInfo getConnectionInfo2(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo();
    }

    /**
     * Keeps looping after a match instead of returning early. An empty list gives false, and
     * entries with a null SSID are skipped.
     */
    public static boolean hasSsidWithPrefix(List<ScanResult> results, String ssidPrefix) {
        boolean hasSsid = false;
        for (ScanResult result : results) {
            if (result.SSID != null && result.SSID.startsWith(ssidPrefix)) {
                hasSsid = true;
            }
        }
        return hasSsid;
    }

    /**
     * Get the SSID which starts with ssidPre
     */
    public static String getSoftApSsid(Context context, String ssidPre) {
        // startScan only requests a scan, so getScanResults may still return the previous results.
        // With several matches the last one listed is returned; null when none match.
        String bssid = null;
        Log.d(logTag, "-------getSoftApSSID----SsidPre:" + ssidPre);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> netWorkLists = wifiManager.getScanResults();
        for (ScanResult sr : netWorkLists) {
            Log.d(logTag,"-------getSoftApSSID----SSID:" + sr.SSID + " level=" + sr.level);
            if (sr.SSID != null && sr.SSID.startsWith(ssidPre)) {
                bssid = sr.SSID;
            }
        }
        return bssid;
    }

    /**
     * check if there is a soft AP network
     */
    public static boolean isSoftApFound(Context context) {
        boolean found = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> netWorkLists = wifiManager.getScanResults();
        // Uses softApSsidPrefix, a public non-final field, so reassigning it changes what counts
        // as a match here.
        found = hasSsidWithPrefix(netWorkLists, softApSsidPrefix);
        return found;
    }

    /**
     * Same scan and last-match rule as getSoftApSsid, but returns the matching BSSID.
     */
    public static String getSoftApBssid(Context context, String ssidPre) {
        String bssid = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> netWorkLists = wifiManager.getScanResults();
        Log.d(logTag, "ssidPre = " + ssidPre);
        for (ScanResult sr : netWorkLists) {
            Log.d(logTag, "SSID = " + sr.SSID + " BSSID = " + sr.BSSID);
            Log.d(logTag,"-------getSoftApSSID----SSID:" + sr.SSID);
            if (sr.SSID != null && sr.SSID.startsWith(ssidPre)) {
                bssid = sr.BSSID;
            }
        }
        return bssid;
    }

    public static WifiConfiguration createConfiguration(final String Ssid, String password, int type) {
        // Passwords are wrapped in double quotes, which the platform reads as ASCII text rather
        // than hex. The SSID is stored as given; connectToWifiWithConfiguration adds its quotes
        // later.
        WifiConfiguration cfa = new WifiConfiguration();
        cfa.SSID = Ssid;
        if (type == securityOpen) {
            cfa.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == securityWep) {
            // WEP settings: marked hidden, shared-key authentication, and key slot 0 used for
            // transmit.
            cfa.hiddenSSID = true;
            cfa.wepKeys[0] = "\"" + password + "\"";
            cfa.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            cfa.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            cfa.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            cfa.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            cfa.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            cfa.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            cfa.wepTxKeyIndex = 0;
        } else if (type == securityWpa) {
            // Allows WPA with TKIP and RSN with CCMP, so the same configuration fits an access
            // point using either. networkPriority ranks it above saved networks with a lower
            // priority.
            cfa.preSharedKey = "\"" + password + "\"";
            // hidden
            cfa.hiddenSSID = false;
            cfa.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            cfa.priority = networkPriority;
            cfa.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            cfa.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            cfa.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            cfa.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

            cfa.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            cfa.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            cfa.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            cfa.status = WifiConfiguration.Status.ENABLED;
        }
        return cfa;
    }

    public static void removeNetworksWithSsid(Context context, String Ssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return;
        }
        // Saved SSIDs are matched as a prefix after the opening quote. Ssid "Cam" removes both
        // "\"Cam\"" and "\"Cam-2\"". Returns quietly when the platform reports no saved networks.
        for (WifiConfiguration cfg : configurations) {
            if (cfg.SSID != null && cfg.SSID.startsWith("\"" + Ssid)) {
                Log.d(logTag, "-------removeNetwork----netId:" + cfg.networkId + "---ssid:" + cfg.SSID);
                wifiManager.removeNetwork(cfg.networkId);
            }
        }
    }

    public static boolean addNetwork(final Context context, String Ssid, String password, int type) {
        Log.d(logTag, "-------addNetwork----SSID:" + Ssid);
        Log.d(logTag, "-------addNetwork----password:" + password);
        Log.d(logTag, "-------addNetwork----type:" + type);
        boolean retVal = false;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Old entries are removed before the new configuration is added, and the boolean from
        // connectToWifiWithConfiguration is returned unchanged.
        removeNetworksWithSsid(context, Ssid);
        WifiConfiguration newNetwork = createConfiguration(Ssid, password, type);
        retVal = connectToWifiWithConfiguration(wifiManager, newNetwork);
        Log.d(logTag, "-------addNetwork----connectToWifiWithConfiguration --ret:" + retVal);
        return retVal;
    }

    /**
     * Uses exact equals, so ssid must include the platform's surrounding quotes to match. Returns
     * the first match or null.
     */
    private static WifiConfiguration findConfiguredNetwork(String ssid, WifiManager manager) {
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
        Iterator<WifiConfiguration> iterator = configurations.iterator();
        while (iterator.hasNext()) {
            WifiConfiguration configuration =iterator.next();
            if(configuration.SSID.equals(ssid)) {
                return configuration;
            }
        }
        return null;
    }

    public static boolean connectToWifiWithConfiguration(WifiManager wm, WifiConfiguration config)
    {
        boolean isConnected = false;
        boolean found = false;
        String networkSSID = config.SSID;
        // Changes the caller's config in place by adding quotes, so passing the same object twice
        // gives doubled quotes.
        config.SSID = "\"" + networkSSID + "\"";
        Log.d(logTag, "-------connectToWifiWithConfiguration");

        wm.startScan();
        List<ScanResult> nl = wm.getScanResults();
        for(int i = 0; i < nl.size(); i++)
        {
            ScanResult sr = nl.get(i);
            Log.d(logTag, "-------connectToWifiWithConfiguration---sr.SSID:" + sr.SSID);
            // Compares the unquoted name with the scan entries: "Cam-01" matches even though
            // config.SSID is now "\"Cam-01\"". Only the first match is added.
            if(sr.SSID.equals(networkSSID))
            {
                Log.v(logTag, "found " + networkSSID + " in the scan result list");

                // addNetwork returns the new network id. enableNetwork then selects it, and
                // reassociate asks the radio to reconnect.
                int id = wm.addNetwork(config);
                Log.v(logTag, "found ----networkId:" + id);
                boolean b = wm.enableNetwork(id, true);
                Log.d(logTag, "connectToWifiWithConfiguration enabled result: " + b);
                wm.reassociate();
                found = true;
                break;
            }
        }
        // The result tells whether this network was found and added while the device has saved
        // networks, not whether it connected.
        List<WifiConfiguration> configured = wm.getConfiguredNetworks();
        if(!found || configured == null || configured.size() <= 0)
        {
            Log.v(logTag, networkSSID + " is not available");
        }
        else
        {
            isConnected = true;
        }

        return isConnected;
    }
}
