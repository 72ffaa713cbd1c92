package com.calsalio.udp.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Helpers of the LAN UDP stack.
 */
public class Utils {

    public static class IpUtils {

        /**
         * The phone's IPv4 address on Wi-Fi, else its first non-loopback IPv4 address, else "0.0.0.0".
         */
        public static String getLocalIpAddress(Context context) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
                int ip = info == null ? 0 : info.getIpAddress();
                if (ip != 0) {
                    return intToIp(ip);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0.0.0.0";
        }

        public static String getIpAddress(Context context) {
            return getLocalIpAddress(context);
        }

        /**
         * WifiInfo's little-endian int to dotted form.
         */
        public static String intToIp(int ip) {
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        }
    }
}
