/*
 * Provisions Wi-Fi through a CooeeManager. connectWifi hands the SSID and password to a fresh
 * manager and starts it, and stopConfig stops whichever manager is current. At most one manager is
 * held at a time.
 */
package com.elberen.cooee;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calsalio.module.impl.SmartLinkModuleFactory;

public class CooeeModuleImpl extends SmartLinkModuleFactory {

    final String TAG = "uu.CooeeManager";

    private CooeeManager ecoBaoManager;

    public CooeeModuleImpl() {
    }

    public CooeeModuleImpl(Context context) {
        // The context is discarded; the manager is built from the Activity passed to connectWifi.
        this();
    }

    @Override
    public void stopConfig() {
        // Null until connectWifi first runs, so an early stop does nothing.
        if (ecoBaoManager != null){
            ecoBaoManager.stopConfig();
        }
    }

    @Override
    public void connectWifi(Activity activity, String ssid, String ssidPassword) throws Exception {
        // Every call stops the previous manager before building a new one; stopConfig
        // reaches only the newest.
        stopConfig();
        ecoBaoManager = new CooeeManager(activity);
        ecoBaoManager.setSsid(ssid);
        ecoBaoManager.setSsidPassWord(ssidPassword);

        Log.i(TAG, "uu## CooeeModuleImpl.startConfig ssid=" + ssid);
        ecoBaoManager.startConfig();
    }

    @Override
    public int getModuleId() {
        return 20;
    }
}
