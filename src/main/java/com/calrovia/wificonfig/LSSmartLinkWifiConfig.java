/*
 * Sends Wi-Fi credentials through the SmartLink multicast library and turns its listener events
 * into LSWifiConfigCode results for a delegate. startConfig configures the shared
 * MulticastSmartLinker, sets its listener and starts it. It keeps the linker so that stopConfig
 * can later detach and stop it.
 */
package com.calrovia.wificonfig;

import android.content.Context;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

public class LSSmartLinkWifiConfig {
    private static LSSmartLinkWifiConfig instance;
    private MulticastSmartLinker linker;
    String tag = LSSmartLinkWifiConfig.class.getSimpleName();

    public static LSSmartLinkWifiConfig getInstance() {
        if (instance == null) {
            instance = new LSSmartLinkWifiConfig();
        }
        return instance;
    }

    /**
     * timeout goes to setTimeoutPeriod unchanged, in the library's unit; the manager passes
     * milliseconds. The search ends after one device, and the delegate always receives a null
     * config.
     */
    public void startConfig(Context context, String ssid, String password, int timeout, final LSWifiConfigDelegate delegate) {
        linker = MulticastSmartLinker.getInstance();
        linker.setTimeoutPeriod(timeout);
        linker.setOnlyFindOneDevice(true);
        try {
            linker.setOnSmartLinkListener(new OnSmartLinkListener() {
                @Override
                public void onLinked(SmartLinkedModule module) {
                    Logger.log(tag,"onLinked");
                    notifyResult(com.calrovia.wificonfig.LSWifiConfigCode.Success, delegate);
                }

                @Override
                public void onCompleted() {
                    Logger.log(tag,"onCompleted");
                }

                @Override
                public void onTimeOut() {
                    Logger.log(tag,"onTimeOut");
                    notifyResult(LSWifiConfigCode.TimeOut, delegate);
                }
            }); 

            linker.start(context, password, ssid);
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(LSWifiConfigCode.Error, delegate);
        }
    }

    private void notifyResult(LSWifiConfigCode code, LSWifiConfigDelegate delegate) {
        if (delegate != null) {
            delegate.onResult(null, code);
        }
    }

    public void stopConfig() {
        // Removing the listener first keeps late events from reaching the old delegate.
        if (linker != null) {
            linker.setOnSmartLinkListener(null);
            linker.stop();
        }
    }
}
