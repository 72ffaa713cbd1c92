/*
 * Forwards configuration calls to the static methods of AllInOneCore: soft AP setup through a
 * stored handle, startSmartConfig and stopSmartConfig, startRxAck and stopRxAck, and a bind-info
 * lookup. The three soft AP methods share the handle field, so initSoftAp has to run before
 * softApConfig and uninitSoftAp, which otherwise pass the default 0. initSoftAp throws
 * ConfigException when the handle is zero, and softApConfig throws on any nonzero result. The
 * other calls return the native result unchanged.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ErrorCodeUtil;
import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.usdk.base.service.AllInOneCore;
import com.galdarix.uhome.usdk.base.service.BaseNative;

public class ConfigNative extends BaseNative {

    /**
     * Written only by initSoftAp and read by softApConfig and uninitSoftAp.
     */
    private long handle;

    /**
     * Static, so error numbers can be converted through ErrorCodeUtil without an instance.
     */
    public static int convertErrNo(int uSDKErrno) {
        return ErrorCodeUtil.convert(uSDKErrno);
    }

    public int sAConfig(long h, String c) {
        return AllInOneCore.softApConfig(h, c);
    }

    public long sAInit() {
        return AllInOneCore.softApInit();
    }

    public void initSoftAp() throws ConfigException{
        handle = this.sAInit();
        // A zero handle from softApInit means failure. The field still holds that 0 after the
        // throw.
        if(handle == 0){
            throw new ConfigException(ConfigException.INIT_FAIL, "soft ap init fail!");
        }
    }

    public int sAUninit(long handle) {
        return AllInOneCore.softApUninit(handle);
    }

    public int uninitSoftAp(){
        return  this.sAUninit(handle);
    }

    public int softApConfig(String softAPCfgStr) throws ConfigException{
        // The handle and config string are logged before the native call, and logged again
        // afterwards with its result.
        uSDKLogger.log("CFG&BD", "SFAP", "softAPConfig sAConfig <%d> <%s>", new Object[]{handle, softAPCfgStr});
        int ret = this.sAConfig(handle, softAPCfgStr);
        uSDKLogger.log("CFG&BD", "SFAP", "softAPConfig sAConfig <%d> <%s> ret %d.", new Object[]{handle, softAPCfgStr, ret});
        // Any nonzero return raises ConfigException with code 3. Here the code is a bare literal,
        // unlike INIT_FAIL in initSoftAp.
        if(ret!=0){
            throw new ConfigException(3, "softap config fail!");
        }

        // Only 0 reaches this point, because every other value threw.
        return ret;

    }

    /**
     * All nine arguments pass to AllInOneCore unchanged, and its int result comes back with no
     * exception on failure.
     */
    public int startSmartConfig(String ssid, String pwd,
            String token, String uid, String wifiScm,
            Object[] wifiScmtokens, int supportAirLink, int fd, int flags) {
        return AllInOneCore.startSmartConfig(ssid, pwd, token, uid, wifiScm, wifiScmtokens, supportAirLink, fd, flags);
    }


    public int startRxAck(int airlinkType, String scm, String token, int timeout) {
        return AllInOneCore.startRxAck(airlinkType, scm, token, timeout);
    }

    public int stopSmartConfig() {
        return AllInOneCore.stopSmartConfig();
    }

    public int stopRxAck() {
        return AllInOneCore.stopRxAck();
    }

    public String getDeviceBindInfo(String devId, String workMode) {
        return AllInOneCore.getDeviceBindInfo(devId, workMode);
    }

}
