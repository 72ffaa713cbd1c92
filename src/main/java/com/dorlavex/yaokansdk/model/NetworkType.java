package com.dorlavex.yaokansdk.model;

/**
 * Kind of the phone's active network; NETWORK_NO when there is none.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
