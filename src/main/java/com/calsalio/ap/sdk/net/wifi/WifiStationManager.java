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
    private static WifiStationManager instance = null;
    private WifiManager wifiManager = null;
    private Context context = null;

    public enum WifiCipherType {
        WIFICIPHER_NOPASS,
        WIFICIPHER_WEP,
        WIFICIPHER_PSK,
        WIFICIPHER_INVALID
    }

    public final static int STATE_CONNECTED = 1;
    public final static int STATE_DISCONNECTED = 2;
    public final static int STATE_CONNECTING = 3;

    private WifiStationManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the context from the first call is kept; later arguments are ignored.
     */
    public static WifiStationManager getInstance(Context paramContext) {
        if (instance == null) {
            instance = new WifiStationManager(paramContext);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once.
     */
    public static WifiStationManager getExistingInstance() {
        return instance;
    }

    /**
     * Returns the SSID without quotes, or null while Wi-Fi is off.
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
                if (netInfo.isConnected() && netInfo.getExtraInfo() != null) {
                    return stripQuotes(netInfo.getExtraInfo().replace("\"", ""));
                }
            }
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
        return wifiManager != null ? intToIp(wifiManager.getDhcpInfo().gateway) : null;
    }

    public int getNetworkId() {
        WifiInfo wifiInfo = getConnectionInfo();
        return wifiInfo == null ? -1 : wifiInfo.getNetworkId();
    }

    public WifiManager.MulticastLock createMulticastLock(String paramString) {
        return wifiManager != null ? wifiManager.createMulticastLock(paramString) : null;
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
                // DhcpInfo holds addresses low byte first, so byte j comes from bits 8*j upward
                // and addr ends in normal dotted order.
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

    public synchronized boolean connectWithConfiguration(WifiConfiguration paramWifiConfiguration) {
        return connectExistingNetwork(stripQuotes(paramWifiConfiguration.SSID));
    }

    public synchronized boolean connectToNetwork(String paramString1, String paramString2) {
        ScanResult scanResult = findScanResult(paramString1);
        return scanResult != null ? connectToScanResult(scanResult, paramString2) : false;
    }

    public synchronized boolean connectToScanResult(ScanResult paramScanResult, String paramString) {
        return connectWithCipher(paramScanResult.SSID, paramString, getCipherType(paramScanResult));
    }

    public synchronized boolean connectWithCipher(String paramString1, String paramString2, WifiCipherType paramWifiCipherType) {
        if ((paramString1 == null) || (paramString2 == null)) {
            Logc.e(TAG, "SSID or password is invalid!");
            return false;
        }
        // Up to ten enable attempts two seconds apart, so the caller may block about 20 seconds
        // before connecting starts.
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
            // Each attempt builds a new configuration; addAndEnableNetwork removes the saved one
            // for this SSID first, so entries do not pile up.
            WifiConfiguration configuration = createEmptyConfiguration();
            setupConfiguration(configuration, paramString1, paramString2, paramWifiCipherType);
            int m = 12;
            while (m-- > 0) {
                sleep(1000L);
                connected = isWifiConnected();
                if (connected) {
                    String str = getConnectedSsid();
                    // Being connected is not enough: the active SSID must match,
                    // case-insensitively, or polling goes on.
                    if ((str != null) && (stripQuotes(str).equalsIgnoreCase(paramString1))) {
                        Logc.info(TAG, "connect " + paramString1 + " succeed!");
                        return true;
                    }
                    connected = false;
                }
            }
            // Reaching here means no poll saw a matching SSID, so the result is false.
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

    public void disconnectCurrent() {
        WifiInfo wifiInfo = getConnectionInfo();
        if (wifiInfo != null) {
            wifiManager.disableNetwork(wifiInfo.getNetworkId());
            wifiManager.disconnect();
        }
    }

    public ScanResult findScanResult(String paramString) {
        if (paramString == null) {
            return null;
        }
        // Looking up a scan result also deletes any saved configuration for this SSID, before the
        // scan starts.
        removeNetwork(paramString);
        List<ScanResult> scanResults = scanNetworks();
        if (scanResults == null) {
            return null;
        }
        for (ScanResult paramScanResult : scanResults) {
            if (paramScanResult.SSID.equalsIgnoreCase(paramString)) {
                return paramScanResult;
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
            // Results are read after a fixed two-second wait, so they may still come from an
            // earlier scan.
            wifiManager.startScan();
            sleep(2000L);
            return wifiManager.getScanResults();
        }
        return null;
    }

    public WifiConfiguration findConfiguration(String paramString) {
        if (wifiManager != null) {
            List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
            if ((configurationList != null) && (configurationList.size() > 0)) {
                for (WifiConfiguration configuration : configurationList) {
                    // Saved configurations keep the SSID in double quotes, so the quoted name is
                    // compared, case-insensitively.
                    if (configuration.SSID.equalsIgnoreCase("\"" + paramString + "\"")) {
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
        // Network type 1 is ConnectivityManager.TYPE_WIFI.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
        return (networkInfo != null) && (networkInfo.isAvailable());
    }

    public boolean isWifiConnected() {
        return getWifiConnectionState() == 1;
    }

    public boolean isEncrypted(ScanResult paramScanResult) {
        return getCipherType(paramScanResult) != WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * Returns null unless Wi-Fi is both enabled and connected, so the getters built on it give
     * null or -1 while disconnected.
     */
    private WifiInfo getConnectionInfo() {
        return (wifiManager == null) || (!isWifiEnabled()) || (!isWifiConnected()) ? null : wifiManager.getConnectionInfo();
    }

    private int getWifiConnectionState() {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
        if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            return STATE_CONNECTED;
        } else if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
            return STATE_DISCONNECTED;
        } else if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) {
            return STATE_CONNECTING;
        }
        // Any other detailed state gives 4, which none of the STATE_ constants use.
        return 4;
    }

    private boolean connectExistingNetwork(String paramString) {
        WifiConfiguration configuration = findConfiguration(paramString);
        if (configuration == null)
            return false;
        WifiInfo localWifiInfo = getConnectionInfo();
        // When already on this SSID, the network is disabled first so enableNetwork with
        // disableOthers true has to reassociate.
        if ((localWifiInfo != null) && (stripQuotes(configuration.SSID).equalsIgnoreCase(stripQuotes(localWifiInfo.getSSID()))))
            wifiManager.disableNetwork(configuration.networkId);
        if (!wifiManager.enableNetwork(configuration.networkId, true)) {
            Logc.warn(TAG, "enable network failed! SSID = " + configuration.SSID);
            return false;
        }
        // Polls five times three seconds apart, about 15 seconds, and reports true only once the
        // active SSID matches.
        int i = 5;
        boolean bConnected = false;
        while (i-- > 0) {
            sleep(3000L);
            bConnected = isWifiConnected();
            if (bConnected) {
                String str = getConnectedSsid();
                if ((str != null) && (stripQuotes(str).equalsIgnoreCase(stripQuotes(configuration.SSID)))) {
                    bConnected = true;
                    Logc.info(TAG, "wifi connect succeed!");
                    break;
                }
                bConnected = false;
            }
        }
        return bConnected;
    }

    private void setupConfiguration(WifiConfiguration configuration, String paramString1, String paramString2, WifiCipherType paramWifiCipherType) {
        configuration.SSID = addQuotes(paramString1);
        // Marked hidden so the station probes for this SSID by name.
        configuration.hiddenSSID = true;
        if (paramWifiCipherType == WifiCipherType.WIFICIPHER_NOPASS) {
            // Key management bit 0 is NONE; WEP also uses NONE, with open and shared auth allowed
            // through bits 0 and 1.
            configuration.allowedKeyManagement.set(0);
        } else if (paramWifiCipherType == WifiCipherType.WIFICIPHER_WEP) {
            configuration.allowedKeyManagement.set(0);
            configuration.allowedAuthAlgorithms.set(0);
            configuration.allowedAuthAlgorithms.set(1);
            // An empty password leaves the key unset.
            if (paramString2.length() != 0) {
                // Unquoted hex of 10, 26 or 58 digits is passed as a raw WEP key; any other
                // password is quoted so the framework treats it as ASCII.
                if (((paramString2.length() == 10) || (paramString2.length() == 26) || (paramString2.length() == 58)) && (paramString2.matches("[0-9A-Fa-f]*"))) {
                    configuration.wepKeys[0] = paramString2;
                } else {
                    configuration.wepKeys[0] = ("\"" + paramString2 + "\"");
                }
            }
        } else if (paramWifiCipherType == WifiCipherType.WIFICIPHER_PSK) {
            // Key management bit 1 is WPA_PSK.
            configuration.allowedKeyManagement.set(1);
            if (paramString2.length() != 0) {
                // Exactly 64 hex digits is a raw PSK; anything else is quoted as a passphrase of
                // the network.
                if (paramString2.matches("[0-9A-Fa-f]{64}")) {
                    configuration.preSharedKey = paramString2;
                } else {
                    configuration.preSharedKey = ("\"" + paramString2 + "\"");
                }
            }
        }
        addAndEnableNetwork(configuration);
    }

    private void addAndEnableNetwork(WifiConfiguration paramWifiConfiguration) {
        if (wifiManager != null) {
            removeNetwork(stripQuotes(paramWifiConfiguration.SSID));
            int i = wifiManager.addNetwork(paramWifiConfiguration);
            if (i != -1) {
                if (!wifiManager.enableNetwork(i, true))
                    Logc.e(TAG, "enable network failed");
            } else
                Logc.e(TAG, "add network failed");
        }
    }

    private WifiConfiguration createEmptyConfiguration() {
        WifiConfiguration localWifiConfiguration = new WifiConfiguration();
        localWifiConfiguration.allowedAuthAlgorithms.clear();
        localWifiConfiguration.allowedGroupCiphers.clear();
        localWifiConfiguration.allowedKeyManagement.clear();
        localWifiConfiguration.allowedPairwiseCiphers.clear();
        localWifiConfiguration.allowedProtocols.clear();
        return localWifiConfiguration;
    }

    public void removeNetwork(String paramString) {
        if (wifiManager != null) {
            WifiConfiguration localWifiConfiguration = findConfiguration(paramString);
            if (localWifiConfiguration != null)
                wifiManager.removeNetwork(localWifiConfiguration.networkId);
        }
    }

    private WifiCipherType getCipherType(ScanResult paramScanResult) {
        // WEP is checked before PSK; capabilities with neither, EAP-only networks included, are
        // treated as needing no password.
        if (paramScanResult.capabilities.contains("WEP"))
            return WifiCipherType.WIFICIPHER_WEP;
        if (paramScanResult.capabilities.contains("PSK"))
            return WifiCipherType.WIFICIPHER_PSK;
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    private void sleep(long paramLong) {
        try {
            Thread.sleep(paramLong);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            ie.printStackTrace();
        }
    }

    private String stripQuotes(String paramString) {
        // Null or empty input gives null; a surrounding pair of quotes is removed only when both
        // ends have one.
        if ((paramString == null) || (paramString.length() == 0)) {
            return null;
        }
        int i = paramString.length();
        if ((String.valueOf(paramString.charAt(0)).equals("\"")) && (String.valueOf(paramString.charAt(i - 1)).equals("\"")))
            return paramString.substring(1, i - 1);
        return paramString;
    }

    private String addQuotes(String paramString) {
        return "\"" + paramString + "\"";
    }

    public static String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
    }
}
