/*
 * Collects a device log at most once per calendar day. init registers a BLE listener only when the
 * stored function info says the device supports the v3 log. Each BLE connection then sends an
 * empty JSON request on the v3 system-log channel, provided the device is bound. onRespondData
 * forwards the reply to EventStat and records the time. Because the time is saved only when a
 * non-empty reply arrives, a connection that gets no reply leaves collection due for the next
 * connection.
 */
package com.velraria.stat;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.veryfit.multi.ble.AppBleListener;
import com.veryfit.multi.event.stat.EventStat;
import com.veryfit.multi.nativeprotocol.Protocol;
import com.veryfit.multi.nativeprotocol.ProtocolEvt;
import com.veryfit.multi.nativeprotocol.ProtocolUtils;
import com.veryfit.multi.util.BaseAppBleListener;
import com.veryfit.multi.util.log.LogTool;

/**
 * 设备信息统计
 */

public class DeviceInfoStatPresenter {
    static final String LOG_TAG = "Hardware_info";
    private static DeviceInfoStatPresenter instance;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static DeviceInfoStatPresenter getInstance() {
        if (instance == null) {
            instance = new DeviceInfoStatPresenter();
        }
        return instance;
    }

    public static void release() {
    }

    public void init() {
        LogTool.p(LOG_TAG, "init");

        if (DeviceInfoStatUtils.isLogSupported()) {
            ProtocolUtils.getInstance().setBleListener(bleListener);
        } else {
            LogTool.p(LOG_TAG, "this device not support.");
        }
    }

    /**
     * Only the connect event is overridden; every other event keeps the BaseAppBleListener
     * behaviour.
     */
    private AppBleListener bleListener = new BaseAppBleListener() {
        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            startCollect();
        }
    };

    private void startCollect() {
        LogTool.p(LOG_TAG, "start to collect");
        if (!DeviceInfoStatUtils.isCollectNeeded()) {
            LogTool.p(LOG_TAG, "has collected today, ignore");
            return;
        }

        LogTool.p(LOG_TAG, "send collect cmd");
        boolean bindStatus = ProtocolUtils.getInstance().getBindStatus();
        // An unbound device is skipped without recording a time, so the check repeats on the next
        // connection.
        if (bindStatus) {
            Protocol.getInstance().WriteJsonData("{}".getBytes(), ProtocolEvt.TRAN_JSON_V3_SYS_LOG.toIndex());
        }
    }

    public void onRespondData(String json) {
        LogTool.p(LOG_TAG, " respond json data= " + json);
        // Null or empty replies are ignored and leave the last collection time unchanged.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // 上传到服务器
        EventStat.onHardwareLog(json);

        // 更新时间
        DeviceInfoStatUtils.saveLastStatTime(System.currentTimeMillis());
        LogTool.p(LOG_TAG, "uploaded.");
    }
}
