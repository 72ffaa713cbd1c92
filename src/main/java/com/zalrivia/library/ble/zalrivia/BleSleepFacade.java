/*
 * Gives each device address a facade that forwards every call to the BleCommandHelper for that
 * address, logging the call and passing a retry count of 0. The facade keeps no connection state
 * of its own. It looks the helper up on every call, so after close a later call gets a new helper
 * with a new thread.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 包装BleCommandHelper，按设备地址区分实例
 */
public class BleSleepFacade {
    
    private final static String TAG = "ZalriViaBle";
    /**
     * Keyed by device address; nothing in this class removes entries, so a facade outlives the
     * helper it closes.
     */
    private static Map<String, BleSleepFacade> instances = new HashMap<>();
    private static BleSleepFacade bleSleepFacade;
    private String deviceAddress;
    
    private BleSleepFacade(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
    
    public static BleSleepFacade getInstance(String deviceAddress) {
        BleSleepFacade bleSleepHelper = instances.get(deviceAddress);
        if (bleSleepHelper == null) {
            bleSleepHelper = new BleSleepFacade(deviceAddress);
            instances.put(deviceAddress, bleSleepHelper);
        }
        return bleSleepHelper;
    }
    
    
    /**
     * Only the helper is closed. The next call through this facade makes getInstance build a new
     * helper for the address.
     */
    public void close() {
        BleCommandHelper.getInstance(deviceAddress).close();
    }
    
    public void requestHistory(Context context, ICmdStateListener listener) {
        Log.i(TAG, "发送获取历史数据命令");
        // A retry count of 0 is always passed to the helper.
        BleCommandHelper.getInstance(deviceAddress).requestHistory(listener, 0);
    }
    
    
    public void requestUpgradeHandshake(Context context, String jsonForServer, ICmdStateListener listener) {
        Log.i(TAG, "发送升级握手命令");
        BleCommandHelper.getInstance(deviceAddress).requestUpgradeHandshake(jsonForServer, listener, 0);
    }
    
    
    public void startUpgrade(Context context, String jsonForServer, File file, ICmdStateListener listener) {
        Log.i(TAG, "发送升级命令");
        BleCommandHelper.getInstance(deviceAddress).startUpgrade(jsonForServer, file, listener, 0);
    }
    
    
    public void addListener(String key, EmptyDeviceListener listener) {
        BleCommandHelper.getInstance(deviceAddress).addListener(key, listener);
    }
    
    
    public void requestRealtime(Context context, ICmdStateListener listener) {
        Log.i(TAG, "发送获取实时数据命令");
        BleCommandHelper.getInstance(deviceAddress).requestRealtime(listener, 0);
    }
    
    
    public void startUpgradeWithScan(Context context, String jsonForServer, File file, ICmdStateListener listener) {
        Log.i(TAG, "发送升级命令");
        // The helper disconnects after the handshake and reconnects through a new scan before
        // sending the file.
        BleCommandHelper.getInstance(deviceAddress).startUpgradeWithScan(jsonForServer, file, listener, 0);
    }
    
    
    public void removeListener(String key) {
        BleCommandHelper.getInstance(deviceAddress).removeListener(key);
    }
    
    
    public void requestClearHistory(Context context, ICmdStateListener listener) {
        Log.i(TAG, "发送清除历史数据命令");
        BleCommandHelper.getInstance(deviceAddress).requestClearHistory(listener, 0);
    }
}
