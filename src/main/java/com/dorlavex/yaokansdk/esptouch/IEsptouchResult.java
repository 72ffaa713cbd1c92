package com.dorlavex.yaokansdk.esptouch;

import java.net.InetAddress;

/**
 * A result may be both unsuccessful and cancelled; the two flags are independent.
 */
public interface IEsptouchResult {
    /**
     * Get bssid of the esptouch result
     */
    String getBssid();

    /**
     * return if the esptouch task is executed suc or fail.
     */
    boolean isSuccess();

    /**
     * Get IP Address of Esptouch device
     */
    InetAddress getAddress();

    /**
     * return true if the result was cancelled.
     */
    boolean isCancelled();
}
