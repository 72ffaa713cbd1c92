/*
 * Keeps one helper per device address and runs all device work in order on a private handler
 * thread. Connector callbacks and public requests both become messages. handleMessage passes
 * connection events on to the registered listeners. For a command, it connects on demand if
 * needed, blocking the handler thread while the connector scans, and then hands the code and
 * payload to the connection's sendCmd. init must run before the first getInstance, because the
 * constructor passes appContext to the connector. close marks the helper closed, drops it from the
 * registry and queues a quit that disconnects and stops the looper.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备连接辅助类，保持连接，发送指令
 */
public class BleCommandHelper {
    
    private final static String TAG = "ZalriViaBleHelper";
    
    /**
     * Codes for messages handled by the private handler; they only need to differ from one another
     * within this class.
     */
    private final static int MSG_CONNECTED = 5;
    private final static int MSG_ERROR = 6;
    private final static int MSG_DISCONNECTED = 7;
    
    private final static int MSG_QUIT = 8;
    
    private final static int MSG_STATE = 9;
    private final static int MSG_COMMAND = 10;
    
    /**
     * Set by init and shared by every helper; it is still null if getInstance runs before init.
     */
    private static Context appContext;
    /**
     * Registry keyed by device address; close removes the entry, so a later getInstance for that
     * address builds a new helper with a new thread and connector.
     */
    private static Map<String, BleCommandHelper> instances = new HashMap<>();
    /**
     * Written by close on the caller's thread and read on the handler thread. Once true,
     * connected, disconnected, state and command messages are ignored, but error messages are
     * still passed to listeners.
     */
    private boolean closed;
    /**
     * Keyed by a caller-chosen key, so adding a second listener with the same key replaces the
     * first. It is only read or changed on the handler thread.
     */
    private Map<String, EmptyDeviceListener> listeners = new HashMap<>();
    private BleConnector connector;
    private HandlerThread thread;
    private Handler handler;
    private String deviceAddress;
    
    private BleCommandHelper(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        // The thread and handler are created before the connector, so the handler field is set
        // before any connector callback posts to it.
        startHandlerThread();
        // Each connector callback is turned into a message, so listeners are only ever called on
        // the handler thread and in the order the events arrived.
        this.connector = new BleConnector(appContext, deviceAddress, new EmptyDeviceListener() {
            @Override
            public void onConnected() {
                handler.sendEmptyMessage(MSG_CONNECTED);
            }
            
            @Override
            public void onError(int errorCode, String errorMessage) {
                Message msg = handler.obtainMessage(MSG_ERROR);
                msg.arg1 = errorCode;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }
            
            @Override
            public void onDisconnected() {
                handler.sendEmptyMessage(MSG_DISCONNECTED);
            }
            
            @Override
            public void onStateChanged(boolean supported, int stateCode) {
                Message msg = handler.obtainMessage(MSG_STATE);
                // The boolean travels as 0 for true and -1 for false; the MSG_STATE case turns it
                // back with arg1 == 0.
                msg.arg1 = supported ? 0 : -1;
                msg.arg2 = stateCode;
                handler.sendMessage(msg);
            }
            
            // Left empty because the MSG_COMMAND case tells listeners itself, just before it calls
            // connector.connect.
            @Override
            public void onConnecting() {
            
            }
        });
    }
    
    /**
     * Called when the quit message is handled and from the first step of startUpgradeWithScan.
     */
    private void disconnect() {
        Log.e(TAG, "断开设备连接");
        this.connector.disconnect();
    }
    
    /**
     * The second lookup inside the lock stops two threads that both miss on the first lookup from
     * each building a helper, and so a thread, for the same address.
     */
    public static BleCommandHelper getInstance(String deviceAddress) {
        BleCommandHelper bleCommandHelper = instances.get(deviceAddress);
        if (bleCommandHelper == null) {
            synchronized (BleCommandHelper.class) {
                bleCommandHelper = instances.get(deviceAddress);
                if (bleCommandHelper == null) {
                    bleCommandHelper = new BleCommandHelper(deviceAddress);
                    instances.put(deviceAddress, bleCommandHelper);
                }
            }
        }
        return bleCommandHelper;
    }
    
    /**
     * Keeps the application context, so the helpers do not hold on to the caller's own context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
    
    /**
     * One looper handles every message in order, so commands never overlap: a command that is
     * waiting for a connection delays everything queued behind it.
     */
    private void startHandlerThread() {
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONNECTED:
                        if (!closed) {
                            for (EmptyDeviceListener deviceListener : listeners.values()) {
                                deviceListener.onConnected();
                            }
                        }
                        break;
                    case MSG_DISCONNECTED:
                        if (!closed) {
                            for (EmptyDeviceListener deviceListener : listeners.values()) {
                                deviceListener.onDisconnected();
                            }
                        }
                        break;
                    case MSG_ERROR:
                        for (EmptyDeviceListener deviceListener : listeners.values()) {
                            deviceListener.onError(msg.arg1, (String) msg.obj);
                        }
                        break;
                    // Looper.quit drops any messages still pending, so commands posted after close
                    // never run and their listeners are never called.
                    case MSG_QUIT:
                        disconnect();
                        handler.getLooper().quit();
                        break;
                    case MSG_STATE:
                        if (!closed) {
                            for (EmptyDeviceListener deviceListener : listeners.values()) {
                                deviceListener.onStateChanged(msg.arg1 == 0, msg.arg2);
                            }
                        }
                        break;
                    // Example: the device is not connected. Listeners get onConnecting, then
                    // connect blocks while the connector scans, for up to 20000 ms. If it fails,
                    // listeners get onError(-1, ...) and the command's own listener gets the
                    // connector's code, such as -2 when the scan found nothing.
                    case MSG_COMMAND:
                        if (!closed) {
                            BleCommandRequest commandPayload = (BleCommandRequest) msg.obj;
                            ICmdStateListener listener = commandPayload.listener;
                            //检查连接状态
                            if (!connector.isConnected()) {
                                //尝试链接
                                
                                for (EmptyDeviceListener deviceListener : listeners.values()) {
                                    deviceListener.onConnecting();
                                }
                                boolean connected = connector.connect();
                                if (connected) {
                                    if (connector.getConnection() != null) {
                                        connector.getConnection().sendCmd(msg.arg1, listener, commandPayload.payload);
                                    }
                                } else {
                                    for (EmptyDeviceListener deviceListener : listeners.values()) {
                                        deviceListener.onError(-1, "连接失败");
                                    }
                                    Log.e(TAG, "连接失败：" + connector.getErrorCode() + "," + connector.getErrorMessage());
                                    if (listener != null) {
                                        listener.onFailure(connector.getErrorCode(), connector.getErrorMessage());
                                    }
                                }
                            } else {
                                if (connector.getConnection() != null) {
                                    connector.getConnection().sendCmd(msg.arg1, listener, commandPayload.payload);
                                }
                            }
                        }
                        break;
                }
            }
        };
    }
    
    /**
     * Queues the command at once. The requests below all come through here, each with its own
     * command code.
     */
    private void sendCommand(final int cmd, final Object payload, final ICmdStateListener listener, int retryCount) {
        postCommand(cmd, payload, listener, retryCount, 0);
    }
    
    
    /**
     * arg1 carries the command code, and obj carries the payload and result listener together,
     * since a Message has only one object slot. A delay of 0 sends at once; anything else uses
     * sendMessageDelayed.
     */
    private void postCommand(final int cmd, final Object payload, final ICmdStateListener listener, int retryCount, int delayMillis) {
        final Message msg = handler.obtainMessage(MSG_COMMAND);
        msg.arg1 = cmd;
        msg.arg2 = retryCount;
        msg.obj = new BleCommandRequest(payload, listener);
        
        if (delayMillis == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }
    
    
    /**
     * Posted to the handler rather than changing the map directly, so the map is only touched on
     * one thread. Events already queued before this runnable will not reach the new listener.
     */
    public void addListener(final String key, final EmptyDeviceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.put(key, listener);
            }
        });
    }
    
    public void removeListener(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(key);
            }
        });
    }
    
    /**
     * 关闭设备连接，此后不可再使用此实例
     */
    public void close() {
        // The flag is set before the quit is queued, so events already waiting in the queue are
        // ignored (errors excepted) instead of reaching listeners.
        this.closed = true;
        // thread is cleared here, so a second close neither touches the registry nor queues a
        // second quit.
        if (thread != null) {
            instances.remove(deviceAddress);
            thread = null;
            handler.sendEmptyMessage(MSG_QUIT);
        }
    }
    
    
    /**
     * 清除历史记录
     */
    public void requestClearHistory(ICmdStateListener listener, int retryCount) {
        Log.e(TAG, "发送清除历史数据命令");
        // Command 53 with no payload.
        sendCommand(53, null, listener, retryCount);
    }
    
    /**
     * 升级握手
     *
     * @param jsonForServer 升级参数
     */
    
    public void requestUpgradeHandshake(String jsonForServer, ICmdStateListener listener, int retryCount) {
        Log.e(TAG, "发送升级握手命令");
        // Command 57, with the JSON string as its payload.
        sendCommand(57, jsonForServer, listener, retryCount);
    }
    
    /**
     * 获取实时数据
     */
    public void requestRealtime(ICmdStateListener listener, int retryCount) {
        Log.e(TAG, "发送获取实时数据命令");
        // Command 55 with no payload.
        sendCommand(55, null, listener, retryCount);
    }
    
    /**
     * 获取历史数据
     */
    public void requestHistory(ICmdStateListener listener, int retryCount) {
        Log.e(TAG, "发送获取历史数据命令");
        // Command 49 with no payload.
        sendCommand(49, null, listener, retryCount);
    }
    
    /**
     * 开始升级
     *
     * @param jsonForServer 升级参数
     * @param file          升级文件
     */
    public void startUpgrade(String jsonForServer, final File file, final ICmdStateListener listener, final int retryCount) {
        Log.e(TAG, "发送升级命令_step1");
        // Step one sends command 57 with the JSON. Only its failure is forwarded to the caller; on
        // success, command 3 with the file is queued 100 ms later, and the caller's listener
        // receives the result of that second step.
        sendCommand(57, jsonForServer, new ICmdStateListener() {
            @Override
            public void onSuccess(byte[] data) {
                Log.e(TAG, "发送升级命令_step2");
                postCommand(3, file, listener, retryCount, 100);
            }
            
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        }, retryCount);
    }
    
    /**
     * 开始升级(先断开连接,再重新扫描连接)
     *
     * @param jsonForServer 升级参数
     * @param file          升级文件
     */
    public void startUpgradeWithScan(String jsonForServer, final File file, final ICmdStateListener listener, final int retryCount) {
        Log.e(TAG, "发送升级命令_step1");
        // Same two steps as startUpgrade, but after step one succeeds the device is disconnected
        // and the file command waits 25000 ms. When it runs, the connector reports it is not
        // connected, so the MSG_COMMAND case scans and connects again before sending the file.
        sendCommand(57, jsonForServer, new ICmdStateListener() {
            @Override
            public void onSuccess(byte[] data) {
                Log.e(TAG, "发送升级命令_step2");
                disconnect();
                postCommand(3, file, listener, retryCount, 25 * 1000);
            }
            
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        }, retryCount);
    }
    
    
    /**
     * Holds the payload and the result listener so both can travel in Message.obj and be read back
     * in the MSG_COMMAND case.
     */
    private class BleCommandRequest {
        public Object payload;
        public ICmdStateListener listener;
        
        public BleCommandRequest(Object payload, ICmdStateListener listener) {
            this.payload = payload;
            this.listener = listener;
        }
    }
}
