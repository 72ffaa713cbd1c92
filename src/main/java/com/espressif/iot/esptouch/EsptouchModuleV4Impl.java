/*
 * Adapts EsptouchManager to the SmartLinkModuleFactory interface. connectWifi stops any running
 * configuration, builds a fresh manager from values read through EspNetUtil plus the caller's ssid
 * and password, and starts it. stopConfig stops the current manager. The module reports id 7 and
 * maps only command 1024 to 1.
 */
package com.espressif.iot.esptouch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.espressif.iot.esptouch.util.EspNetUtil;
import com.calsalio.module.impl.SmartLinkModuleFactory;

/**
 * 乐鑫配网
 */
public class EsptouchModuleV4Impl extends SmartLinkModuleFactory {

    private static final String TAG = "uu.HeTSmartlink";

    EsptouchManager manager;
    @Override
    public void connectWifi(Activity activity, String ssid, String pwd) throws Exception {
        String curWifiName=EspNetUtil.a(activity);
        String bssid=EspNetUtil.b(activity);
        String ip=EspNetUtil.c(activity).getHostAddress();
        System.out.println("### "+curWifiName+" "+bssid+" "+ip);

        // Stopping first makes sure the previous manager's task is told to stop before the
        // reference to it is lost.
        stopConfig();
        manager = new EsptouchManager(curWifiName,bssid,ip);
        // setSsid overwrites the first constructor argument, so the value read from EspNetUtil.a
        // is only printed; the task gets the caller's ssid together with the bssid and ip read
        // above.
        manager.setSsid(ssid);
        manager.setPassword(pwd);
        Log.i(TAG, "uu## EsptouchModuleV4Impl.startConfig ssid=" + ssid);
        //启动
		manager.start4();
    }

    @Override
    public void stopConfig() {
		if(manager!=null) {
			manager.stop();
		}
    }

    public EsptouchModuleV4Impl() {

    }

    /**
     * The context is ignored.
     */
    public EsptouchModuleV4Impl(Context context) {
        this();
    }

    @Override
    public int getModuleId() {
        return 7; // 乐鑫配网Id
    }

    @Override
    public int encode(short cmd) {
        // Example: cmd 1024 returns 1; any other value, including every negative short, returns 0.
        if ((int)cmd==1024){
            return 1;
        }
        return 0;
    }


}
