/*
 * Scans for one BLE device by MAC address until it is found, a timeout passes or the caller stops
 * the scan. startScan creates a BleScanner and a HandlerThread whose handler receives scan
 * results, the timeout and the stop message, so listener callbacks from these messages run on that
 * thread. The first matching address ends the scan with onDeviceFound; otherwise the delayed
 * timeout message ends it with onTimeout.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zalrivia.library.ble.android.BleScanner;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.android.util.BleUtils;

public class ZalriViaScanner {
    private static final String TAG = "ZalriViaScanner";
    private static final int MSG_DEVICE_FOUND = 1;
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_STOP = 3;

    BleScanner scanner;
    Handler handler;
    HandlerThread handlerThread;

    public void startScan(final Context context, final String deviceMacAddress, int timeout, final ICSleepScanListener listener) {
        if (!BleUtils.isBleSupported(context)) {
            if (listener != null) {
                listener.onError(-1, "System err: Not Support Ble.");
            }
            return;
        }

        scanner = new BleScanner();
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        // A target written without colons makes each scanned address lose its colons before the
        // case-insensitive compare, so "aabbccddeeff" matches "AA:BB:CC:DD:EE:FF".
        // deviceMacAddress must not be null.
        final boolean needConvert = deviceMacAddress.indexOf(":") == -1;

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DEVICE_FOUND:
                        BleDeviceModel bleDevice = (BleDeviceModel) msg.obj;
                        if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getAddress())) {
                            String address = bleDevice.getAddress();
                            if (needConvert) {
                                address = address.replace(":", "");
                            }
                            if (address.equalsIgnoreCase(deviceMacAddress)) {
                                // After a match, the pending timeout and queued results are
                                // removed, so the listener hears onDeviceFound once and never
                                // onTimeout for this scan. The looper keeps running until
                                // MSG_STOP.
                                scanner.stopScan(context);
                                handler.removeMessages(MSG_TIMEOUT);
                                handler.removeMessages(MSG_DEVICE_FOUND);
                                if (listener != null) {
                                    listener.onDeviceFound(bleDevice);
                                }
                            }
                            break;
                        }
                        // 无地址的结果按超时处理
                    case MSG_TIMEOUT:
                        scanner.stopScan(context);
                        handler.removeMessages(MSG_TIMEOUT);
                        handler.removeMessages(MSG_DEVICE_FOUND);
                        if (listener != null) {
                            listener.onTimeout();
                        }
                        break;
                    case MSG_STOP:
                        scanner.stopScan(context);
                        handler.removeMessages(MSG_TIMEOUT);
                        handler.removeMessages(MSG_DEVICE_FOUND);
                        // Quitting the looper ends the handler thread; no other message does so.
                        handler.getLooper().quit();
                        break;
                    default:
                        break;
                }
            }
        };

        // The handler and MSG_DEVICE_FOUND are passed to the scanner, and the handler reads each
        // found device from that message's obj. timeout is in milliseconds.
        if (scanner.startScan(context, handler, MSG_DEVICE_FOUND)) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
        } else {
            if (listener != null) {
                listener.onError(-1, "System err: startScan fail.");
            }
        }
    }

    /**
     * Does nothing before startScan. It drops the timeout so onTimeout cannot fire, then has the
     * handler thread stop the scan and quit; cancelScan does the same.
     */
    public void stopScan() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessage(MSG_STOP);
    }

    public void cancelScan() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessage(MSG_STOP);
    }

    public interface ICSleepScanListener {

        void onTimeout();

        void onError(int code, String info);

        void onDeviceFound(BleDeviceModel bleDevice);

    }

}
