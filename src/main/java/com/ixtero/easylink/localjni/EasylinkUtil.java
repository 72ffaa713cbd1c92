/*
 * Gives callers one static entry point to the native connection layer. Callback registration and
 * startup go through WiFiManager, which keeps the device list, while finish, control, smartConfig,
 * smartStop and reset call HiConnect directly. Loading this class first loads the native
 * libraries.
 */
package com.ixtero.easylink.localjni;

public class EasylinkUtil {
    static{
        // HiConnect.init is empty, but calling it forces HiConnect's static block to load the
        // native libraries before any native method here can be used.
        HiConnect.init();
    }
    /**
     * the client is to interact with the device
     */
    public static void registerDevCallBack(DevCallBack devcb) {
        WiFiManager.registerDevCallBack(devcb);
    }

    public static void unregisterDevCallBack(DevCallBack devcb) {
        WiFiManager.unregisterDevCallBack(devcb);
    }

    public static int startConnect(String strAppId) {
        // The app id becomes the uri argument of HiConnect.start, and a result of 0 also empties
        // the cached device list.
        return WiFiManager.start(strAppId);
    }

    public static int finish() {
        // This goes straight to HiConnect.finish, so the registered device callbacks get no
        // offline notice, unlike WiFiManager.finish.
        return HiConnect.finish();
    }

    public static int control(String wifiId, String pluginId, String cmdRaw) {
        return HiConnect.control(wifiId, pluginId, cmdRaw);
    }

    /**
     * 配置设备联网。
     * @param flags 配置项
     */
    public static int smartConfig(int type, String ssid, int period, String passwd, int flags ) {
        return HiConnect.smartConfig(type, ssid, period, passwd, flags);
    }
    public static int smartStop() {
        return HiConnect.smartStop();
    }

    public static int reset(String wifiId) {
        return HiConnect.reset(wifiId);
    }

}
