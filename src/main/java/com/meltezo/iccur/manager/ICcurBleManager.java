/*
 * Drives a scan-then-connect cycle for the device through the xyz controller and a broadcast
 * receiver. The controller's results arrive as broadcasts, which the receiver turns into the scan
 * and connection callbacks built here. Those callbacks update the shared flags hasFound, reConnect
 * and reconnectCount and the connection state. Every state change passes through sendConnectState
 * to the module and is converted for upload. The receiver copies the data callback when it is
 * created, so initData, which sets that callback before registering, should run before scan or
 * connect.
 */
package com.meltezo.iccur.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.util.ThreadUtils;
import com.meltezo.ble.base.util.Util;
import com.meltezo.common.base.util.RxTimerUtil;
import com.meltezo.iccur.impl.ICcurConvert;
import com.meltezo.iccur.impl.ICcurDataCallbackImpl;
import com.meltezo.iccur.impl.ICcurSendCmdImpl;
import com.meltezo.iccur.module.ICcurModule;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;
import com.eltetix.activity.xyz;
import com.eltetix.ble.BLEManager;

import java.util.ArrayList;

public class ICcurBleManager extends BaseBleNsdManager {

    /**
     * Created by initData or scan when missing; it does the scanning, connecting, disconnecting
     * and temperature reads.
     */
    private xyz controler;
    /**
     * Null until register runs and null again after onDestroy unregisters it, which is why scan
     * and connect re-register on demand.
     */
    private ICcurReceiver receiver = null;

    private ICcurBleManager() {
    }

    public xyz getControler()
    {
        return controler;
    }
    /**
     * Builds fresh scan and connection callbacks and points the receiver at them, so it forwards
     * to the new objects; receiver must already be non-null.
     */
    private void resetCallback() {
        initBleCallback();
        this.receiver.setScanCallback(this.scanCallback);
        this.receiver.setConnectionCallback(this.connectionCallback);
    }


    /**
     * Registers only once, for the custom actions the controller broadcasts. From Android 13 the
     * receiver is registered as not exported, so only broadcasts from this app reach it.
     */
    private void register() {
        if (receiver == null) {
            receiver = new ICcurReceiver(this.context, this);
            final IntentFilter theFilter = new IntentFilter();
            theFilter.addAction("bleList");
            theFilter.addAction("bleDate");
            theFilter.addAction("deviceFound");
            theFilter.addAction("stopScan");
            theFilter.addAction("bleConnectSuccess");
            theFilter.addAction("serviceFound");
            theFilter.addAction("bleConnectFail");
            theFilter.addAction("bleTemperature");
            theFilter.addAction("bleHistoryData");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(receiver, theFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(receiver, theFilter);
            }
        }
    }

    @Override
    public void initBleCallback() {
        // Scan failures and timeouts retry through reScan only while no device has been found.
        scanCallback = new IScanCallback() {
            @Override
            public void onScanFail(String msg) {
                Logc.warn("ble====: onScanFail " + msg);
                // An empty scan list, reported as BLE_SCAN_LIST_NULL, is not retried here.
                if (!"BLE_SCAN_LIST_NULL".equals(msg) && !hasFound.get()) {
                    reScan();
                }
            }

            @Override
            public void scanTimeout() {
                Logc.debug("ble====: onScanFail timeout");
                if (!hasFound.get()) {
                    reScan();
                }
            }

            @Override
            public void onDeviceFound(final BleScanDevice device) {
                // Runs on another thread because it sleeps 1.5 s before connecting. The lock and
                // hasFound together make only the first reported device get connected; later
                // reports return at once.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ICcurBleManager.this) {
                            Logc.debug("ble====: found device : " + device.getName() + ", " + device.getAddress());
                            if (hasFound.get())
                                return;
                            hasFound.set(true);
                            // Both branches connect in the same way, so a device matching
                            // identifier and any other device are treated alike.
                            if (!TextUtils.isEmpty(identifier) && identifier.equalsIgnoreCase(device.getAddress())) {
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                controler.TWJ_connect(Util.formatMac(device.getAddress()));
                            } else {
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                controler.TWJ_connect(Util.formatMac(device.getAddress()));
                            }
                        }
                    }
                });
            }
        };

        connectionCallback = new IConnectionCallback() {
            @Override
            public void onConnectionState(State state) {
                // sendConnectState below overwrites this field again; for example, CONNECT_FAILURE
                // ends as DISCONNECT because it is reported as 0.
                ICcurBleManager.this.state = state;
                if (state == State.CONNECT_SUCCESS) {
                    // Setting reConnect and hasFound stops reScan from scheduling more retries and
                    // makes any pending retry skip its scan, then 1 is reported as connected.
                    reConnect.set(true);
                    hasFound.set(true);
                    sendConnectState(1);
                    Logc.debug("ble====: 蓝牙连接状态改变----->连接成功");
                    Logc.logException(new Throwable("ble====: connect success"));
                } else if (state == State.CONNECT_FAILURE) {
                    // Both branches report 0, so a manual disconnect and an unexpected failure
                    // look the same to the module; isManualDisconn is not cleared here.
                    if (isManualDisconn.get()) {//用户主动操作断开连接
                        ICcurBleManager.this.sendConnectState(0);
                    } else {
                        ICcurBleManager.this.sendConnectState(0);
                    }
                } else if (state == State.DISCONNECT) {
                    sendConnectState(0);
                }
                // Any state other than success cancels every pending handler task, including
                // queued rescans and the delayed temperature read. It blocks further retries by
                // setting hasFound and reConnect and resets the retry counter.
                if (state != State.CONNECT_SUCCESS) {
                    handler.removeCallbacksAndMessages(null);
                    hasFound.set(true);
                    reConnect.set(true);
                    reconnectCount = 0;
                    Logc.debug("ble====: 蓝牙连接状态改变----->断开连接或连接失败");
                    Logc.logException(new Throwable("ble====: connect failed"));
                }
            }

            @Override
            public void onDiscovered(boolean found) {
                // Once the read/write channel exists, scanning stops and a temperature read is
                // requested after a 1 s delay.
                if (found) {
                    hasFound.set(true);
                    Logc.debug("ble====: 读写通道建立成功----->");
                    stopScan();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ICcurBleManager.this.controler. TWJ_getTemper();
                        }
                    }, 1000);
                } else {
                    // A failed discovery clears hasFound and reports the device as disconnected.
                    hasFound.set(false);
                    sendConnectState(0);
                    Logc.debug("ble====: 读写通道建立失败----->");
                }
            }
        };


    }

    @Override
    public void initConvert() {
        // Pairs a new, empty module with this manager; the data callback later stores readings on
        // that module.
        convert = new ICcurConvert(new ICcurModule(), this);
    }

    @Override
    public void initData() {
        if (this.controler == null) {
            this.controler = new xyz();
        }
        // The data callback keeps this convert and later reads its module, so initConvert must
        // already have run.
        dataCallback = new ICcurDataCallbackImpl(convert);
        sendCmd = new ICcurSendCmdImpl(this.controler);
        // Register runs after dataCallback and sendCmd are set, because the receiver copies them
        // in its constructor.
        register();
        BLEManager.sharedBleManage().setContext(context);

    }

    @Override
    protected void sendConnectState(int connState) {
        // Maps 0 to DISCONNECT, 1 to CONNECT_SUCCESS and 2 to CONNECT_PROCESS, and any other value
        // to CONNECT_FAILURE. Each report also clears uploadFlag before the module is converted.
        if (connState == 0) {
            this.state = State.DISCONNECT;
        } else if (connState == 1) {
            this.state = State.CONNECT_SUCCESS;
        } else if (connState == 2) {
            this.state = State.CONNECT_PROCESS;
        } else {
            this.state = State.CONNECT_FAILURE;
        }
        this.uploadFlag = false;
        if (convert != null) {
            ((ICcurModule) convert.getModule()).setBase_Null_Status_Connect(connState);
            convert.to3AProtocol();
        }
    }


    @Override
    public void reScan() {
        // Returns at once when a retry is already pending or the manager has been released.
        if (reConnect.get() || isRelease.get())
            return;
        reConnect.set(true);
        // The post-increment compares the old count. Starting from 0, calls that see 0 through 3
        // schedule a retry, which makes four retries; the call that sees 4 reports CONNECT_FAILURE
        // instead.
        if (reconnectCount++ > 3) {
            if (connectionCallback != null) {
                connectionCallback.onConnectionState(State.CONNECT_FAILURE);
            }
        } else {
            Logc.debug("ble====: reScan: " + reconnectCount);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scans only if nothing was found in the meantime and the link has not failed.
                    // reConnect is cleared only inside this branch, so a skipped retry leaves
                    // further retries blocked.
                    if (!hasFound.get()&&state != State.CONNECT_FAILURE)
                    {
                        hasFound.set(false);
                        scan(5, null);
                        reConnect.set(false);
                    }
                    }
            }, (2500));
        }
    }

    /**
     * Prepares the controller and receiver if they are missing, clears the stored connected device
     * and ensures a device list exists before the controller starts scanning.
     */
    @Override
    public void scan(int timeout) {
        if (this.context == null) {
            // Fails fast when the base class has not been given a context.
            throw new IllegalArgumentException("manage is not init");
        }
        if (this.controler == null) {
            this.controler = new xyz();
        }

        if (this.receiver == null) {
            register();
        }
        if (scanCallback != null) {
            receiver.setScanCallback(scanCallback);
        }
        BLEManager.sharedBleManage().setConnDevice("");

        if (BLEManager.sharedBleManage().deviceList == null) {
            BLEManager.sharedBleManage().deviceList = new ArrayList<>();
        }

        // A timeout of -1 selects the default of 10; any other value is passed as it is, so 5
        // passes 5.
        int delay = 10;
        if (timeout != -1) {
            delay = timeout;
        }
        // Clearing hasFound lets onDeviceFound and the retry paths act for this scan; reporting 2
        // sets the state to CONNECT_PROCESS.
        hasFound.set(false);
        sendConnectState(2);
        controler.TWJ_scanDevice(this.context.getApplicationContext(), delay);
    }

    @Override
    public void stopScan() {
        if (controler != null)
            controler.TWJ_stopScanDevice();
    }

    @Override
    public void connect(String identifier) {
        // After the base call, connecting goes on only when the connection callback exists and
        // isOpenBle is true; otherwise it returns without reporting any state.
        super.connect(identifier);
        if (connectionCallback == null) {
            ToastUtil.showToast(this.context, "未初始化");
            return;
        }
        if (this.receiver == null) {
            register();
        }

        if (!this.isOpenBle()) {
            return;
        }
        this.resetCallback();
        // The receiver uses this address to stop going through the scan list once the target
        // appears.
        this.receiver.setConnectDevice(identifier);
        sendConnectState(2);
        this.scan(5, null);

    }

    @Override
    public void disconnect(String identifier) {
        super.disconnect(identifier);
        // The controller may still be null if neither initData nor scan has run.
        if (controler != null) {
            controler.TWJ_disConnect();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only when both the controller and the receiver exist, and nulls receiver so
        // a later register creates a new one.
        if (controler != null && receiver != null) {
            context.unregisterReceiver(receiver);
            this.receiver = null;
        }
        RxTimerUtil.cancel();
        super.onDestroy();
    }

}
