/*
 * Builds, looks up and applies Wi-Fi configurations through WifiManager. A caller first looks for
 * a saved configuration by SSID, or creates one with createConfiguration, then passes it to
 * connect, which saves it if it has no network id and enables it. SSIDs are stored with
 * surrounding quotes, which quoted adds and the lookup accepts with or without.
 */
package com.dorlavex.yaokansdk.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins the phone to a Wi-Fi network (the hub's soft AP, then the home router).
 */
public class WifiSupport {

    public enum WifiCipherType {
        /**
         * Only NOPASS and WEP get their own branch; WPA and INVALID both become WPA-PSK.
         */
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private static WifiManager wifi(Context context) {
        // Goes through the application context so the manager is not tied to an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static String quoted(String ssid) {
        // Wraps a name in double quotes, the form Android uses for text SSIDs and passphrases.
        return "\"" + ssid + "\"";
    }

    public static WifiInfo getConnectedWifiInfo(Context context) {
        return wifi(context).getConnectionInfo();
    }

    /** The saved configuration of this network, or null. */
    public static WifiConfiguration getConfiguration(String ssid, Context context) {
        List<WifiConfiguration> list = wifi(context).getConfiguredNetworks();
        // Null from the manager, such as when Wi-Fi is off, or a null SSID, gives null.
        if (list == null || ssid == null) {
            return null;
        }
        for (WifiConfiguration c : list) {
            // Example: a saved SSID of "Home" in quotes matches "Home", and so does a bare Home.
            if (quoted(ssid).equals(c.SSID) || ssid.equals(c.SSID)) {
                return c;
            }
        }
        return null;
    }

    /** Like getConfiguration; a hidden network is looked for by its name alone. */
    public static WifiConfiguration findConfiguration(String ssid, Context context, boolean hiddenSSID) {
        WifiConfiguration c = getConfiguration(ssid, context);
        // Sets the flag on the object returned by the lookup; a missing network stays null and
        // nothing is flagged.
        if (c != null && hiddenSSID) {
            c.hiddenSSID = true;
        }
        return c;
    }

    public static WifiConfiguration createConfiguration(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                // Quoting makes the key a text passphrase, not hex; slot 0 is the key sent.
                config.wepKeys[0] = quoted(password);
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // WEP here uses shared-key authentication rather than open.
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            default:
                // Quoted, so the password is read as a text passphrase.
                config.preSharedKey = quoted(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        return config;
    }

    /** Saves the configuration if new and switches the phone to it. */
    public static boolean connect(WifiConfiguration config, Context context) {
        WifiManager wm = wifi(context);
        int id = config.networkId;
        // A negative id means the configuration is not saved yet, as with one freshly made by
        // createConfiguration.
        if (id < 0) {
            id = wm.addNetwork(config);
        }
        if (id < 0) {
            // addNetwork reports failure with a negative id, so nothing is enabled.
            return false;
        }
        // True disables the other networks, so the phone switches to this one.
        return wm.enableNetwork(id, true);
    }
}
