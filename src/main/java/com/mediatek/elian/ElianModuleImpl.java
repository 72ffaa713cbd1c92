/*
 * Implements the module contract for joining a network by SSID and password: connectWifi builds,
 * configures and starts a fresh ElianManager, stopConfig stops the current one, and getModuleId
 * returns a fixed identifier.
 */
package com.mediatek.elian;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calsalio.module.impl.SmartLinkModuleFactory;

public class ElianModuleImpl extends SmartLinkModuleFactory {

    ElianManager manager;
    final String TAG="uu.ElianManageruu";

    public ElianModuleImpl(Context context){}

    public ElianModuleImpl() {
    }

    @Override
    public void connectWifi(Activity activity, String ssid, String password) throws Exception {
        Log.i(TAG, "uu## ElianModuleImpl.startConfig ssid="+ssid);
        // A running manager is stopped before it is replaced, so only one is active at a time.
        if (manager!=null)
            manager.stop();
        manager = new ElianManager();
        manager.setSsid(ssid);
        manager.setPassword(password);
        manager.start();
    }

    @Override
    public void stopConfig() {
        // The reference is kept after stopping, so the next connectWifi calls stop on it once more
        // before replacing it.
        if (manager!=null)
            manager.stop();
    }

    @Override
    public int getModuleId() {
        return 5;
    }
}
