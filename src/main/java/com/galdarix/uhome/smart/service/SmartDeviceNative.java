/*
 * Declares the native smart-device interface: init and release the library, and add master, slave
 * or random-prefix devices. It also removes devices by type name, pushes business data, status,
 * alarms and big data, answers write, read and operation requests, binds devices, restarts the
 * gateway, refreshes mDNS and builds bind QR data. A static helper resolves a domain name to one
 * IP string.
 */
package com.galdarix.uhome.smart.service;

import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.usdk.base.service.BaseNative;

import java.net.InetAddress;
import java.util.List;

public class SmartDeviceNative extends BaseNative {

    private static okhttp3.Dns dnsResolver = okhttp3.Dns.SYSTEM;

    /**
     * Uses the same lookup as the cloud helper: the first entry from the system resolver wins. On
     * any exception, including get(0) on an empty list, the stack trace is printed and
     * NetUtil.getIpByHost supplies the answer. A null list returns null.
     */
    public static String resolveIpByName(String domainName) {
        String ipAddress = null;
        try {
            List<InetAddress> addressList = dnsResolver.lookup(domainName);
            if (addressList != null) {
                ipAddress = addressList.get(0).getHostAddress();//可能返回V4和V6的地址，默认返回第一个地址
            }
        } catch (Exception e) {
            e.printStackTrace();
            ipAddress = NetUtil.getIpByHost(domainName);
        }
        return ipAddress;
    }

    public native int init(String companyId, int useDevEnvironment, String appId,
                           String appSecret);

    public native int release();

    public native String addDevice(String mac, String pk, String did, String ds, String dc,
                                   String dv, String did2);

    public native String addSlaveDevice(String mac, String pk, String did, String ds, String dc,
                                        String dv, String did2);

    public native String addDeviceByRandomPrefix(String mac, String pk, String did, String ds,
                                                 String dv, boolean isSubDevice);

    public native int delDevice(String devTypeName);

    /**
     * The command goes down as raw bytes together with the caller's int seq, which is passed
     * through unchanged.
     */
    public native int businessUp(String devTypeName, String serv, byte[] cmd, int seq);

    public native int reportStatus(String devTypeName, String did2);

    public native int reportAlarm(String devTypeName, String did2);

    public native int reportBigData(String devTypeName, String type, String did2, int sprtLen);

    public native int writeRsp(String devTypeName, int type, int result);

    public native int readRsp(String devTypeName, int type, String did2, int result);

    public native int opRsp(String devTypeName, int type, String did2, int result);

    public native int bindDevice(String devTypeName, String companyId, String did2, int func,
                                 int from);

    public native int restartDevGW();

    public native int refreshMdns();

    public native String getBindQRCode(String ssid, String ip);

    public native int bindWindow(String bindDevices, String ssid);

}
