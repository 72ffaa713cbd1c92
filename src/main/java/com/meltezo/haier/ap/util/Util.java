/*
 * Reads the device's Wi-Fi IPv4 details: Android version checks, the local address, router and
 * broadcast addresses, and a fallback scan of network interfaces. getLocalIpAddress turns the DHCP
 * address into dotted text and consults getHostIpAddress when it is 0.0.0.0. getSubnetAddresses
 * builds on that result by assuming a /24 network, while getWifiRouteIps reads the DHCP gateway
 * directly.
 */
package com.meltezo.haier.ap.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.calsalio.module.util.Logc;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Util {

    public static boolean isAndroid9OrAbove() {
        // API level 28 is Android 9.
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isAndroid6OrAbove() {
        // API level 23 is Android 6.0.
        return Build.VERSION.SDK_INT >= 23;
    }


    public static String[] getSubnetAddresses(Context context) {
        String ipAddr = Util.getLocalIpAddress(context);
        if (TextUtils.isEmpty(ipAddr))
            return null;

        String[] ips = ipAddr.split("\\.");
        String gatewayIp = ips[0] + "." + ips[1] + "." + ips[2] + ".1";
        String broadcastIp = ips[0] + "." + ips[1] + "." + ips[2] + ".255";
        if (gatewayIp.equalsIgnoreCase("0.0.0.1"))
            return null;
        return new String[]{gatewayIp, broadcastIp};
    }

    /**
     * 获取Wi-Fi路由IP地址<br/>
     * 如：Wi-Fi IP地址为：192.168.2.3，则返回：{"192.168.2.1", "192.168.2.3"}
     * 连接WiFi，WiFi不一定能上网 这时候获取到的路由器的ip地址和自己的ip地址会出现这种情况： gatway:0.0.0.1  serverAddress:0.0.0.0
     *
     * @return Wi-Fi路由IP地址数组
     */

    public static String[] getWifiRouteIps(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        WifiInfo wifiINfo = wifiManager.getConnectionInfo();
        String wifiIp = Formatter.formatIpAddress(wifiINfo.getIpAddress());//0.0.0.0
        Logc.debug("uu##Wifi info----->" + wifiIp);


        Logc.debug("uu##DHCP info gateway----->" + Formatter.formatIpAddress(dhcpInfo.gateway));//0.0.0.1
        Logc.debug("uu##DHCP info netmask----->" + Formatter.formatIpAddress(dhcpInfo.netmask));//0.0.0.0

        // Formatter.formatIpAddress reads the int low byte first, the same order DhcpInfo uses.
        String routeIP = Formatter.formatIpAddress(dhcpInfo.gateway);
        Logc.debug("uu##wifi route ip：" + routeIP);

        if (!TextUtils.isEmpty(routeIP)) {
            if (routeIP.equalsIgnoreCase("0.0.0.0") || routeIP.equalsIgnoreCase("0.0.0.1"))
                return null;
            // The second element is the phone's own address from WifiInfo, not from DhcpInfo.
            return new String[]{routeIP, wifiIp};
        } else
            return null;
    }

    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifiManager.getDhcpInfo();

        // The int widens with sign extension, but every shift is masked with 0xff, so only the
        // wanted octet survives. Octets come low byte first: 0x0302A8C0 yields 192.168.2.3.
        long ip = d.ipAddress;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        String ipAddr = sb.toString();

        if (TextUtils.isEmpty(ipAddr) || ipAddr.equalsIgnoreCase("0.0.0.0")) {
            ipAddr = getHostIpAddress();
            if (!TextUtils.isEmpty(ipAddr))
                return ipAddr;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf((int) (ip & 0xff)));
        buffer.append('.');
        buffer.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        buffer.append('.');
        buffer.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        buffer.append('.');
        buffer.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return buffer.toString();
    }

    public static String getHostIpAddress() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddr = inetAddresses.nextElement();

                    if (!(inetAddr instanceof Inet6Address)) {
                        String ipStr = inetAddr.getHostAddress();
                        if (!"127.0.0.1".equals(ipStr)) {
                            // 取该网卡的第一个非回环IPv4地址，后续网卡会覆盖
                            ip = inetAddr.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
