/*
 * Drives a LeXin device through scanning, connecting and disconnecting via LeXinBlePresenter, and
 * reports connection state into the converter's module for upload. initConvert picks the module
 * type by product id. initData then builds the data callback from that converter, so initConvert
 * must run before initData. The scan callbacks connect to the first device found. The connection
 * callbacks map SDK states to the codes 0 to 3 and pass them to sendConnectState, which rewrites
 * state, stores the code in the module and calls to3AProtocol. hasFound, state and reConnect are
 * shared between these callbacks.
 */
package com.meltezo.lexin.manager;

import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.util.ThreadUtils;
import com.meltezo.ble.base.util.Util;
import com.meltezo.lexin.impl.LeXinBleConvert;
import com.meltezo.lexin.impl.LeXinBleDataCallbackImpl;
import com.meltezo.lexin.impl.LeXinBleSendCmdImpl;
import com.meltezo.lexin.module.LeXinBLEModule;
import com.meltezo.lexin.module.LeXinBloodPressureModule;
import com.meltezo.lexin.module.LeXinPedometerModule;
import com.meltezo.lexin.module.LeXinWeightModule;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;

/**
 * Description: LeXin智能设备业务管理
 */
public class LeXinBleDeviceManager extends BaseBleNsdManager<LeXinBleDataCallbackImpl, LeXinBleSendCmdImpl> {

    /**
     * Created in the constructor and shared by scanning, connecting, command sending and teardown.
     */
    LeXinBlePresenter presenter;

    public LeXinBleDeviceManager() {
        presenter = new LeXinBlePresenter();
    }

    @Override
    public void initBleCallback() {
        scanCallback = new IScanCallback() {

            @Override
            public void scanTimeout() {
                // Unlike onScanFail, a timeout with no device found only marks the failure and
                // does not call reConnect.
                Logc.debug("ble====: onScanFail timeout");
                //扫描完成，如果没有找到设备的回调方法
                if (!hasFound.get()) {
                    state = State.CONNECT_FAILURE;
                }
            }

            @Override
            public void onDeviceFound(final BleScanDevice device) {
                /******************* 扫描找到设备 *******************/
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Finds are handled on ThreadUtils workers. Locking the manager makes the
                        // hasFound check and set a single step, so only the first device found is
                        // handled and later finds return.
                        synchronized (LeXinBleDeviceManager.this) {
                            Logc.debug("ble====: found device : " + device.getName() + ", " + device.getAddress());
                            if (hasFound.get()) {//找到了
                                return;
                            }
                            hasFound.set(true);
                            //这里应该停止扫描操作
                            stopScan();//如果要连接，应该停止扫描
                            // Both branches pass the same formatted MAC to connectDevice, so the
                            // first device found is connected whether or not it matches
                            // identifier.
                            if (identifier != null && identifier.equalsIgnoreCase(device.getAddress())) {
                                //是已经绑定的设备
                                presenter.connectDevice(Util.formatMac(device.getAddress()), context);
                            } else {
                                presenter.connectDevice(Util.formatMac(device.getAddress()), context);
                            }
                        }
                    }
                });
            }

            /******************* 扫描失败 *******************/
            @Override
            public void onScanFail(String errorMsg) {
                //扫描失败，如果没有找到设备的回调方法
                Logc.warn("ble====: onScanFail " + errorMsg);
                // A failure after a device was found is ignored here. Otherwise the state is
                // marked failed and reConnect is attempted.
                if (!hasFound.get()) {
                    state = State.CONNECT_FAILURE;
                    reConnect();
                }
            }
        };

        connectionCallback = new IConnectionCallback() {

            @Override
            public void onConnectionState(State status) {
                //这里返回当前连接状态
                state = status;
                // The mapping is CONNECT_FAILURE to 3, DISCONNECT to 0, CONNECT_SUCCESS to 1 and
                // any other state to 2. sendConnectState then sets state again from that code.
                if (status == State.CONNECT_FAILURE || status == State.DISCONNECT) {
                    //连接失败或者断开连接
                    if (status == State.CONNECT_FAILURE) {
                        sendConnectState(3, true);
                    } else {
                        sendConnectState(0, true);
                    }
                    Logc.debug("ble====: 蓝牙连接状态改变----->断开连接或连接失败");
                    // logException records a Throwable built only for logging; nothing is thrown,
                    // and the state change is kept in the exception log.
                    Logc.logException(new Throwable("ble====: connect failed"));
                } else if (status == State.CONNECT_SUCCESS) {
                    reConnect.set(true);
                    sendConnectState(1, true);
                    Logc.debug("ble====: 蓝牙连接状态改变----->连接成功");
                    Logc.logException(new Throwable("ble====: connect success"));
                } else {
                    sendConnectState(2, true);
                    Logc.debug("ble====: 蓝牙连接状态改变----->连接中");
                    Logc.logException(new Throwable("ble====: connecting"));
                }
            }

            @Override
            public void onDiscovered(boolean success) {
                /******************* 读写通道建立成功 *******************/
                if (success) {
                    Logc.debug("ble====: 读写通道建立成功----->");
                    IBleSendCmd sender = sendCmd;
                } else {
                    // A failed channel setup is reported as code 0, the same code as a disconnect.
                    sendConnectState(0, true);
                    Logc.debug("ble====: 读写通道建立失败----->");
                }
            }

        };
    }

    @Override
    public void sendConnectState(int status, boolean addEvent) {
        // With addEvent false, the code goes only to the base one-argument overload, without any
        // module update or upload. With true, the code is mapped to a State and any unknown code
        // counts as a failure, so 2 becomes CONNECT_PROCESS and 7 becomes CONNECT_FAILURE.
        if (!addEvent) {
            sendConnectState(status);
        } else {
            if (status == 0) {
                state = State.DISCONNECT;
            } else if (status == 1) {
                state = State.CONNECT_SUCCESS;
            } else if (status == 2) {
                state = State.CONNECT_PROCESS;
            } else {
                state = State.CONNECT_FAILURE;
            }
            ((LeXinBLEModule) convert.getModule()).setBase_Null_Status_Null(status);
            convert.getModule().setBase_Null_Status_Connect(status); // the bind flow reads the state here

            // Connection reports use false for the upload flag, unlike the measurement handlers.
            setUploadFlag(false);
            convert.to3AProtocol();
        }
    }

    @Override
    public void initConvert() {
        LeXinBLEModule module;

        // Product 11098 gets the pedometer module, 11210 the weight module and 11211 the
        // blood-pressure module. Any other id gets the base module, on which the subtype casts in
        // LeXinBleDataCallbackImpl fail.
        if (productId == 11098) {
            module = new LeXinPedometerModule();
        } else if (productId == 11210) {
            module = new LeXinWeightModule();
        } else if (productId == 11211) {
            module = new LeXinBloodPressureModule();
        } else {
            module = new LeXinBLEModule();
        }

        convert = new LeXinBleConvert(module, this);
    }

    @Override
    public void initData() {
        // The presenter receives the context and this manager before the callback and the sender
        // are built. The data callback reads convert, so initConvert must have run.
        presenter.init(context, this);
        dataCallback = new LeXinBleDataCallbackImpl(convert);
        sendCmd = new LeXinBleSendCmdImpl(presenter);
    }

    /**
     * 开始扫描
     *
     * @param scanTime 扫描时长
     */
    @Override
    public void scan(int scanTime) {
        Logc.debug("ble====: 开始扫描蓝牙 ");

        // A null context means the manager was never given one, so scanning is refused with an
        // exception instead of a silent no-op.
        if (context == null) {
            throw new IllegalArgumentException("manage is not init");
        }
        //设置默认扫描时间10秒
        if (scanTime == -1) {
            // Only -1 is replaced by the 10,000 ms default; every other value, including 0 or
            // other negatives, goes to the presenter unchanged.
            scanTime = 10_000;
        }
        presenter.startScan(scanTime, context);
    }

    @Override
    public void stopScan() {
        presenter.stopScan();
    }

    /**
     * 连接设备
     *
     * @param identifier mac地址
     */
    @Override
    public void connect(String identifier) {
        super.connect(identifier);

        // A null connection callback means initBleCallback has not run, or onDestroy has cleared
        // it. The user sees a toast and no state is reported.
        if (connectionCallback == null) {
            ToastUtil.showToast(context, "未初始化");
            return;
        }
        // With Bluetooth off, connect returns without reporting any state.
        if (!isOpenBle()) {
            return;
        }
        // The connecting code 2 is reported and uploaded before the presenter is asked to connect.
        sendConnectState(2, true);
        // A null identifier is passed through as null; otherwise the MAC is normalised with
        // Util.formatMac first.
        if (identifier == null) {
            presenter.connectDevice(null, context);
        } else {
            presenter.connectDevice(Util.formatMac(identifier), context);
        }
    }

    @Override
    public void disconnect(String identifier) {
        if (presenter != null) {
            // A null identifier is passed as null instead of being formatted.
            presenter.disconnect(identifier == null ? null : Util.formatMac(identifier));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback makes later connect calls take the "未初始化" toast path.
        connectionCallback = null;
        if (presenter != null) {
            // The device is disconnected by the stored identifier before release, while the
            // presenter can still act on it.
            presenter.disconnect(identifier != null ? Util.formatMac(identifier) : null);
            presenter.release();
        }
    }
}
