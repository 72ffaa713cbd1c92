package com.espressif.iot.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Stand-in for esptouch's network helper (the library is not served by Maven Central), with the obfuscated names
 * the callers use: a(context) the SSID the phone is on, b(context) its BSSID, c(context) the phone's Wi-Fi
 * address, a() the first non-loopback IPv4 address of this machine.
 */
public class EspNetUtil {

    private static WifiInfo info(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    public static String a(Context context) {
        WifiInfo info = info(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.contains("unknown ssid")) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String b(Context context) {
        WifiInfo info = info(context);
        return info == null ? null : info.getBSSID();
    }

    public static InetAddress c(Context context) {
        WifiInfo info = info(context);
        int ip = info == null ? 0 : info.getIpAddress();
        byte[] b = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static InetAddress a() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
            return InetAddress.getLoopbackAddress();
        } catch (Exception e) {
            return InetAddress.getLoopbackAddress();
        }
    }
}
