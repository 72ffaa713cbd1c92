/*
 * Callbacks run at once on the caller's thread and are skipped while none is registered: onFinish
 * fires only when a stop follows a start, reConnect reports onBLEConnecting with a null address
 * before the timeout, and clearBondInfo clears the isBind preference too. Since bound is only ever
 * cleared, getBindStatus, and so WriteJsonData, give false.
 */
package com.veryfit.multi.nativeprotocol;

import android.content.Context;

import com.veryfit.multi.ble.AppBleListener;
import com.veryfit.multi.ble.ProtocalCallBack;
import com.veryfit.multi.inter.IBindCodeCallBack;
import com.veryfit.multi.inter.ISynConfigCallBack;
import com.veryfit.multi.nativedatabase.HealthSport;
import com.veryfit.multi.nativedatabase.healthSleep;
import com.veryfit.multi.share.BleSharedPreferences;
import com.veryfit.multi.util.BleScanTool;
import com.veryfit.multi.nativedatabase.FunctionInfos;

/**
 * Stand-in for the IDO SDK's device state: the listener of the connection, whether a wristband is bound and what
 * it supports. No wristband is ever bound here, so there are no function infos either. No band answers: a scan
 * finds none and reports its end when stopped, a connect times out (onBLEConnectTimeOut), binding fails, syncs and
 * day queries find nothing.
 */
public class ProtocolUtils {
    private static final ProtocolUtils INSTANCE = new ProtocolUtils();
    private AppBleListener listener;
    private boolean bound;
    private FunctionInfos functionInfos;

    public static ProtocolUtils getInstance() {
        return INSTANCE;
    }

    public void setBleListener(AppBleListener listener) {
        this.listener = listener;
    }

    public AppBleListener getBleListener() {
        return listener;
    }

    public boolean getBindStatus() {
        return bound;
    }

    public FunctionInfos getFunctionInfosByDb() {
        return functionInfos;
    }

    private Context context;
    private ProtocalCallBack protocalCallBack;
    private ISynConfigCallBack synConfigCallBack;
    private IBindCodeCallBack bindCodeCallBack;
    private BleScanTool.ScanDeviceListener scanListener;
    private boolean scanning;
    private int bindMode;
    private String userDevice;

    public void init(Context context, boolean debug) {
        this.context = context;
    }

    public void setProtocalCallBack(ProtocalCallBack callBack) {
        this.protocalCallBack = callBack;
    }

    public void setISynConfigCallBack(ISynConfigCallBack callBack) {
        this.synConfigCallBack = callBack;
    }

    public void setIBindCodeCallBack(IBindCodeCallBack callBack) {
        this.bindCodeCallBack = callBack;
    }

    public void setScanDeviceListener(BleScanTool.ScanDeviceListener listener) {
        this.scanListener = listener;
    }

    public void scanDevices(boolean start) {
        if (start) {
            scanning = true;
        } else if (scanning) {
            scanning = false;
            if (scanListener != null) {
                scanListener.onFinish();
            }
        }
    }

    public void connect(String mac) {
        if (listener != null) {
            listener.onBLEConnecting(mac);
            listener.onBLEConnectTimeOut();
        }
    }

    public void reConnect() {
        connect(null);
    }

    public void setUnConnect() {
    }

    public void setBind() {
        if (bindCodeCallBack != null) {
            bindCodeCallBack.bindFail();
        }
    }

    public void setBindMode(int mode) {
        this.bindMode = mode;
    }

    public void clearBondInfo() {
        bound = false;
        BleSharedPreferences.getInstance().setIsBind(false);
    }

    public void setUserinfo(String device, int year, int month, int day, int height, int weight, int gender) {
        this.userDevice = device;
    }

    public void StartSyncHealthData() {
    }

    public void StartSyncConfigInfo() {
    }

    public healthSleep getHealthSleepByDay(int year, int month, int day) {
        return null;
    }

    public HealthSport getHealthSportByDay(int year, int month, int day) {
        return null;
    }
}
