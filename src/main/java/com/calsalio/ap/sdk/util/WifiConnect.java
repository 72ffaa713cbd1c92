package com.calsalio.ap.sdk.util;

/**
 * Wi-Fi connection settings shared by WifiAdmin and the AP helpers.
 */
public class WifiConnect {

    /**
     * How a network is secured.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }
}
