/*
 * Helpers for provisioning a device over Wi-Fi and checking connectivity. buildConfigPacket wraps
 * the credential payload from buildWifiPayload and can append a server address and port.
 * buildWifiPayload looks up the target SSID's security type through getSecurityTypeForSsid,
 * getScanCapabilities and getSecurityType. Other helpers read the phone's LAN address and
 * broadcast address from the Wi-Fi DHCP lease, probe URLs over HTTP, format bytes as hex, and
 * produce random ids.
 */
package com.calsalio.module.util;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class ModuleUtil {

    /**
     * Uppercase, two digits per byte, no separator: {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte bytes[]) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i] & 0xFF;
            if (Integer.toHexString(digital).length() == 1) {
                md5str.append("0" + Integer.toHexString(digital).toUpperCase());
            } else {
                md5str.append(Integer.toHexString(digital).toUpperCase());
            }
        }
        return md5str.toString();
    }

    /**
     * With a null serverIp only the Wi-Fi payload is returned. Otherwise six bytes are appended:
     * four address octets and a big-endian port.
     */
    public static byte[] buildConfigPacket(Activity activity, String serverIp, short serverPort, String userId,
                                           String ssid, String pwd, byte hostType) {
        byte[] data = buildWifiPayload(activity, userId, ssid, pwd, hostType);
        byte[] dstIp;
        if (serverIp == null) {
            return data;
        }

        // 目标ip
        dstIp = new byte[4];

        String[] ipStr = serverIp.split("\\.");
        dstIp[0] = (byte) (Integer.parseInt(ipStr[0]) & 0xff);
        dstIp[1] = (byte) (Integer.parseInt(ipStr[1]) & 0xff);
        dstIp[2] = (byte) (Integer.parseInt(ipStr[2]) & 0xff);
        dstIp[3] = (byte) (Integer.parseInt(ipStr[3]) & 0xff);

        ByteBuffer bb = ByteBuffer.allocate(data.length + 6);

        bb.put(data);

        // 目标ip地址
        bb.put(dstIp);
        // 端口 2b
        bb.putShort(serverPort);
        ((Buffer) bb).flip();


        // array() returns the whole backing array, whose size equals the data written, so flip
        // does not change the result.
        return bb.array();
    }

    /**
     * Layout: userId bytes 0–7, byte 8 with the security type in its low nibble and hostType in
     * the high nibble, byte 9 the SSID length, byte 10 the password length, then the SSID and the
     * password. For SSID "home" and an 8-byte password the size is 23, with the SSID at 11–14 and
     * the password at 15–22.
     */
    public static byte[] buildWifiPayload(Activity activity, String userId, String ssid, String pwd, byte hostType) {
        int secType;

        secType = getSecurityTypeForSsid(activity, ssid);

        int ssidLen = ssid.getBytes().length;
        int pwdLen = pwd != null ? pwd.getBytes().length : 0;

        byte[] userData = new byte[2 /* 1 +1 */
                + 8
                + ssidLen
                + pwdLen
                + 1];

        // userId must encode to at least 8 bytes, or arraycopy throws; any bytes beyond 8 are
        // dropped.
        System.arraycopy(userId.getBytes(), 0, userData, 0, 8);
        // For example, secType 4 and hostType 2 give 0x24.
        userData[8] = (byte) (secType | (byte) (hostType << 4));// 1B

        // The lengths are stored in one byte each, so a value above 255 wraps.
        userData[9] = (byte) ssidLen;
        userData[10] = (byte) pwdLen;

        System.arraycopy(ssid.getBytes(), 0, userData, 11, ssidLen);
        if (pwd != null) {
            System.arraycopy(pwd.getBytes(), 0, userData, 2 + 8 + 1 + ssidLen, pwdLen);
        }
        return userData;
    }

    /**
     * Matches the first cached scan result whose SSID equals ssid exactly. It returns null if none
     * matches, so the caller then treats the network as open.
     */
    public static String getScanCapabilities(Context context, String ssid) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> list = wifiMgr.getScanResults();
        ScanResult ret = null;
        for (ScanResult r : list) {
            if (!TextUtils.isEmpty(r.SSID) && r.SSID.equals(ssid)) {
                ret = r;
                break;
            }
        }
        return ret != null ? ret.capabilities : null;
    }

    public static String generateRandomId() {
        return randomAlphaNumeric(8);
    }

	/**
	 * Returns a value from 0 to 4.
	 */
	public static int randomSmallInt(){
		return randomInt(5);
	}

    public static String getLocalIpAddress(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        long ip = dhcpInfo.ipAddress;
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf(ip & 0xff));
        buffer.append('.');
        buffer.append(String.valueOf((ip >> 8) & 0xff));
        buffer.append('.');
        buffer.append(String.valueOf((ip >> 16) & 0xff));
        buffer.append('.');
        buffer.append(String.valueOf((ip >> 24) & 0xff));
        String ipResult = buffer.toString();
        if (TextUtils.isEmpty(ipResult) || ipResult.equalsIgnoreCase("0.0.0.0")) {
            String address = getFirstNonLoopbackIp();
            if (!TextUtils.isEmpty(address)) {
                return address;
            }
        }
        return buffer.toString();
    }


    /**
     * Returns the first IPv4 address other than 127.0.0.1. It returns null if there is none or if
     * enumerating the interfaces throws.
     */
    public static String getFirstNonLoopbackIp() {
        String address = null;
        try {
            // The outer loop stops once an address is set, and the inner break leaves the current
            // interface.
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); address == null && networkInterfaceEnumeration.hasMoreElements(); ) {
                for (Enumeration<InetAddress> inetAddressEnumeration = networkInterfaceEnumeration.nextElement().getInetAddresses(); inetAddressEnumeration.hasMoreElements(); ) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (!(inetAddress instanceof Inet6Address)
                            && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        address = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return address;
    }

    public static int randomInt(int bound){
		return new Random().nextInt(bound);
	}


    /**
     * Each character is drawn uniformly from 26 lowercase letters and 10 digits.
     */
    public static String randomAlphaNumeric(int count) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < count; i++) {
            sb.append(alphabet.charAt(rand.nextInt(alphabet.length())));
        }

        return sb.toString();
    }

    /**
     * 获取wifi加密类型(0-无加密，1-WEP，2-WPA TKIP，3-WPA2
     * AES，4-WPA(2)WPA2混合)</p>
     *
     * @param capabilities wifi加密类型参数
     * @return wifi加密类型
     */
    public static int getSecurityType(String capabilities) {
        // WEP is checked first, then WPA. "[WPA2-PSK-CCMP]" also contains "WPA", so it gives 4,
        // while "[WPA-PSK-TKIP]" gives 2.
        int secType = 0;
        if (capabilities != null) {
            if (capabilities.toUpperCase().contains("WEP")) {
                secType = 1;
            } else if (capabilities.toUpperCase().contains("WPA")) {
                if (capabilities.toUpperCase().contains("WPA2")) {
                    secType = 4;
                } else {
                    secType = 2;
                }
            } else if (capabilities.toUpperCase().contains("WPA2")) {
                secType = 3;
            }
        }
        return secType;
    }

    public static int getSecurityTypeAlt(String capabilities) {
        int secType = 0;
        if (capabilities != null) {
            if (capabilities.toUpperCase().contains("WEP")) {
                secType = 1;
            } else if (capabilities.toUpperCase().contains("WPA")) {
                if (capabilities.toUpperCase().contains("WPA2")) {
                    secType = 4;
                } else {
                    secType = 2;
                }
            } else if (capabilities.toUpperCase().contains("WPA2")) {
                secType = 4;
            }
        }
        return secType;
    }

    /**
     * Returns 0 (open) when no scan result matches the SSID.
     */
    public static int getSecurityTypeForSsid(Context context, String ssid) {
        String capabilities = getScanCapabilities(context, ssid);
        if (TextUtils.isEmpty(capabilities)) {
            return 0;
        }
        return getSecurityType(capabilities);
    }

    /**
     * 限定连接在一定timeout内检查，判断url是否可以访问上网
     */
    public static boolean isUrlReachable(int timeout, String url) {
        // Only status 200 counts. Redirects are not followed, so a 301 or 302 returns false. Any
        // exception, including a timeout, also gives false.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) (new URL(url).openConnection());
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            // The timeout is in milliseconds and applies separately to the connect and to the
            // read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.connect();
            return conn.getResponseCode() == 200;
        } catch (Exception e) {

        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return false;
    }

    /**
     * 判断当前手机是否有网
     */
    public static boolean isNetworkAvailable(int timeout) {

        HttpURLConnection conn = null;
        try {

            // Same check as isUrlReachable against a fixed HTTPS URL; the system property slzn.net.check, where
            // set, points it elsewhere (e.g. at this machine).
            conn = (HttpURLConnection) (new URL(System.getProperty("slzn.net.check", "https://www.baidu.com")).openConnection());
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.connect();

            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            // The finally block runs after the return value has been computed, so the status is
            // read before the connection closes.
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * byte转换成16进制放方啊
     */
    public static String bytesToSpacedHex(byte[] b) {
        // Lowercase, each byte followed by a space, including the last: {0x0A, 0xFF} gives "0a ff
        // ". A null array gives "".
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        int digital;
        if (b != null) {
            for (int i = 0; i < b.length; i++) {

                digital = b[i] & 0xFF;

                if (Integer.toHexString(digital).length() == 1) {
                    md5str.append("0" + Integer.toHexString(digital) + " ");

                } else {
                    md5str.append(Integer.toHexString(digital) + " ");

                }
            }
        }
        return md5str.toString();
    }



    /**
     * The LAN's broadcast address from the Wi-Fi's DHCP lease (address | ~netmask), 255.255.255.255 without one;
     * the system property slzn.lan.broadcast, where set, points it elsewhere (e.g. at this machine).
     */
    public static String getBroadcastAddress(Context context) {
        String set = System.getProperty("slzn.lan.broadcast");
        if (set != null) {
            return set;
        }
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        android.net.DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            return "255.255.255.255";
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        return (broadcast & 0xff) + "." + ((broadcast >> 8) & 0xff) + "." + ((broadcast >> 16) & 0xff) + "."
                + ((broadcast >> 24) & 0xff);
    }
}
