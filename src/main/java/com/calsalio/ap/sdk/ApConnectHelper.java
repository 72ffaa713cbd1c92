/*
 * Process-wide singleton shared by the AP modules: it holds how many times to try joining a device
 * hotspot and an optional pluggable handler that gets a say when joining fails.
 */
package com.calsalio.ap.sdk;

import android.content.Context;

import com.calsalio.ap.sdk.help.IApConnectHelper;

/**
 * 处理连接失败的设备AP
 */
public class ApConnectHelper {

    private static ApConnectHelper instance;
    /**
     * Null until setConnectHelper is called; while it is null, handleConnectFailed reports false.
     */
    private IApConnectHelper connectHelper;

    private ApConnectHelper() {
    }

    public static ApConnectHelper getInstance() {
        if (instance == null) {
            synchronized (ApConnectHelper.class) {
                if (instance == null) {
                    instance = new ApConnectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 连接热点总数（默认15个）
     */
    private int apConnectCount = 15;

    public int getApConnectCount() {
        return apConnectCount;
    }

    public void setApConnectCount(int apConnectCount) {
        this.apConnectCount = apConnectCount;
    }

    public void setConnectHelper(IApConnectHelper connectHelper) {
        this.connectHelper = connectHelper;
    }

    /**
     * 连接失败，可以系统一下默认处理
     *
     * @param context context
     * @param ssid    ssid
     * @param pwd     pwd
     */
    public boolean handleConnectFailed(Context context, String ssid, String pwd) {
        // Delegates the retry to the plugged-in helper and returns its verdict; with none set the
        // failure stands and false is returned.
        if (connectHelper != null) {
            return connectHelper.connectTo(context, ssid, pwd);
        }
        return false;
    }
}
