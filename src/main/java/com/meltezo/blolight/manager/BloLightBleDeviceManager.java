/*
 * Runs one BLE device session for a BaseBleNsdManager subclass. initData builds the
 * BluetoothLeClass and hands it to the presenter, initConvert picks a BloLightModule subtype by
 * productId and wraps it in a BloLightConvert, and initBleCallback wires the scan and connection
 * callbacks. A found device stops the scan and is connected through the presenter. Scan failure,
 * scan timeout and any non-success connection state all lead to reConnect, which retries
 * connect(identifier) after two seconds and reports a final state code once its count runs out.
 * The hasFound and reConnect flags, the state field and reconnectCount are shared between these
 * callbacks, and dataCallback is built from convert, so initConvert must have run before initData.
 */
package com.meltezo.blolight.manager;

import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.util.ThreadUtils;
import com.meltezo.ble.base.util.Util;
import com.meltezo.blolight.common.BloLightModule;
import com.meltezo.blolight.impl.BloLightConvert;
import com.meltezo.blolight.impl.BloLightDataCallbackImpl;
import com.meltezo.blolight.impl.BloLightSendCmdImpl;
import com.meltezo.blolight.module.m70c.M70CModule;
import com.meltezo.blolight.module.wbp.WBP202Module;
import com.meltezo.blolight.module.wt1.WT1Module;
import com.example.bluetoothlibrary.BluetoothLeClass;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;

public class BloLightBleDeviceManager extends BaseBleNsdManager<BloLightDataCallbackImpl, BloLightSendCmdImpl> {
    private static final String TAG = "BloLightManager";
    /**
     * Scanning, connecting and disconnecting all go through this presenter, which receives mBLE in
     * initData.
     */
    BloLightPresenter presenter = new BloLightPresenter();
    /**
     * Set at the start of initData and null until then, which is why stopScan and onDestroy check
     * it.
     */
    private BluetoothLeClass mBLE;

    @Override
    public void initBleCallback() {
        scanCallback = new IScanCallback() {
            @Override
            public void onDeviceFound(final BleScanDevice device) {
                // Handling runs on a worker thread and locks the manager, so when several devices
                // are reported close together only the first one passes the hasFound check and
                // sets it.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (BloLightBleDeviceManager.this) {
                            //监听设备返回
                            Logc.debug("ble====: found device : " + device.getName() + ", " + device.getAddress());
                            // Any later report is dropped while hasFound stays true.
                            if (hasFound.get()) {
                                return;
                            }
                            hasFound.set(true);
                            //有设备返回时取消扫描
                            stopScan();
                            // Both branches connect to the reported address after Util.formatMac,
                            // so the first reported device is connected even when it does not
                            // match identifier.
                            if (identifier != null && identifier.equalsIgnoreCase(device.getAddress())) {
                                presenter.connect(Util.formatMac(device.getAddress()));
                            } else {
                                presenter.connect(Util.formatMac(device.getAddress()));
                            }
                        }
                    }
                });
            }

            @Override
            public void onScanFail(String errorCode) {
                Logc.warn("ble====: onScanFail " + errorCode);
                // A failure after a device was found is only logged; without one, the state
                // becomes CONNECT_FAILURE, so reConnect sends code 3 once its retries run out.
                if (!hasFound.get()) {
                    //在没有找到新设备时调用重连
                    state = State.CONNECT_FAILURE;
                    reConnect();
                }
            }

            @Override
            public void scanTimeout() {
                Logc.debug("ble====: onScanFail timeout");
                //扫描超时
                if (!hasFound.get()) {
                    state = State.CONNECT_FAILURE;
                    reConnect();
                }
            }
        };
        connectionCallback = new IConnectionCallback() {

            @Override
            public void onConnectionState(State state) {
                // The new state is stored before reConnect runs, because reConnect and its delayed
                // task read state to decide whether to retry and which code to send.
                BloLightBleDeviceManager.this.state = state;
                if (state != State.CONNECT_SUCCESS) {
                    reConnect();
                    Logc.debug("ble====: 蓝牙连接状态改变----->断开连接或连接失败");
                    Logc.logException(new Throwable("ble====: connect failed"));
                } else {
                    // With the flag set on success, a later reConnect call only sends code 0 and
                    // returns, so a drop after success is reported rather than retried while the
                    // flag stays set.
                    reConnect.set(true);
                    sendConnectState(1, true);
                    Logc.debug("ble====: 蓝牙连接状态改变----->连接成功");
                    Logc.logException(new Throwable("ble====: connect success"));
                }
            }

            @Override
            public void onDiscovered(boolean iSuccessful) {
                if (iSuccessful) {
                    Logc.debug("ble====: 读写通道建立成功----->");
                    IBleSendCmd sendCmd = BloLightBleDeviceManager.this.sendCmd;
                } else {
                    // A failed service discovery sends code 0 without starting a retry.
                    sendConnectState(0, true);
                    Logc.debug("ble====: 读写通道建立失败----->");
                }
            }
        };
    }

    /**
     * 设置转换类
     */
    @Override
    public void initConvert() {
        // Any productId not listed falls back to the plain BloLightModule.
        BloLightModule module = null;
        //判断产品id 进行转换
        if (productId == 6920) {
            module = new WT1Module();
        } else if (productId == 7063) {
            module = new WBP202Module();
        } else if (productId == 7214) {
            module = new M70CModule();
        } else {
            module = new BloLightModule();
        }
        //设置转换类
        convert = new BloLightConvert(module, this);
    }

    /**
     * 初始化蓝牙
     */
    @Override
    public void initData() {
        mBLE = new BluetoothLeClass(context);
        mBLE.setBluetoothGattCallback();
        // On failure the method returns early, leaving the presenter uninitialized and
        // dataCallback and sendCmd unset; the throwable is built only to print a stack trace.
        if (!mBLE.initialize()) {
            Logc.e(TAG, "Unable to initialize Bluetooth");
            try {
                throw new Throwable("Unable to initialize Bluetooth");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        presenter.init(context, this, mBLE);
        //初始化其他实例
        dataCallback = new BloLightDataCallbackImpl(convert);
        sendCmd = new BloLightSendCmdImpl(presenter);
    }

    /**
     * 设置重连
     */
    @Override
    public void reConnect() {
        // The flag acts as a guard: while a retry is pending, after a success, or after giving up,
        // further calls only send code 0.
        if (reConnect.get()) {
            sendConnectState(0, true);
            return;
        }
        if (isRelease.get()) {
            return;
        }
        reConnect.set(true);
        // The post-increment compares the old value: counts 0 to 3 each schedule a retry, so four
        // retries run and the fifth call reports the final state and resets the count to 0.
        if (reconnectCount++ > 3) {
            // Clears every pending message and runnable on the handler, including any queued
            // retry.
            handler.removeCallbacksAndMessages(null);
            // Code 3 follows a scan or connect failure and code 0 a disconnect; any other state
            // sends nothing.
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
                    // If the connection succeeded during the two-second wait, the retry is
                    // skipped; otherwise the flag is cleared so the next failure can schedule
                    // another retry, and connect restarts with the saved identifier.
                    if (state != State.CONNECT_SUCCESS) {
                        reConnect.set(false);
                        connect(identifier);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void scan(int timeout) {
        if (context == null) {
            throw new IllegalArgumentException("manage is not init");
        }
        // scan(-1) scans with 10000; other values pass through unchanged.
        timeout = timeout == -1 ? 10000 : timeout;
        presenter.scanLeDevice(timeout);
    }

    @Override
    public void stopScan() {
        if (mBLE != null) {
            mBLE.scanLeDevice(false);
        }
    }

    @Override
    public void connect(String mac) {
        // The base connect runs first, even when this method then returns early because callbacks
        // are missing or Bluetooth is off.
        super.connect(mac);
        if (connectionCallback == null) {
            ToastUtil.showToast(context, "未初始化");
            return;
        }
        if (!isOpenBle()) {
            return;
        }
        // Code 2 is sent only after both checks pass; a null mac is passed to the presenter as
        // null without going through Util.formatMac.
        sendConnectState(2, true);
        if (mac == null) {
            presenter.connect(null);
        } else {
            presenter.connect(Util.formatMac(mac));
        }
    }


    @Override
    public void disconnect(String mac) {
        if (presenter != null) {
            presenter.disconnect(mac == null ? null : Util.formatMac(mac));
        }
    }

    @Override
    public void onDestroy() {
        // The base teardown runs before mBLE is closed.
        super.onDestroy();
        if (mBLE != null) {
            mBLE.close();
        }
    }
}
