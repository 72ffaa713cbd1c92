/*
 * Keeps one object per device address in a static map, and each method forwards to
 * ZalriViaBleHelper for that address. The command methods log the command name first and pass 0 as
 * the last argument. None of the Context parameters are used in the bodies shown. Instances are
 * created only through getInstance, and the map keeps them for as long as the class is loaded.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-address front end; each call is delegated to ZalriViaBleHelper for the same address.
 */
public class ZalriViaBle {
    /** 根据设备地址不同管理不同实例对象 **/
    private static Map<String, ZalriViaBle> instances = new HashMap<String, ZalriViaBle>();
    /**
     * Key used for every helper lookup.
     */
    private String deviceAddress;
    private static final String TAG = "ZalriViaBle";

    /** 单例对象 */
    private static ZalriViaBle instance;

    public static ZalriViaBle getInstance(String mac) {
        // Keys match as exact strings, so the same address in upper and lower case gives two
        // separate instances.
        ZalriViaBle instance = instances.get(mac);
        if(instance == null) {
            instance = new ZalriViaBle(mac);
            instances.put(mac, instance);
        }
        return instance;
    }

    private ZalriViaBle(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * 释放连接
     */
    public void disconnect() {
        ZalriViaBleHelper.getInstance(deviceAddress).release();
    }

    /**
     * 连接并注册监听
     */
    public void connect(String sn, BaseStateListener listener) {
        // Only registers the listener under sn with the helper.
        ZalriViaBleHelper.getInstance(deviceAddress).addListener(sn, listener);
    }

    public void sendData(String sn) {
        // Calls removeListener for sn on the helper; the body sends nothing itself.
        ZalriViaBleHelper.getInstance(deviceAddress).removeListener(sn);
    }

    /**
     * 读取历史数据
     */
    public void requestHistory(Context context, ICmdStateListener listener) {
        Log.i(TAG, "发送获取历史数据命令");

        ZalriViaBleHelper.getInstance(deviceAddress).readHistory(listener, 0);
    }

    /**
     * 读取实时数据
     */
    public void requestRealtime(Context context, ICmdStateListener listener) {
        Log.i(TAG, "发送获取实时数据命令");
        ZalriViaBleHelper.getInstance(deviceAddress).readRealtime(listener, 0);
    }

    /**
     * 清除历史数据
     */
    public void clearHistory(Context context, ICmdStateListener listener) {
        Log.i(TAG, "发送清除历史数据命令");
        ZalriViaBleHelper.getInstance(deviceAddress).clearHistory(listener, 0);
    }

    /**
     * 发送升级握手命令
     */
    public void sendUpgradeHandshake(Context context, String versionInfo, ICmdStateListener listener) {
        Log.i(TAG, "发送升级握手命令");
        ZalriViaBleHelper.getInstance(deviceAddress).upgradeHandshake(versionInfo, listener, 0);
    }

    /**
     * 发送升级命令
     */
    public void sendUpgrade(Context context, String filePath, File file, ICmdStateListener listener) {
        Log.i(TAG, "发送升级命令");
        ZalriViaBleHelper.getInstance(deviceAddress).upgrade(filePath, file, listener, 0);
    }

    public void resumeUpgrade(Context context, String filePath, File file, ICmdStateListener listener) {
        // Logs the same text as sendUpgrade but calls upgradeWithDisconnect.
        Log.i(TAG, "发送升级命令");
        ZalriViaBleHelper.getInstance(deviceAddress).upgradeWithDisconnect(filePath, file, listener, 0);
    }
}
