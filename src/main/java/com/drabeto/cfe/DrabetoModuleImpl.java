package com.drabeto.cfe;

import android.app.Activity;
import android.content.Context;

import com.calsalio.module.impl.SmartLinkModuleFactory;
import com.calsalio.module.util.Logc;

public class DrabetoModuleImpl extends SmartLinkModuleFactory {

    private final static String logTag = "uu.drabetoM";

    Xactivity xactivity;


    public DrabetoModuleImpl(Context context) {

    }

    public DrabetoModuleImpl() {

    }

    @Override
    public void stopConfig() {
        if (xactivity != null) {
            xactivity.stopScan();
        }
    }


    @Override
    public void connectWifi(Activity mContext, String ssid, String bssid) throws Exception {
        Logc.debug("uu## DrabetoModuleImpl.startConfig ssid=" + ssid);

        // Each call builds a new Xactivity, which opens its own socket and reads the current SSID.
        // Any earlier one is stopped first, so stopConfig always reaches the running one.
        if (xactivity != null) {
            xactivity.stopScan();
        }
        xactivity = new Xactivity(mContext);
        // The bssid argument is what is stored as the router password.
        xactivity.setRouterPassWord(bssid);
        xactivity.startScan();

    }

    @Override
    public int getModuleId() {
        return 15;
    }


}
