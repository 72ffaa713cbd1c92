/*
 * Drives a BLE health device through scan, connect and reconnect, handing radio work to a
 * MiaoHealthPresenter and reporting progress through sendConnectState with codes 0 disconnected, 1
 * connected, 2 connecting, 3 failed. initConvert picks a data module by productId. initData then
 * builds the data callback from that convert, so initConvert must already have run or the callback
 * gets a null convert. connect reports 2 and starts a scan, and the scan callback connects to the
 * first device reported. Connection outcomes update the shared state field, which reConnect reads
 * to decide what to report when it gives up.
 */
package com.meltezo.miaohealth.manager;

import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.util.Util;
import com.meltezo.miaohealth.impl.MiaoHealthConvert;
import com.meltezo.miaohealth.impl.MiaoHealthDataCallbackImpl;
import com.meltezo.miaohealth.impl.MiaoHealthSendCmdImpl;
import com.meltezo.miaohealth.module.MiaoHealthModule;
import com.meltezo.miaohealth.module.bloodglucose.BloodGlucoseModule;
import com.meltezo.miaohealth.module.bloodpress.BloodPressModule;
import com.meltezo.miaohealth.module.slim.SlimModule;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;

public class MiaoHealthBleManager extends BaseBleNsdManager<MiaoHealthDataCallbackImpl, MiaoHealthSendCmdImpl> {

    private static final String TAG = "MiaoHealthBleManager";

    private static final Long INTERVAL = 60 * 1000L;

    MiaoHealthPresenter presenter = new MiaoHealthPresenter();

    @Override
    public void initBleCallback() {
        scanCallback = new IScanCallback() {

            @Override
            public void onDeviceFound(BleScanDevice device) {
                // Locks on the scan callback instance, so concurrent reports run one at a time
                // and, with hasFound, only the first report posts a connect.
                synchronized (this) {
                    Logc.debug("ble====: found device : " + device.getName() + ", " + device.getAddress());
                    if (hasFound.get()) {
                        Logc.debug(TAG, "ble====: has found device");
                        return;
                    }
                    // After a manual disconnect, found devices are dropped without setting
                    // hasFound, so a later report can still connect once the flag clears.
                    if (isManualDisconn.get()) {
                        return;
                    }
                    hasFound.set(true);
                    // The connect runs on the handler's thread, outside the lock.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Connects to the first device the scan reports, not to the mac given
                            // to connect(); its MAC becomes the identifier the bind reads.
                            identifier = Util.formatMac(device.getAddress());
                            presenter.connect(identifier);
                        }
                    });
                }
            }

            @Override
            public void onScanFail(String s) {
                Logc.warn("ble====: onScanFail " + s);
                // A scan failure counts as a connect failure only if no device was found; once one
                // is found, the connection callback reports the outcome instead.
                if (!hasFound.get()) {
                    state = State.CONNECT_FAILURE;
                    sendConnectState(3, true);
                }
            }

            @Override
            public void scanTimeout() {
                Logc.debug("ble====: onScanFail timeout");
                if (!hasFound.get()) {
                    state = State.CONNECT_FAILURE;
                    sendConnectState(3, true);
                }
            }
        };

        // connect states: 0 disconnected, 1 connected, 2 connecting, 3 failed
        connectionCallback = new IConnectionCallback() {
            @Override
            public void onConnectionState(State state) {
                // Qualified because the parameter shadows the field; reConnect and its delayed
                // retry read this field.
                MiaoHealthBleManager.this.state = state;
                if (state == State.CONNECT_SUCCESS) {
                    sendConnectState(1, true);
                    Logc.debug("ble====: 蓝牙连接状态改变----->连接成功");
                } else if (state == State.DISCONNECT) {
                    sendConnectState(0, true);
                    Logc.debug("ble====: 蓝牙连接状态改变----->断开连接");
                    Logc.logException(new Throwable("ble====: disconnect"));
                } else {
                    // Every state other than success or disconnect is reported as failed.
                    sendConnectState(3, true);
                    Logc.debug("ble====: 蓝牙连接状态改变----->连接失败");
                    Logc.logException(new Throwable("ble====: connect failed"));
                }
            }

            @Override
            public void onDiscovered(boolean success) {
                if (success) {
                    Logc.debug("ble====: 读写通道建立成功----->");
                } else {
                    // A failed service discovery is reported as disconnected (0), not failed (3).
                    sendConnectState(0, true);
                    Logc.debug("ble====: 读写通道建立失败----->");
                }
            }
        };
    }

    @Override
    public void initConvert() {
        // pick the data module by product id
        MiaoHealthModule module;
        // Unknown product ids fall back to the base MiaoHealthModule.
        if (productId == 7077) {
            module = new BloodGlucoseModule();
        } else if (productId == 7131) {
            module = new SlimModule();
        } else if (productId == 7075 || productId == 8232) {
            module = new BloodPressModule();
        } else {
            module = new MiaoHealthModule();
        }
        convert = new MiaoHealthConvert(module, this);
    }

    @Override
    public void initData() {

        presenter.init(context,this);

        dataCallback = new MiaoHealthDataCallbackImpl(convert);
        sendCmd = new MiaoHealthSendCmdImpl(presenter);
    }


    @Override
    public void reConnect() {
        // The flag stays set while a retry is pending, so a second call in that window only
        // reports disconnected and schedules nothing.
        if (reConnect.get()) {
            sendConnectState(0, true);
            return;
        } else if (isRelease.get()) {
            return;
        }
        reConnect.set(true);
        // The count is compared before it is incremented: calls seeing 0 to 3 schedule four
        // retries, and the call seeing 4 gives up, reports the last state and resets the count to
        // 0.
        if (reconnectCount++ > 3) {
            // Clears every pending handler task, including queued retries and posted connects.
            handler.removeCallbacksAndMessages(null);
            if (state == State.CONNECT_FAILURE) {
                sendConnectState(3, true);
            } else if (state == State.DISCONNECT) {
                sendConnectState(0, true);

            }
            reconnectCount = 0;
        } else {
            Logc.debug("ble====: reConnect: " + reconnectCount);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries only if still not connected; clearing the flag first lets a later
                    // failure schedule the next attempt, and connect restarts the scan.
                    if (state != State.CONNECT_SUCCESS) {
                        reConnect.set(false);
                        connect(MiaoHealthBleManager.this.identifier);
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public void scan(int scanTime) {
        if (context == null) {
            throw new IllegalArgumentException("manage is not init");
        }
        // -1 selects the default 10 second scan.
        if (scanTime == -1) {
            scanTime = 10 * 1000;
        }
        presenter.scanBLEDevice(scanTime);
    }

    @Override
    public void stopScan() {
        if (presenter != null)
            presenter.stopBLEDevice();
    }


    @Override
    public void connect(String mac) {
        super.connect(mac);
        if (connectionCallback == null) {
            ToastUtil.showToast(context, "未初始化");
            return;
        }
        if (!isOpenBle()) {
            return;
        }

        // Connecting is reported before the scan starts; the scan callbacks later report success
        // or failure.
        sendConnectState(2, true);
        // blood glucose and blood pressure products use a shorter scan
        int time = 10 * 1000;
        // Both branches assign time, so the initial 10 s only matters for these ids, which keep
        // it; all others scan for 30 s.
        if (productId == 7077 || productId == 7075 || productId == 8232) {
            time = 10 * 1000;
        } else {
            time = 30 * 1000;
        }
        scan(time);
    }

    @Override
    public void disconnect(String mac) {

        if (presenter != null) {
            // The mac is normalized the same way as the identifier set in onDeviceFound; null is
            // passed through unchanged.
            presenter.disconnect(mac == null ? null : Util.formatMac(mac));
        }
    }

    @Override
    public void onDestroy() {
        // The base teardown runs before the presenter is torn down.
        super.onDestroy();
        if (presenter!=null){
            presenter.onDestroy();
        }
    }
}
