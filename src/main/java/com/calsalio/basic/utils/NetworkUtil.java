/*
 * Connectivity checks through ConnectivityManager's active network, plus a scan of local
 * interfaces for an IPv4 address. getNetworkType combines the two boolean checks into one of three
 * constants.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * Return codes of getNetworkType; getNetType in SystemInfoUtils maps them to text.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    private static NetworkInfo activeInfo(Context context) {
        // Uses the application context, so no Activity is retained by the system service lookup.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeInfo(context);
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 当前连接是否为 Wi-Fi
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeInfo(context);
        // Only TYPE_WIFI counts. Any other connected type, such as Ethernet, is reported as
        // NETWORK_MOBILE by getNetworkType.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型：{@link #NETWORK_NONE}、{@link #NETWORK_MOBILE} 或 {@link #NETWORK_WIFI}
     */
    public static int getNetworkType(Context context) {
        // The active network is looked up twice, so a change between the two lookups can give a
        // mixed answer.
        if (!isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        return isWifi(context) ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * 本机的IPv4地址（第一个非回环地址），没有时为 null
     */
    public static String getNetIp() {
        try {
            // Interfaces are taken in the order the system returns them, and the first IPv4
            // address of the first usable one wins. The result is a local address, which may be a
            // private LAN address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }
}
