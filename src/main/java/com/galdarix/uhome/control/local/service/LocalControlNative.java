/*
 * Declares the native entry points for local-network device control: creating and deleting a
 * session, logging a device in and out by id, IP and MAC, sending control strings, updating the
 * remote user and reading bind info. The overrides report CTL and LOCAL as the log module and tag.
 */
package com.galdarix.uhome.control.local.service;

import com.galdarix.uhome.usdk.base.service.BaseNative;

public class LocalControlNative extends BaseNative {

    private long sessionHandle;

    @Override
    protected String getLogModule() {
        return "CTL";
    }

    @Override
    protected String getLogTag() {
        return "LOCAL";
    }

    public native int localCreate(long contextHandle, Object obj);

    public native void localDelete();

    public native int devLogin(String devId, String devIp, String devMac, String devVirtualPort, String localKey,
                               int devPort, int encryptPort, String accessKey, String secretKey, int tcpTimeout);

    public native int devLogout(String devId, String devIp, String devMac);

    public native int devControl(String param);

    public native void remoteUpdateUser(long userHandle, String userAccount);

    public native String getDeviceBindInfo(String desDeviceId, String desDeviceIp);

}
