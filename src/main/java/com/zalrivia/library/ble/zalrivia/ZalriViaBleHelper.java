/*
 * Keeps one helper per device address, each owning a single background looper thread on which
 * every command and every connection event is handled in order. The public command methods wrap a
 * command code, an optional payload and a result listener into a message. The thread's handler
 * makes sure the ZalriViaConnector is connected, blocking on its scan-and-connect if needed, and
 * then hands the command to the connected device. Connection events from the connector are turned
 * into messages and fanned out to the named listeners on the same thread. init must run before the
 * first getInstance, and release must be called when done; after that, queued commands and events
 * are skipped and the thread quits.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ble链接管理类，每个设备地址对应一个实例
 */
public class ZalriViaBleHelper {
    private static final String                TAG                 = "ZalriViaBleHelper";

    private static final int                   MSG_CONNECTED       = 5;
    private static final int                   MSG_ERROR           = 6;
    private static final int                   MSG_DISCONNECTED    = 7;
    private static final int                   MSG_QUIT            = 8;
    private static final int                   MSG_RESULT          = 9;
    private static final int                   MSG_COMMAND         = 10;
    /**
     * Application context shared by every instance; it is set by init and passed to each new
     * connector, so init has to run before the first getInstance.
     */
    private static Context                     appContext;
    /**
     * Live helpers keyed by device address; getInstance adds entries and release removes them, so
     * a later getInstance for the same address builds a new helper with a new thread.
     */
    private static Map<String, ZalriViaBleHelper> instances           = Collections.synchronizedMap(new HashMap<String, ZalriViaBleHelper>());

    private HandlerThread                      thread;
    private Handler                            handler;
    /**
     * Named listeners, read or changed only on the handler thread, which is why a plain HashMap is
     * enough and why addListener and removeListener post their change. Adding under an existing
     * name replaces the earlier listener.
     */
    private Map<String, BaseStateListener> listeners           = new HashMap<>();
    private ZalriViaConnector connector;
    private String                             address;
    /**
     * Set by release; every handler case except MSG_QUIT checks it first and does nothing once it
     * is true.
     */
    private boolean                            released;

    private ZalriViaBleHelper(String address) {
        this.address = address;
        // The thread and handler must exist before the connector is created, because the connector
        // callbacks below post to handler.
        initThread();
        // Each connector callback is only turned into a message here, so listeners are notified
        // later on the handler thread whatever thread the callback ran on.
        connector = new ZalriViaConnector(appContext, address, new BaseStateListener() {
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
                // Success is packed into arg1 as 0 or -1 and unpacked as arg1 == 0 in MSG_RESULT;
                // state travels unchanged in arg2.
                msg.arg1 = success ? 0 : -1;
                msg.arg2 = state;
                handler.sendMessage(msg);
            }
        });
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ZalriViaBleHelper getInstance(String address) {
        // Fast path without the class lock; the synchronized map makes this lookup itself
        // thread-safe.
        ZalriViaBleHelper helper = instances.get(address);
        if (helper != null) {
            return helper;
        }
        // Checks again under the class lock, so two threads asking for a new address at once still
        // create only one helper and one thread.
        synchronized (ZalriViaBleHelper.class) {
            helper = instances.get(address);
            if (helper == null) {
                helper = new ZalriViaBleHelper(address);
                instances.put(address, helper);
            }
        }
        return helper;
    }

    /**
     * 释放该设备单例,不用后必须调用
     */
    public void release() {
        // Set before the quit message is posted, so messages already queued ahead of MSG_QUIT hit
        // their released check and are dropped rather than acted on.
        released = true;
        // The thread field doubles as a guard: the first release clears it, so calling release
        // again sends no second MSG_QUIT.
        if (thread != null) {
            instances.remove(address);
            thread = null;
            // Disconnecting and quitting the looper happen on the handler thread, after whatever
            // is already running there finishes.
            handler.sendEmptyMessage(MSG_QUIT);
        }
    }

    /**
     * 添加连接监听
     */
    public void addListener(final String name, final BaseStateListener listener) {
        // Posted so that the listener map is only changed on the handler thread; the change takes
        // effect after any messages queued before it.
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(name);
            }
        });
    }

    /**
     * 获取历史数据
     */
    public void readHistory(ICmdStateListener history, int retryCount) {
        Log.e(TAG, "发送获取历史数据命令");
        // Command code 49 travels in msg.arg1 and reaches the device's sendCmd unchanged, with a
        // null payload.
        sendCommand(49, null, history, retryCount);
    }

    /**
     * 获取实时数据
     */
    public void readRealtime(ICmdStateListener realtime, int retryCount) {
        Log.e(TAG, "发送获取实时数据命令");
        sendCommand(55, null, realtime, retryCount);
    }

    /**
     * 清除历史数据命令
     */
    public void clearHistory(ICmdStateListener clear, int retryCount) {
        Log.e(TAG, "发送清除历史数据命令");
        sendCommand(53, null, clear, retryCount);
    }

    /**
     * 升级握手命令
     */
    public void upgradeHandshake(String secretCode, ICmdStateListener upgrade, int retryCount) {
        Log.e(TAG, "发送升级握手命令");
        // The secret code becomes the payload passed to the device's sendCmd.
        sendCommand(57, secretCode, upgrade, retryCount);
    }

    /**
     * 升级命令
     * 先发送升级握手命令，成功后再发送升级文件
     */
    public void upgrade(String secretCode, final File file, final ICmdStateListener listener, final int retryCount) {
        Log.e(TAG, "发送升级命令_step1");
        // Chains two commands. Only when the handshake listener gets onData is the file command
        // queued, 100 ms later, carrying the file as payload and the caller's listener. A
        // handshake error goes straight to the caller, and the file is never sent.
        sendCommand(57, secretCode, new ICmdStateListener() {
            @Override
            public void onData(byte[] bytes) {
                Log.e(TAG, "发送升级命令_step2");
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

    /**
     * 升级命令
     * 升级握手成功后先断开连接，延时后再发送升级文件
     */
    public void upgradeWithDisconnect(String secretCode, final File file, final ICmdStateListener listener, final int retryCount) {
        Log.e(TAG, "发送升级命令_step1");
        // Same chain as upgrade, but the connection is closed first and the file command waits
        // 25000 ms. Because disconnect clears the connector's connected flag, that delayed command
        // takes the not-connected path and scans and reconnects before sending.
        sendCommand(57, secretCode, new ICmdStateListener() {
            @Override
            public void onData(byte[] bytes) {
                Log.e(TAG, "发送升级命令_step2");
                disconnect();
                postCommand(3, file, listener, retryCount, 25000);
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
    private void initThread() {
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the single handler thread, so events and commands are handled strictly
                // in queue order, and one blocking connection attempt holds up every later
                // message.
                switch (msg.what) {
                    case MSG_CONNECTED: {//初始化完成
                        if (released) {
                            break;
                        }
                        for (BaseStateListener l : listeners.values()) {
                            l.onServicesDiscovered();
                        }
                        break;
                    }
                    case MSG_DISCONNECTED: {//断开
                        if (released) {
                            break;
                        }
                        for (BaseStateListener l : listeners.values()) {
                            l.onDisconnected();
                        }
                        break;
                    }
                    case MSG_RESULT: {//返回结果
                        if (released) {
                            break;
                        }
                        for (BaseStateListener l : listeners.values()) {
                            l.onDeviceState(msg.arg1 == 0, msg.arg2);
                        }
                        break;
                    }
                    case MSG_ERROR: {//错误
                        if (released) {
                            break;
                        }
                        for (BaseStateListener l : listeners.values()) {
                            l.onError(msg.arg1, (String) msg.obj);
                        }
                        break;
                    }
                    case MSG_QUIT: {//退出
                        // Disconnect runs before the looper quits and is not gated on released,
                        // which release has already set. Quitting the looper discards messages
                        // still pending, delayed ones included.
                        disconnect();
                        handler.getLooper().quit();
                        break;
                    }
                    case MSG_COMMAND: {//发送命令

                        if (released) {
                            break;
                        }

                        // Payload and listener arrive in a CmdMessageInfo because a Message has
                        // only one obj slot; the command code is in arg1.
                        CmdMessageInfo info = (CmdMessageInfo) msg.obj;
                        ICmdStateListener listener = info.listener;

                        //如果未连接
                        if (!connector.isConnected()) {
                            // Listeners get onConnected as a sign that a connection attempt is
                            // starting, before it has succeeded.
                            for (BaseStateListener l : listeners.values()) {
                                l.onConnected();
                            }
                            // ensureConnected blocks this thread until the scan and connection
                            // end; connector events posted meanwhile wait in the queue and are
                            // delivered afterwards.
                            boolean bRet = connector.ensureConnected();
                            if (bRet) {
                                if (connector.getDevice() != null) {
                                    connector.getDevice().sendCmd(msg.arg1, listener, info.payload);
                                }
                            } else {
                                // Connection listeners always get code -1 with a fixed message.
                                // The command's own listener below gets the connector's code and
                                // message instead, for example -2 when the scan timed out.
                                for (BaseStateListener l : listeners.values()) {
                                    l.onError(-1, "连接失败");
                                }
                                Log.e(TAG, "连接失败：" + connector.getErrorCode() + "," + connector.getErrorMessage());
                                if (listener != null) {
                                    listener.onError(connector.getErrorCode(), connector.getErrorMessage());
                                }
                            }
                        } else {
                            if (connector.getDevice() != null) {
                                // When already connected, the command goes straight to the device
                                // with its code, listener and payload.
                                connector.getDevice().sendCmd(msg.arg1, listener, info.payload);
                            }
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * 断开设备连接
     */
    private void disconnect() {
        Log.e(TAG, "断开设备连接");
        connector.disconnect();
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
        Message msg = handler.obtainMessage(MSG_COMMAND);
        msg.arg1 = cmd;
        // The retry count is carried in arg2 of the command message.
        msg.arg2 = retryCount;
        msg.obj = new CmdMessageInfo(data, listener);
        // A zero delay sends the message at once instead of through sendMessageDelayed.
        if (delay == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Holds the two object values a command message needs: the payload passed to sendCmd and the
     * listener that receives the command's result.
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
