/*
 * Network helpers: loading a bitmap from a URL, finding the gateway and a .1 address on the local
 * network, checking for a connected network, and sleeping without throwing. Each API-dependent
 * helper branches on SDK_INT between the ConnectivityManager calls and the older WifiManager or
 * NetworkInfo ones.
 */
package com.meltezo.coap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calsalio.log.Logc;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CoapUtils {
    @Deprecated public static final int LEGACY_LIMIT = 50;

    public static Bitmap loadBitmap(String url) {
        // Opens and reads the URL on the calling thread. Any failure, including Android's
        // rejection of network use on the main thread, is logged and gives null, and decodeStream
        // also gives null for data it cannot decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.d(CoapUtils.class.getSimpleName(), null, e);
            return null;
        }
    }

    /**
     * 获取当前网络的默认网关
     */
    @Nullable
    public static String getGatewayIp(@NonNull Context context) {
        // Below API level R only the WifiManager path is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return getGatewayIpLegacy(context);
        }

        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        if (network == null) {
            Logc.error("No active network!");
            return null;
        }
        LinkProperties linkProperties = cm.getLinkProperties(network);
        if (linkProperties != null) {
            try {
                // Takes the active network's DHCP server address as the gateway. A null address
                // throws inside the try and, like missing link properties or any other failure,
                // drops to the legacy method.
                InetAddress inetAddress = linkProperties.getDhcpServerAddress();
                return inetAddress.getHostAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(CoapUtils.class.getSimpleName(), "Unable to get gateway IP, trying deprecated method");
        return getGatewayIpLegacy(context);
    }

    /**
     * 过时的方法，尝试获取网关 IP
     */
    private static String getGatewayIpLegacy(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        try {
            // DhcpInfo keeps the first octet in the int's lowest byte, so writing it little-endian
            // puts the four octets in order. Failure is logged and yields an empty string, not
            // null.
            return InetAddress.getByAddress(
                    ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(dhcpInfo.gateway).array()
            ).getHostAddress();
        } catch (UnknownHostException e) {
            Log.e(CoapUtils.class.getSimpleName(), null, e);
        }
        return "";
    }

    /**
     * 获取当前网络的 IP 段
     */
    public static String getIpAddress(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // WifiInfo's int also keeps the first octet in its low byte. Masking with 0x00ffffff
            // keeps the first three octets, and adding 0x01000000 sets the last to 1, so a.b.c.57
            // becomes a.b.c.1. A null WifiInfo yields null.
            int ipInt = (wifiInfo.getIpAddress() & 0x00ffffff) + 1 * 0x01000000;
            return Formatter.formatIpAddress(ipInt);
        }
        return null;
    }

    public static boolean isNetworkConnected(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API level M, connected means the active network uses Wi-Fi, cellular or
            // Ethernet transport; earlier levels ask NetworkInfo.isConnected.
            return hasTransports(context, NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_ETHERNET);
        } else {
            return isNetworkConnectedLegacy(context);
        }
    }

    /**
     * 当前活动网络是否使用给出的任一传输类型
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean hasTransports(@NonNull Context context, int... transportTypes) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network == null)
            return false;
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null)
            return false;
        // Stops at the first matching transport; a missing active network or missing capabilities
        // give false.
        for (int transportType : transportTypes) {
            if (capabilities.hasTransport(transportType)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNetworkConnectedLegacy(@NonNull Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public static void sleep(int millis) {
        try {
            // An interruption ends the sleep early and is only logged, so callers cannot tell a
            // full sleep from a cut one.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.d(CoapUtils.class.getSimpleName(), null, e);
        }
    }
}
