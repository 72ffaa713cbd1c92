/*
 * Adapts the smart-link module factory to EasyLinkManager. connectWifi builds a new manager for
 * the activity, sets the SSID and password, and starts it. stopConfig stops the stored manager if
 * one exists, and getModuleId returns 10.
 */
package com.calsalio.smartlink;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calsalio.module.impl.SmartLinkModuleFactory;

public class HeTSmartlinkImpl extends SmartLinkModuleFactory {
    EasyLinkManager manager;
    private static final String TAG = "uu.HeTSmartlink";

    public HeTSmartlinkImpl() {}

    /**
     * The context is ignored, so this behaves like the no-argument constructor.
     */
    public HeTSmartlinkImpl(Context context) {
        this();
    }

    @Override
    public void connectWifi(Activity activity, String ssid, String password) throws Exception {
        manager = new EasyLinkManager(activity);
        manager.setSsid(ssid);
        manager.setPassword(password);
        Log.i("HeTSmartlinkImpl","uu## HeTSmartlinkImpl.startConfig ssid="+ssid);
        manager.start();

    }

    @Override
    public void stopConfig() {
        if(manager!=null) {
            System.out.println("uu HeTSmartlinkImpl.stopConfig");
            manager.stop();
        }
    }

    @Override
    public int getModuleId() {
        return 10;
    }
}
