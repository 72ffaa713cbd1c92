/*
 * Wraps the Android WifiManager and ConnectivityManager in a process-wide singleton that reads the
 * current Wi-Fi link, scans, and joins networks. Most readers go through getConnectionInfo, so
 * they yield null or -1 unless Wi-Fi is both enabled and connected. Joining a new network runs
 * findScanResult, getCipherType, setupConfiguration and addAndEnableNetwork, then polls
 * getConnectedSsid until it matches; joining a saved one goes through findConfiguration and
 * connectExistingNetwork. The connect methods block the calling thread for many seconds and are
 * synchronized on the instance, so concurrent callers queue. SSIDs are held quoted in
 * configurations but compared unquoted and case-insensitively.
 */
package com.calsalio.ap.sdk.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.module.util.Logc;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class WifiStationManager {

    private static final String TAG = "WifiStationManager";
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static WifiStationManager instance = null;
    private WifiManager wifiManager = null;
    private Context context = null;

    /**
     * Chooses which key fields setupConfiguration fills in for a new network.
     */
    public enum WifiCipherType {
        WIFICIPHER_NOPASS,
        WIFICIPHER_WEP,
        WIFICIPHER_PSK,
        WIFICIPHER_INVALID
    }

    /**
     * Returned by getWifiConnectionState; any other detailed state maps to 4, which matches none
     * of these.
     */
    public final static int STATE_CONNECTED = 1;
    public final static int STATE_DISCONNECTED = 2;
    public final static int STATE_CONNECTING = 3;

    private WifiStationManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the first call's context is kept; once the instance exists, later arguments are
     * ignored.
     */
    public static WifiStationManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiStationManager(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run at least once.
     */
    public static WifiStationManager getExistingInstance() {
        return instance;
    }

    /**
     * Returns the SSID without surrounding quotes, or null when Wi-Fi is off or not connected.
     */
    public String getConnectedSsid() {
        if ((wifiManager != null) && (wifiManager.isWifiEnabled())) {
            WifiInfo wifiInfo = getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            String ssid = wifiInfo.getSSID();
            // The SSID may be hidden from WifiInfo; fall back to the active network's extra info
            if ((TextUtils.isEmpty(ssid) || "<unknown ssid>".equalsIgnoreCase(ssid) || Build.VERSION.SDK_INT == 27)
                    && context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                assert connectivityManager != null;
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // The extra info carries the SSID in quotes; they are removed here, and
                // stripQuotes then turns an empty result into null.
                if (netInfo.isConnected() && netInfo.getExtraInfo() != null) {
                    return stripQuotes(netInfo.getExtraInfo().replace("\"", ""));
                }
            }
            // Example: the quoted value "\"Home\"" comes back as "Home".
            return stripQuotes(ssid);
        }
        return null;
    }

    public String getBssid() {
        WifiInfo wifiInfo = getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getBSSID();
    }

    public String getIpAddress() {
        if (Build.VERSION.SDK_INT < 14) {
            return null;
        }
        String ipAddr = null;
        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo != null) {
            // WifiInfo packs the address into an int with the first octet in the low byte; intToIp
            // turns it into dotted form.
            ipAddr = intToIp(wifiInfo.getIpAddress());
        }
        return ipAddr;
    }

    public String getMacAddress() {
        WifiInfo wifiInfo = getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getMacAddress();
    }

    public String getGatewayAddress() {
        if (Build.VERSION.SDK_INT < 14) {
            return null;
        }
        // The DHCP gateway uses the same low-byte-first packing as the IP address.
        return wifiManager != null ? intToIp(wifiManager.getDhcpInfo().gateway) : null;
    }

    public int getNetworkId() {
        WifiInfo wifiInfo = getConnectionInfo();
        return wifiInfo == null ? -1 : wifiInfo.getNetworkId();
    }

    public WifiManager.MulticastLock createMulticastLock(String tag) {
        return wifiManager != null ? wifiManager.createMulticastLock(tag) : null;
    }

    private String getBroadcastAddress() {
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo == null) {
                Logc.e(TAG, "Could not get broadcast address");
                return null;
            }
            int i = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
            byte[] addr = new byte[4];
            for (int j = 0; j < 4; j++) {
                // Low byte first, so addr[0] holds the first octet, matching the DHCP int layout.
                addr[j] = (byte) (0xFF & i >> j * 8);
            }
            try {
                return InetAddress.getByAddress(addr).toString();
            } catch (UnknownHostException uhe) {
                uhe.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only the SSID of the given configuration is used; it must already be saved on the device or
     * the result is false.
     */
    public synchronized boolean connectWithConfiguration(WifiConfiguration configuration) {
        return connectExistingNetwork(stripQuotes(configuration.SSID));
    }

    /**
     * Returns false when no scan result matches; findScanResult also deletes any saved
     * configuration for this SSID along the way.
     */
    public synchronized boolean connectToNetwork(String ssid, String password) {
        ScanResult scanResult = findScanResult(ssid);
        return scanResult != null ? connectToScanResult(scanResult, password) : false;
    }

    public synchronized boolean connectToScanResult(ScanResult scanResult, String password) {
        return connectWithCipher(scanResult.SSID, password, getCipherType(scanResult));
    }

    /**
     * Blocks up to about 20 s turning Wi-Fi on, then up to two rounds of 12 one-second polls.
     * Success needs a connected Wi-Fi network whose SSID matches case-insensitively.
     */
    public synchronized boolean connectWithCipher(String ssid, String password, WifiCipherType cipherType) {
        if ((ssid == null) || (password == null)) {
            Logc.e(TAG, "SSID or password is invalid!");
            return false;
        }
        // Up to 10 enable attempts, 2 s apart.
        int i = 10;
        while (!isWifiEnabled() && i-- > 0) {
            enableWifi();
            sleep(2000L);
        }
        if (!isWifiEnabled()) {
            Logc.e(TAG, "open wifi failed");
            return false;
        }
        // Two attempts, each waiting up to 12 seconds for the connection
        int j = 2;
        boolean connected = false;
        while (true) {
            // Each round builds a fresh configuration; setupConfiguration also replaces any saved
            // copy and enables the new one.
            WifiConfiguration configuration = createEmptyConfiguration();
            setupConfiguration(configuration, ssid, password, cipherType);
            int m = 12;
            while (m-- > 0) {
                sleep(1000L);
                connected = isWifiConnected();
                if (connected) {
                    String connectedSsid = getConnectedSsid();
                    if ((connectedSsid != null) && (stripQuotes(connectedSsid).equalsIgnoreCase(ssid))) {
                        Logc.info(TAG, "connect " + ssid + " succeed!");
                        return true;
                    }
                    // Connected, but to a different SSID, so polling goes on.
                    connected = false;
                }
            }
            // When this exits, connected is false, because any match already returned true above.
            if (--j <= 0) {
                return connected;
            }
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager != null ? wifiManager.isWifiEnabled() : false;
    }

    public void enableWifi() {
        if ((wifiManager != null) && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void disableWifi() {
        if ((wifiManager != null) && wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * getConnectionInfo is non-null only when wifiManager exists, so the direct uses below need no
     * separate check.
     */
    public void disconnectCurrent() {
        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo != null) {
            wifiManager.disableNetwork(wifiInfo.getNetworkId());
            wifiManager.disconnect();
        }
    }

    /**
     * Deletes the saved configuration for this SSID before scanning, so a later connect starts
     * from a new configuration.
     */
    public ScanResult findScanResult(String ssid) {
        if (ssid == null) {
            return null;
        }
        removeNetwork(ssid);
        List<ScanResult> scanResults = scanNetworks();
        if (scanResults == null) {
            return null;
        }
        for (ScanResult scanResult : scanResults) {
            // Case-insensitive; the first match in result order wins.
            if (scanResult.SSID.equalsIgnoreCase(ssid)) {
                return scanResult;
            }
        }
        return null;
    }

    public List<ScanResult> scanNetworks() {
        int i = 10;
        while (!isWifiEnabled() && i-- > 0) {
            enableWifi();
            sleep(2000L);
        }
        if (!isWifiEnabled()) {
            Logc.e(TAG, "open wifi failed");
            return null;
        }
        if (wifiManager != null) {
            // Results are read after a fixed 2 s wait rather than on a scan-complete notification.
            wifiManager.startScan();
            sleep(2000L);
            return wifiManager.getScanResults();
        }
        return null;
    }

    public WifiConfiguration findConfiguration(String ssid) {
        if (wifiManager != null) {
            List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
            if ((configurationList != null) && (configurationList.size() > 0)) {
                for (WifiConfiguration configuration : configurationList) {
                    // Saved configurations hold the SSID in quotes, so the plain argument is
                    // wrapped before the case-insensitive compare.
                    if (configuration.SSID.equalsIgnoreCase("\"" + ssid + "\"")) {
                        return configuration;
                    }
                }
            }
        }
        return null;
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return wifiManager != null ? wifiManager.getConfiguredNetworks() : null;
    }

    public boolean isMobileNetworkAvailable() {
        // Network type 0 is ConnectivityManager.TYPE_MOBILE.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(0);
        return (networkInfo != null) && (networkInfo.isAvailable());
    }

    public boolean isWifiNetworkAvailable() {
        // Network type 1 is ConnectivityManager.TYPE_WIFI, also used by getWifiConnectionState.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
        return (networkInfo != null) && (networkInfo.isAvailable());
    }

    public boolean isWifiConnected() {
        return getWifiConnectionState() == 1;
    }

    public boolean isEncrypted(ScanResult scanResult) {
        return getCipherType(scanResult) != WifiCipherType.WIFICIPHER_NOPASS;
    }

    private WifiInfo getConnectionInfo() {
        // Null for a disabled or unconnected radio, which is what lets the public getters return
        // null or -1 in that case.
        return (wifiManager == null) || (!isWifiEnabled()) || (!isWifiConnected()) ? null : wifiManager.getConnectionInfo();
    }

    private int getWifiConnectionState() {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
        // Only CONNECTED counts as connected; intermediate states such as AUTHENTICATING or
        // OBTAINING_IPADDR fall through to 4.
        if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            return STATE_CONNECTED;
        } else if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
            return STATE_DISCONNECTED;
        } else if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) {
            return STATE_CONNECTING;
        }
        return 4;
    }

    private boolean connectExistingNetwork(String ssid) {
        WifiConfiguration configuration = findConfiguration(ssid);
        if (configuration == null)
            return false;
        WifiInfo wifiInfo = getConnectionInfo();
        // When this network is the one already connected, it is disabled first, then re-enabled
        // below with the flag that disables the other saved networks.
        if ((wifiInfo != null) && (stripQuotes(configuration.SSID).equalsIgnoreCase(stripQuotes(wifiInfo.getSSID()))))
            wifiManager.disableNetwork(configuration.networkId);
        if (!wifiManager.enableNetwork(configuration.networkId, true)) {
            Logc.warn(TAG, "enable network failed! SSID = " + configuration.SSID);
            return false;
        }
        // Five polls 3 s apart, about 15 s in all.
        int i = 5;
        boolean bConnected = false;
        while (i-- > 0) {
            sleep(3000L);
            bConnected = isWifiConnected();
            if (bConnected) {
                String connectedSsid = getConnectedSsid();
                if ((connectedSsid != null) && (stripQuotes(connectedSsid).equalsIgnoreCase(stripQuotes(configuration.SSID)))) {
                    bConnected = true;
                    Logc.info(TAG, "wifi connect succeed!");
                    break;
                }
                bConnected = false;
            }
        }
        return bConnected;
    }

    private void setupConfiguration(WifiConfiguration configuration, String ssid, String password, WifiCipherType cipherType) {
        // A plain-text SSID must be quoted in WifiConfiguration.
        configuration.SSID = addQuotes(ssid);
        configuration.hiddenSSID = true;
        // Key management index 0 is KeyMgmt.NONE and 1 is KeyMgmt.WPA_PSK; auth algorithm indexes
        // 0 and 1 are OPEN and SHARED.
        if (cipherType == WifiCipherType.WIFICIPHER_NOPASS) {
            configuration.allowedKeyManagement.set(0);
        } else if (cipherType == WifiCipherType.WIFICIPHER_WEP) {
            configuration.allowedKeyManagement.set(0);
            configuration.allowedAuthAlgorithms.set(0);
            configuration.allowedAuthAlgorithms.set(1);
            if (password.length() != 0) {
                // A hex key of one of these lengths is passed as is; any other key is quoted so
                // the framework reads it as ASCII. An empty password sets no key.
                if (((password.length() == 10) || (password.length() == 26) || (password.length() == 58)) && (password.matches("[0-9A-Fa-f]*"))) {
                    configuration.wepKeys[0] = password;
                } else {
                    configuration.wepKeys[0] = ("\"" + password + "\"");
                }
            }
        } else if (cipherType == WifiCipherType.WIFICIPHER_PSK) {
            configuration.allowedKeyManagement.set(1);
            if (password.length() != 0) {
                // Exactly 64 hex digits is a raw PSK and stays unquoted; anything else, e.g.
                // "secret123", is a passphrase and gets quoted.
                if (password.matches("[0-9A-Fa-f]{64}")) {
                    configuration.preSharedKey = password;
                } else {
                    configuration.preSharedKey = ("\"" + password + "\"");
                }
            }
        }
        // Adding happens here, so each call replaces the saved network of that SSID.
        addAndEnableNetwork(configuration);
    }

    private void addAndEnableNetwork(WifiConfiguration configuration) {
        if (wifiManager != null) {
            removeNetwork(stripQuotes(configuration.SSID));
            // addNetwork returns -1 when the framework rejects the configuration. Failures are
            // only logged; the caller finds out by polling.
            int networkId = wifiManager.addNetwork(configuration);
            if (networkId != -1) {
                if (!wifiManager.enableNetwork(networkId, true))
                    Logc.e(TAG, "enable network failed");
            } else
                Logc.e(TAG, "add network failed");
        }
    }

    private WifiConfiguration createEmptyConfiguration() {
        WifiConfiguration configuration = new WifiConfiguration();
        // The bit sets are cleared so that only the bits setupConfiguration sets take effect.
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        return configuration;
    }

    public void removeNetwork(String ssid) {
        if (wifiManager != null) {
            WifiConfiguration configuration = findConfiguration(ssid);
            if (configuration != null)
                wifiManager.removeNetwork(configuration.networkId);
        }
    }

    /**
     * WEP is checked before PSK. A string such as "[WPA2-PSK-CCMP][ESS]" gives PSK, and one
     * containing neither token, e.g. "[ESS]", is treated as open.
     */
    private WifiCipherType getCipherType(ScanResult scanResult) {
        if (scanResult.capabilities.contains("WEP"))
            return WifiCipherType.WIFICIPHER_WEP;
        if (scanResult.capabilities.contains("PSK"))
            return WifiCipherType.WIFICIPHER_PSK;
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ie) {
            // The interrupt flag is restored. Later sleeps then throw at once, so the polling
            // loops run out their counts without waiting.
            Thread.currentThread().interrupt();
            ie.printStackTrace();
        }
    }

    /**
     * Removes one pair of quotes only when both ends are quoted. Example: "\"Cafe\"" gives "Cafe",
     * "Cafe" is returned unchanged, and null or "" gives null.
     */
    private String stripQuotes(String ssid) {
        if ((ssid == null) || (ssid.length() == 0)) {
            return null;
        }
        int length = ssid.length();
        if ((String.valueOf(ssid.charAt(0)).equals("\"")) && (String.valueOf(ssid.charAt(length - 1)).equals("\"")))
            return ssid.substring(1, length - 1);
        return ssid;
    }

    private String addQuotes(String ssid) {
        return "\"" + ssid + "\"";
    }

    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "." + (0xFF & ip >> 16) + "." + (0xFF & ip >> 24);
    }
}
