/*
 * Declares the native entry points for cloud control: creating, starting, stopping and deleting a
 * user session, and logging devices in and out and sending them control strings. A static helper
 * turns a domain name into a single IP string. The two overrides report CTL and CLOUD as the log
 * module and tag.
 */
package com.galdarix.uhome.control.cloud.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.usdk.base.service.BaseNative;

import java.net.InetAddress;
import java.util.List;

public class CloudControlNative extends BaseNative {

    private long sessionHandle;

    private static okhttp3.Dns dnsResolver = okhttp3.Dns.SYSTEM;

    /**
     * Looks the name up through the shared okhttp system resolver and returns the first address as
     * text. Any exception, including get(0) on an empty list, is logged under CTL/CLOUD and
     * NetUtil.getIpByHost supplies the answer instead. A null list returns null.
     */
    public static String resolveIpByName(String domainName) {
        String ipAddress = null;
        try {
            List<InetAddress> addressList = dnsResolver.lookup(domainName);
            if (addressList != null) {
                ipAddress = addressList.get(0).getHostAddress();//可能返回V4和V6的地址，默认返回第一个地址
            }
        } catch (Exception e) {
            uSDKLogger.log("CTL", "CLOUD", "resolveIpByName Exception: " + e.toString());
            ipAddress = NetUtil.getIpByHost(domainName);
        }
        return ipAddress;
    }

    public long getSessionHandle() {
        return sessionHandle;
    }

    public native int userCreate(long contextHandle, String appId, String clientId, String clientVer, int debugEnable);

    public native int userStart();

    public native int userStop();

    public native void userDelete();

    public native int devLogin(String devId, String password);

    public native int devLogout(String devId);

    public native int devControl(String param);

    @Override
    protected String getLogModule() {
        return "CTL";
    }

    @Override
    protected String getLogTag() {
        return "CLOUD";
    }

}
