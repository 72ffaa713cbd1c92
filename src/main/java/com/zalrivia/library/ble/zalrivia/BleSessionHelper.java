/*
 * Keeps one session per device address and runs a connection state machine on a private handler
 * thread. A start-connect message begins a scan. When the device is found, it is built by the
 * factory and bound to an internal listener, whose callbacks come back as messages that update
 * connecting and connected and reach the registered listeners. Commands never connect inline:
 * while connecting or disconnected they are re-queued every 2 s until their retry count runs out,
 * and a command that finds the device disconnected also starts a scan. init must run first,
 * because appContext is used for scanning and connecting.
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
import java.util.Iterator;
import java.util.Map;

/**
 * 设备连接辅助类，保持连接，发送指令，升级
 */
public class BleSessionHelper {
    private final static String TAG = "ZalriViaBleHelper";
    private final static int MSG_START_CONNECT = 1;
    private final static int MSG_CONNECT_FAILED = 2;
    private final static int MSG_CONNECTED = 3;
    private final static int MSG_READY = 5;
    private final static int MSG_ERROR = 6;
    private final static int MSG_DISCONNECTED = 7;
    private final static int MSG_QUIT = 8;
    private final static int MSG_STATE = 9;
    private final static int MSG_COMMAND = 10;
    
    private static Context appContext;
    private static Map<String, BleSessionHelper> instances = new HashMap<>();
    /**
     * Both are read and written only on the handler thread and both start false, so the first
     * command sent triggers a scan.
     */
    private boolean connecting;
    private boolean connected;
    private Map<String, EmptyDeviceListener> listeners = new HashMap<>();
    private String deviceAddress;
    private HandlerThread thread;
    private Handler handler;
    private BaseZalriViaDevice connection;
    /**
     * Turns device callbacks into messages. A successful connection becomes MSG_READY;
     * MSG_CONNECTED is used for a device found by the scan.
     */
    private EmptyDeviceListener internalListener = new EmptyDeviceListener() {
        public void onConnected() {
            handler.sendEmptyMessage(MSG_READY);
        }
        
        public void onError(int errorCode, String errorMessage) {
            Message msg = handler.obtainMessage(MSG_ERROR);
            msg.arg1 = errorCode;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
        
        public void onDisconnected() {
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }
        
        public void onStateChanged(boolean supported, int stateCode) {
            Message msg = handler.obtainMessage(MSG_STATE);
            msg.arg1 = supported ? 0 : -1;
            msg.arg2 = stateCode;
            handler.sendMessage(msg);
        }
        
        public void onConnecting() {
            
        }
    };
    
    private BleSessionHelper(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        // The thread starts at once, but nothing connects until startConnect runs or a command
        // arrives.
        ensureHandlerThread();
    }
    
    /**
     * Unbinds the internal listener before disconnecting. The connection field itself is left in
     * place.
     */
    private void releaseConnection() {
        if (connection != null) {
            connection.removeConnectListener(TAG);
            connection.disconnect();
        }
    }
    
    /**
     * Returns the same session for an address until close removes it from the registry.
     */
    public static BleSessionHelper getInstance(String deviceAddress) {
        BleSessionHelper bleSessionHelper = instances.get(deviceAddress);
        if (bleSessionHelper == null) {
            bleSessionHelper = new BleSessionHelper(deviceAddress);
            instances.put(deviceAddress, bleSessionHelper);
        }
        return bleSessionHelper;
    }
    
    private void sendCommand(final int cmd, final Object payload, final ICmdStateListener listener, int retryCount) {
        postCommand(cmd, payload, listener, retryCount, 0);
    }
    
    private void postCommand(final int cmd, final Object payload, final ICmdStateListener listener, int retryCount, int delayMillis) {
        // After close has cleared thread, this starts a new handler thread for this same session
        // object.
        ensureHandlerThread();
        final Message msg = handler.obtainMessage(MSG_COMMAND);
        msg.arg1 = cmd;
        msg.arg2 = retryCount;
        msg.obj = new BleSessionHelper.SessionCommandRequest(payload, listener);
        if (delayMillis == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }
    
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
    
    /**
     * The message being handled is recycled once handleMessage returns, so a fresh copy is queued
     * with arg2 lowered by one. Example: with retryCount 2, the command is tried at 0, 2 and 4 s;
     * if the device is still not ready the third time, onFailure gets the given code.
     */
    private void retryOrFail(Message msg, ICmdStateListener listener, int errorCode, String errorMessage) {
        if (msg.arg2 > 0) {
            Message msg1 = handler.obtainMessage(msg.what);
            msg1.arg1 = msg.arg1;
            msg1.arg2 = msg.arg2 - 1;
            msg1.obj = msg.obj;
            handler.sendMessageDelayed(msg1, 2000L);
        } else if (listener != null) {
            listener.onFailure(errorCode, errorMessage);
        }
    }
    
    private void ensureHandlerThread() {
        if (thread == null) {
            thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper()) {
                public void handleMessage(Message msg) {
                    // The cases use the numbers of the MSG_ constants: 1 start connect, 2 connect
                    // failed, 3 connected (device found), 5 ready, 6 error, 7 disconnected, 8
                    // quit, 9 state, 10 command.
                    switch (msg.what) {
                        case 1:
                            // connecting makes queued commands wait and retry instead of starting
                            // more scans.
                            connecting = true;
                            connected = false;
                            BleSessionHelper.this.startScan();
                            break;
                        case 2:
                            // Clearing connecting means the next command takes the disconnected
                            // branch and starts a new scan.
                            BleSessionHelper.this.connecting = false;
                            Iterator failedIterator = BleSessionHelper.this.listeners.values().iterator();
                            
                            while (failedIterator.hasNext()) {
                                EmptyDeviceListener deviceListener = (EmptyDeviceListener) failedIterator.next();
                                deviceListener.onError(msg.arg1, (String) msg.obj);
                            }
                            break;
                        case 3:
                            // Any earlier connection is released before the field is replaced, so
                            // its listener does not report into this session.
                            BleSessionHelper.this.releaseConnection();
                            BleSessionHelper.this.connection = ZalriViaDeviceFactory.create((BleDeviceModel) msg.obj);
                            Iterator connectingIterator = BleSessionHelper.this.listeners.values().iterator();
                            
                            while (connectingIterator.hasNext()) {
                                EmptyDeviceListener deviceListener = (EmptyDeviceListener) connectingIterator.next();
                                deviceListener.onConnecting();
                            }
                            
                            BleSessionHelper.this.bindConnection();
                            break;
                        case 5:
                            BleSessionHelper.this.connected = true;
                            BleSessionHelper.this.connecting = false;
                            Iterator connectedIterator = BleSessionHelper.this.listeners.values().iterator();
                            
                            while (connectedIterator.hasNext()) {
                                EmptyDeviceListener deviceListener = (EmptyDeviceListener) connectedIterator.next();
                                deviceListener.onConnected();
                            }
                            break;
                        case 6:
                            // connected is left as it was; only a disconnect or a new scan clears
                            // it.
                            BleSessionHelper.this.connecting = false;
                            Iterator errorIterator = BleSessionHelper.this.listeners.values().iterator();
                            
                            while (errorIterator.hasNext()) {
                                EmptyDeviceListener deviceListener = (EmptyDeviceListener) errorIterator.next();
                                deviceListener.onError(msg.arg1, (String) msg.obj);
                            }
                            break;
                        case 7:
                            BleSessionHelper.this.connected = false;
                            BleSessionHelper.this.connecting = false;
                            Iterator disconnectedIterator = BleSessionHelper.this.listeners.values().iterator();
                            
                            while (disconnectedIterator.hasNext()) {
                                EmptyDeviceListener deviceListener = (EmptyDeviceListener) disconnectedIterator.next();
                                deviceListener.onDisconnected();
                            }
                            break;
                        // Listeners get onReset before the looper quits. Messages still pending
                        // after this are dropped.
                        case 8:
                            BleSessionHelper.this.releaseConnection();
                            Iterator resetIterator = BleSessionHelper.this.listeners.values().iterator();
                            
                            while (resetIterator.hasNext()) {
                                EmptyDeviceListener deviceListener = (EmptyDeviceListener) resetIterator.next();
                                deviceListener.onReset();
                            }
                            
                            BleSessionHelper.this.handler.getLooper().quit();
                            break;
                        case 9:
                            Iterator stateIterator = BleSessionHelper.this.listeners.values().iterator();
                            
                            while (stateIterator.hasNext()) {
                                EmptyDeviceListener deviceListener = (EmptyDeviceListener) stateIterator.next();
                                deviceListener.onStateChanged(msg.arg1 == 0, msg.arg2);
                            }
                            break;
                        case 10:
                            BleSessionHelper.SessionCommandRequest commandPayload = (BleSessionHelper.SessionCommandRequest) msg.obj;
                            ICmdStateListener listener = commandPayload.listener;
                            // Example: a command arrives while disconnected with retryCount 0. A
                            // scan is queued, but the command fails straight away with the
                            // not-connected message. With a higher count, the retries see
                            // connecting set and wait for the scan to finish.
                            if (BleSessionHelper.this.connecting) {
                                BleSessionHelper.this.retryOrFail(msg, listener, -1, "设备连接中，请稍后再试.");
                            } else if (BleSessionHelper.this.connected) {
                                if (BleSessionHelper.this.connection != null) {
                                    BleSessionHelper.this.connection.sendCmd(msg.arg1, listener, commandPayload.payload);
                                } else {
                                    BleSessionHelper.this.retryOrFail(msg, listener, -1, "未知错误1028.");
                                }
                            } else {
                                // The start-connect message goes into the queue before the retry,
                                // which waits 2 s, so the scan is already running when the retry
                                // is handled.
                                this.sendEmptyMessage(1);
                                BleSessionHelper.this.retryOrFail(msg, listener, -1, "设备未连接，请稍后再试.");
                            }
                    }
                    
                }
            };
        }
        
    }
    
    private void startScan() {
        final ZalriViaScanner scanner = new ZalriViaScanner();
        // The scan timeout is 20000 ms. Results come back as messages: 3 carries the found device,
        // and 2 carries -2 on timeout or -1 on a scan error.
        scanner.startScan(appContext, deviceAddress, 20000, new ZalriViaScanner.ICSleepScanListener() {
            public void onDeviceFound(BleDeviceModel device) {
                scanner.stopScan();
                Message msg = handler.obtainMessage(3);
                msg.obj = device;
                handler.sendMessage(msg);
            }
            
            public void onTimeout() {
                scanner.stopScan();
                Message msg = handler.obtainMessage(2);
                msg.arg1 = -2;
                msg.obj = "扫描不到该设备";
                handler.sendMessage(msg);
            }
            
            public void onError(int errorCode, String errorMessage) {
                scanner.stopScan();
                Message msg = handler.obtainMessage(2);
                msg.arg1 = -1;
                msg.obj = "扫描失败：" + errorMessage;
                handler.sendMessage(msg);
            }
        });
    }
    
    private void bindConnection() {
        this.connection.bindListener(TAG, this.internalListener);
        // The listener is bound before connect is called, so callbacks from the connect attempt
        // reach the session.
        this.connection.connect(appContext);
    }
    
    public void close() {
        // thread is cleared, so a second close does nothing. A later command restarts a thread
        // through ensureHandlerThread.
        if (thread != null) {
            instances.remove(deviceAddress);
            thread = null;
            handler.sendEmptyMessage(MSG_QUIT);
        }
    }
    
    public void requestHistory(final ICmdStateListener listener, final int retryCount) {
        sendCommand(49, null, listener, retryCount);
    }
    
    public void addListener(final String key, final EmptyDeviceListener listener) {
        // Posted so the map is only changed on the handler thread. Events already queued before
        // this runnable will not reach the new listener.
        handler.post(new Runnable() {
            public void run() {
                listeners.put(key, listener);
            }
        });
    }
    
    public void requestUpgradeHandshake(final String jsonForServer, final ICmdStateListener listener, final int retryCount) {
        sendCommand(57, jsonForServer, listener, retryCount);
    }
    
    public void startUpgrade(final String jsonForServer, final File file, final ICmdStateListener listener, final int retryCount) {
        // Step one sends command 57 with the JSON; on success, command 3 with the file is queued
        // 100 ms later. The same retry count applies to each step, and only a failure of step one
        // is forwarded to the caller.
        sendCommand(57, jsonForServer, new ICmdStateListener() {
            public void onSuccess(byte[] data) {
                postCommand(3, file, listener, retryCount, 100);
            }
            
            public void onFailure(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
                
            }
        }, retryCount);
    }
    
    public void startConnect() {
        // Starts a scan explicitly, without waiting for a command to trigger one.
        handler.sendEmptyMessage(MSG_START_CONNECT);
    }
    
    public void requestRealtime(final ICmdStateListener listener, final int retryCount) {
        sendCommand(55, null, listener, retryCount);
    }
    
    public void removeListener(final String key) {
        handler.post(new Runnable() {
            public void run() {
                listeners.remove(key);
            }
        });
    }
    
    public void requestClearHistory(final ICmdStateListener listener, final int retryCount) {
        sendCommand(53, null, listener, retryCount);
    }
    
    private class SessionCommandRequest {
        public Object payload;
        public ICmdStateListener listener;
        
        public SessionCommandRequest(Object payload, ICmdStateListener listener) {
            this.payload = payload;
            this.listener = listener;
        }
    }
}
