package com.galdarix.library.common.util;

import java.net.InetAddress;

/**
 * Network address helpers.
 */
public class NetUtil {
    /** The address of a host name by the system resolver; null when it cannot be resolved. */
    public static String getIpByHost(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
