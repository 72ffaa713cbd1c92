/*
 * Keeps one helper per device address and runs a small connection state machine on a background
 * looper thread, which it can restart on demand. Connecting is asynchronous: a scan posts the
 * found device or a failure back as messages, and the device's own callbacks are posted the same
 * way. The handler then updates the connecting and connected flags and notifies the named
 * listeners. A command that arrives while connecting, while connected without a device, or while
 * disconnected (which also starts a connection) is re-queued every two seconds until its retry
 * count runs out, and then fails on its listener. release quits the thread, and any later call
 * that needs the handler starts a new one.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * ble链接管理类，每个设备地址对应一个实例
 */
public class ZalriViaBleHelper1 {
    private static final String                TAG                 = "ZalriViaBleHelper";

    private static final int                   MSG_START_CONNECT   = 1;
    private static final int                   MSG_SCAN_FAILED     = 2;
    private static final int                   MSG_DEVICE_FOUND    = 3;
    private static final int                   MSG_CONNECTED       = 5;
    private static final int                   MSG_ERROR           = 6;
    private static final int                   MSG_DISCONNECTED    = 7;
    private static final int                   MSG_QUIT            = 8;
    private static final int                   MSG_RESULT          = 9;
    private static final int                   MSG_COMMAND         = 10;
    /**
     * Set by init and used to start scans and device connections, so init must run before connect
     * or the first command.
     */
    private static Context                     appContext;
    /**
     * Helpers keyed by device address; release removes the entry, so the next getInstance builds a
     * new helper.
     */
    private static Map<String, ZalriViaBleHelper1> instances           = new HashMap<>();

    private HandlerThread                      thread;
    private Handler                            handler;
    /**
     * Device built from the last scan result; replaced on each MSG_DEVICE_FOUND and cleared on
     * MSG_QUIT.
     */
    private BaseZalriViaDevice                   device;
    private Map<String, BaseStateListener> listeners           = new HashMap<>();
    /**
     * connected and connecting are read and written only on the handler thread. MSG_COMMAND uses
     * them to choose between sending, retrying and starting a connection.
     */
    private boolean                            connected;
    private boolean                            connecting;
    private String                             address;
    /**
     * Registered with each found device under TAG. It turns the device's callbacks into messages,
     * so state and listeners are only touched on the handler thread. It reads the handler field at
     * call time, so after a restart, events go to the newest handler.
     */
    private BaseStateListener                  deviceListener      = new BaseStateListener() {
                                                                       @Override
                                                                       public void onServicesDiscovered() {
                                                                           handler.sendEmptyMessage(MSG_CONNECTED);
                                                                       }

                                                                       @Override
                                                                       public void onError(int errorCode, String message) {
                                                                           Message msg = handler.obtainMessage(MSG_ERROR);
                                                                           msg.arg1 = errorCode;
                                                                           msg.obj = message;
                                                                           handler.sendMessage(msg);
                                                                       }

                                                                       @Override
                                                                       public void onConnected() {
                                                                       }

                                                                       @Override
                                                                       public void onDisconnected() {
                                                                           handler.sendEmptyMessage(MSG_DISCONNECTED);
                                                                       }

                                                                       @Override
                                                                       public void onDeviceState(boolean success, int state) {
                                                                           Message msg = handler.obtainMessage(MSG_RESULT);
                                                                           msg.arg1 = success ? 0 : -1;
                                                                           msg.arg2 = state;
                                                                           handler.sendMessage(msg);
                                                                       }
                                                                   };

    private ZalriViaBleHelper1(String address) {
        this.address = address;
        // Starts the thread at once; later calls to initHandler do nothing while the thread field
        // is set.
        initHandler();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ZalriViaBleHelper1 getInstance(String address) {
        // Creates a helper the first time an address is asked for and returns the same one until
        // release removes it.
        ZalriViaBleHelper1 helper = instances.get(address);
        if (helper == null) {
            helper = new ZalriViaBleHelper1(address);
            instances.put(address, helper);
        }
        return helper;
    }

    /**
     * 释放该设备单例,不用后必须调用
     */
    public void release() {
        // The cleared thread field keeps a second release from posting another MSG_QUIT. It also
        // makes initHandler build a fresh thread and handler if this instance is used again.
        if (thread != null) {
            instances.remove(address);
            thread = null;
            handler.sendEmptyMessage(MSG_QUIT);
        }
    }

    /**
     * 添加连接监听
     */
    public void addListener(final String name, final BaseStateListener listener) {
        // Starts a new worker thread if release stopped the old one, so the post below goes to a
        // looper created after the last release.
        initHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.put(name, listener);
            }
        });
    }

    /**
     * 移除连接监听
     */
    public void removeListener(final String name) {
        initHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(name);
            }
        });
    }

    /**
     * 连接设备
     */
    public void connect() {
        initHandler();
        // Scanning itself starts on the handler thread, in queue order with commands.
        handler.sendEmptyMessage(MSG_START_CONNECT);
    }

    /**
     * 获取历史数据
     *
     * @param retryCount 错误发生时，重试次数
     */
    public void readHistory(ICmdStateListener history, int retryCount) {
        // Command code 49 and the retry count travel in the message; the retry count is how many
        // two-second re-queues are allowed before onError.
        sendCommand(49, null, history, retryCount);
    }

    /**
     * 获取实时数据
     *
     * @param retryCount 错误发生时，重试次数
     */
    public void readRealtime(ICmdStateListener realtime, int retryCount) {
        sendCommand(55, null, realtime, retryCount);
    }

    /**
     * 清除历史数据命令
     *
     * @param retryCount 错误发生时，重试次数
     */
    public void clearHistory(ICmdStateListener clear, int retryCount) {
        sendCommand(53, null, clear, retryCount);
    }

    /**
     * 升级握手命令
     *
     * @param retryCount 错误发生时，重试次数
     */
    public void upgradeHandshake(String secretCode, ICmdStateListener upgrade, int retryCount) {
        sendCommand(57, secretCode, upgrade, retryCount);
    }

    /**
     * 升级命令
     * 先发送升级握手命令，成功后再发送升级文件
     */
    public void upgrade(String secretCode, final File file, final ICmdStateListener listener, final int retryCount) {
        // The handshake uses code 57. On its onData, the file command with code 3 is queued 100 ms
        // later with the same retry count and the caller's listener; a handshake error is passed
        // straight to the caller.
        sendCommand(57, secretCode, new ICmdStateListener() {
            @Override
            public void onData(byte[] bytes) {
                postCommand(3, file, listener, retryCount, 100);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
            }
        }, retryCount);
    }

    //----------------------private--------------------------------

    /**
     * 初始化工作线程
     */
    private void initHandler() {
        // Creates the thread and handler only when none is set, which is at construction and after
        // each release.
        if (thread == null) {//如果线程退出了，再次生成新线程
            thread = new HandlerThread(TAG);
            thread.start();

            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_START_CONNECT: {//开始连接
                            // Setting connecting before the scan makes commands that arrive
                            // meanwhile retry instead of starting a second scan.
                            connecting = true;
                            connected = false;
                            scanAndConnect();
                            break;
                        }
                        case MSG_SCAN_FAILED: {//扫描失败
                            // A failed scan ends the attempt without setting connected, so the
                            // next command starts a new connection.
                            connecting = false;
                            for (BaseStateListener l : listeners.values()) {
                                l.onError(msg.arg1, (String) msg.obj);
                            }
                            break;
                        }
                        case MSG_DEVICE_FOUND: {//扫描到设备
                            // Any previous device is detached and disconnected before it is
                            // replaced, so its callbacks stop reaching deviceListener.
                            detachDevice();
                            device = ZalriViaDeviceFactory.create((BleDeviceModel) msg.obj);
                            for (BaseStateListener l : listeners.values()) {
                                l.onConnected();
                            }
                            attachDevice();
                            break;
                        }
                        case MSG_CONNECTED: {//初始化完成
                            // Only service discovery marks the helper connected, and commands are
                            // sent to the device only after this.
                            connected = true;
                            connecting = false;
                            for (BaseStateListener l : listeners.values()) {
                                l.onServicesDiscovered();
                            }
                            break;
                        }
                        case MSG_ERROR: {//错误
                            connecting = false;
                            for (BaseStateListener l : listeners.values()) {
                                l.onError(msg.arg1, (String) msg.obj);
                            }
                            break;
                        }
                        case MSG_DISCONNECTED: {//断开
                            // Clearing both flags sends the next command down the not-connected
                            // branch, which starts a new scan.
                            connected = false;
                            connecting = false;
                            for (BaseStateListener l : listeners.values()) {
                                l.onDisconnected();
                            }
                            break;
                        }
                        case MSG_RESULT: {//返回结果
                            for (BaseStateListener l : listeners.values()) {
                                l.onDeviceState(msg.arg1 == 0, msg.arg2);
                            }
                            break;
                        }
                        case MSG_QUIT: {//退出
                            // Tears down the device, then notifies listeners with onReady and
                            // quits. Quitting the looper discards messages still queued, pending
                            // command retries included.
                            detachDevice();
                            connected = false;
                            device = null;
                            for (BaseStateListener l : listeners.values()) {
                                l.onReady();
                            }
                            getLooper().quit();
                            break;
                        }
                        case MSG_COMMAND: {//发送命令

                            CmdMessageInfo info = (CmdMessageInfo) msg.obj;
                            ICmdStateListener listener = info.listener;

                            //正在连接中
                            if (connecting) {
                                // Example with retry count 2 while connecting: the command is
                                // re-queued at 2 s with 1 left and at 4 s with 0 left. If it is
                                // still connecting then, the listener gets onError(-1, ...) and
                                // nothing is sent.
                                retryOrFail(msg, listener, -1, "设备连接中，请稍后再试.");
                            }
                            //已连接
                            else if (connected) {
                                if (device != null) {
                                    device.sendCmd(msg.arg1, listener, info.payload);
                                }
                                else {
                                    // Connected but without a device object: the command retries
                                    // or fails in the same way, with a fixed message.
                                    retryOrFail(msg, listener, -1, "未知错误1028.");
                                }
                            }
                            //未连接
                            else {
                                // The connect request is queued ahead of the retry. With a retry
                                // count of 0, the command fails at once even though a connection
                                // has just been started; with a higher count, the retry arrives
                                // after connecting is set.
                                sendEmptyMessage(MSG_START_CONNECT);
                                retryOrFail(msg, listener, -1, "设备未连接，请稍后再试.");
                            }
                            break;
                        }
                    }
                }
            };
        }
    }

    /**
     * 扫描设备
     */
    private void scanAndConnect() {
        // A new scanner is used for each attempt, limited to 20000 ms, and it is cancelled in
        // every callback. Each outcome is posted as a message rather than handled inside the
        // callback.
        final ZalriViaScanner scanner = new ZalriViaScanner();
        scanner.startScan(appContext, address, 20 * 1000, new ZalriViaScanner.ICSleepScanListener() {
            @Override
            public void onDeviceFound(BleDeviceModel model) {
                scanner.cancelScan();
                Message msg = handler.obtainMessage(MSG_DEVICE_FOUND);
                msg.obj = model;
                handler.sendMessage(msg);
            }

            @Override
            public void onTimeout() {
                scanner.cancelScan();
                Message msg = handler.obtainMessage(MSG_SCAN_FAILED);
                // A timeout reports code -2. A scan error reports -1 with the scanner's message
                // appended; the scanner's own code is not passed on.
                msg.arg1 = -2;
                msg.obj = "扫描不到该设备";
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int errorCode, String message) {
                scanner.cancelScan();
                Message msg = handler.obtainMessage(MSG_SCAN_FAILED);
                msg.arg1 = -1;
                msg.obj = "扫描失败：" + message;
                handler.sendMessage(msg);
            }
        });
    }

    private void attachDevice() {
        // The listener is registered under TAG before the connection starts, so the device's
        // callbacks reach deviceListener; detachDevice removes it by the same name.
        device.connect(TAG, deviceListener);
        device.connect(appContext);
    }

    private void detachDevice() {
        if (device != null) {
            device.removeConnectListener(TAG);
            device.disconnect();
        }
    }

    /**
     * 发送命令
     */
    private void sendCommand(int cmd, Object data, final ICmdStateListener listener, int retryCount) {
        postCommand(cmd, data, listener, retryCount, 0);
    }

    /**
     * 发送命令
     */
    private void postCommand(int cmd, Object data, ICmdStateListener listener, int retryCount, int delay) {
        // Starts the worker thread again if needed, before a message is obtained from handler.
        initHandler();
        Message msg = handler.obtainMessage(MSG_COMMAND);
        msg.arg1 = cmd;
        msg.arg2 = retryCount;
        msg.obj = new CmdMessageInfo(data, listener);
        if (delay == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 还有重试次数时延时重发命令，否则回调错误
     */
    private void retryOrFail(Message msg, ICmdStateListener listener, int errorCode, String message) {
        // arg2 counts the re-sends left. Each re-send uses a new Message with arg2 lowered by one,
        // because the looper recycles the message being handled once handleMessage returns. The
        // same CmdMessageInfo is reused, so payload and listener stay the same.
        int retry = msg.arg2;
        if (retry > 0) {
            Message newMsg = handler.obtainMessage(msg.what);
            newMsg.arg1 = msg.arg1;
            newMsg.arg2 = retry - 1;
            newMsg.obj = msg.obj;
            handler.sendMessageDelayed(newMsg, 2 * 1000);
        } else if (listener != null) {
            listener.onError(errorCode, message);
        }
    }

    /**
     * Holds the payload passed to sendCmd and the listener that receives the command's result.
     */
    private class CmdMessageInfo {
        public Object              payload;
        public ICmdStateListener listener;

        public CmdMessageInfo(Object payload, ICmdStateListener listener) {
            this.payload = payload;
            this.listener = listener;
        }
    }
}
