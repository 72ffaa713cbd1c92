/*
 * Wraps a shared HeartBreathDeviceManager behind request methods that mostly store a caller
 * callback under a short command key and then call one manager method. Replies arrive through the
 * private baseCallback, which matches the reply type to a stored key, removes that callback and
 * invokes it once. Streaming types instead reach a start callback repeatedly, until the matching
 * stop reply removes it. Connection changes are passed on to registered listeners, and a connected
 * event triggers bindDevice with the address and user number saved by connect. Firmware upgrade
 * runs on its own thread, sending the stream in chunks of at most 512 bytes and reporting
 * percentage progress.
 */
package com.pelrerex.sdk;

import android.content.Context;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDeviceManager;
import com.pelrerex.sdk.core.heartbreath.HeartBreathDevicePacket;
import com.pelrerex.sdk.core.heartbreath.domain.BatteryBean;
import com.pelrerex.sdk.core.heartbreath.domain.EnvironmentData;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.OriginalData;
import com.pelrerex.sdk.core.heartbreath.domain.RealTimeData;
import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IConnectionStateCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartBreathDeviceHelper {
    protected final String tag = getClass().getSimpleName();
    private HeartBreathDeviceManager manager;
    /**
     * Pending callbacks keyed by command code. While a key is present, most request methods ignore
     * new calls with that key, and the second caller's callback is never invoked. The map is
     * synchronized because the upgrade thread also reads and removes entries.
     */
    private Map<Short, IResultCallback> callbacks = Collections.synchronizedMap(new HashMap<Short, IResultCallback>());
    private final ArrayList<IConnectionStateCallback> connectionCallbacks = new ArrayList<IConnectionStateCallback>();
    /**
     * Saved by connect and read when a CONNECTED event triggers bindDevice; address also supplies
     * the two bytes used as the current version during upgrade.
     */
    private String address;
    private int deviceNo;

    protected HeartBreathDeviceHelper(Context context) {
        manager = HeartBreathDeviceManager.getInstance(context);
        // Field initializers, including baseCallback and needReconnect, run before this
        // constructor body, so the manager receives a non-null callback here.
        manager.connect(baseCallback);
    }

    public void addConnectionCallback(IConnectionStateCallback callback) {
        if (callback != null) {
            if (!connectionCallbacks.contains(callback))
                connectionCallbacks.add(callback);
        }
    }

    public void removeConnectionCallback(IConnectionStateCallback callback) {
        connectionCallbacks.remove(callback);
    }

    public boolean isConnected() {
        return manager.isConnected();
    }

    /**
     * True when the next CONNECTED event should call bindDevice. It starts true, is set again on
     * each disconnect and each bind reply, and is cleared as soon as bindDevice is called.
     */
    private boolean needReconnect = true;
    private IBaseCallback baseCallback = new IBaseCallback() {
        @Override
        public void onStateChange(IDeviceManager manager, CONNECTION_STATE state) {
            // Iterates over a copy so a listener may add or remove listeners while being notified
            // without a ConcurrentModificationException.
            for (IConnectionStateCallback callback : new ArrayList<IConnectionStateCallback>(connectionCallbacks)) {
                if (callback != null) {
                    callback.onConnectionStateChanged(manager, state);
                }
            }

            if (state == CONNECTION_STATE.DISCONNECT) {
                needReconnect = true;
                // A pending connect request is completed with status 3 when the link drops.
                if (callbacks.containsKey((short) 1000)) {
                    notifyResult((short) 1000, 3, null);
                }
            } else if (state == CONNECTION_STATE.CONNECTED) {
                if (needReconnect) {
                    needReconnect = false;
                    HeartBreathDeviceHelper.this.manager.bindDevice(address, deviceNo);
                }
            }
        }

        @Override
        public void onDataCallback(CallbackData data) {
            if (data.getType() == 1000) {// 绑定
                needReconnect = true;
                dispatchResult(data);
            } else if (data.getType() == 2005 ||
                    data.getType() == 2007 ||
                    data.getType() == 2001) {// 实时数据
                // All three reply types go to the listener stored by startRealTime, which is not
                // removed here, so every sample reaches it.
                IResultCallback callback = callbacks.get((short) 2005);
                if (callback != null) {
                    callback.onResult(data);
                }
            } else if (data.getType() == 2006) {// 停止监测
                // The 2005 listener is removed first so no later samples reach it, then the stop
                // request's own callback is answered.
                callbacks.remove((short) 2005);
                dispatchResult(data);
            } else if (data.getType() == 2009 ||
                    data.getType() == 2011) {// 原始数据
                IResultCallback callback = callbacks.get((short) 2009);
                if (callback != null) {
                    callback.onResult(data);
                }
            } else if (data.getType() == 2010) {// 停止原始数据
                // Undoes what startRawData set up: the flag is cleared and filterEnd called, so
                // the next startRawData calls filterInit again.
                manager.setFilterReady(false);
                AlgorithmUtils.filterEnd();
                callbacks.remove((short) 2009);
                dispatchResult(data);
            } else {
                // Any other reply type is delivered once to the callback stored under that type,
                // if there is one.
                dispatchResult(data);
            }

        }

    };

    public void connect(String address, String bindId, String typeCode, int bindUserNo, int pwd, IResultCallback callback) {
        if (!callbacks.containsKey((short) 1000)) {
            // The callback is stored before the device type check so notifyResult can give it
            // status 5 when typeCode is not recognized.
            callbacks.put((short) 1000, callback);
            this.address = address;
            this.deviceNo = bindUserNo;
            DeviceType dtype = DeviceType.getDeviceType(typeCode);
            if (dtype == null) {
                notifyResult((short) 1000, 5, null);
                return;
            }
            manager.connectDevice(bindId, dtype, pwd);
        }
    }

    /**
     * Like the requests below, a second call while 2008 is pending is dropped; the reply of that
     * type is delivered through dispatchResult.
     */
    public void queryBattery(int timeout, IResultCallback<BatteryBean> callback) {
        if (!callbacks.containsKey((short) 2008)) {
            callbacks.put((short) 2008, callback);
            manager.setLevel(timeout);
        }
    }

    public void queryDeviceCode(int timeout, IResultCallback<String> callback) {
        if (!callbacks.containsKey((short) 1001)) {
            callbacks.put((short) 1001, callback);
            manager.setTimeout(timeout);
        }
    }

    public void setSettings(boolean enabled, int delay, int sampling, int minHrv, int maxHrv, IResultCallback<Void> callback) {
        if (!callbacks.containsKey((short) 2000)) {
            callbacks.put((short) 2000, callback);
            manager.setSleepRemind(enabled, delay, sampling, minHrv, maxHrv);
        }
    }

    public void setWorkMode(int mode, IResultCallback<Void> callback) {
        if (!callbacks.containsKey((short) 2003)) {
            callbacks.put((short) 2003, callback);
            manager.startMonitoring(mode);
        }
    }

    public void stopMonitor(int timeout, IResultCallback<Void> callback) {
        if (!callbacks.containsKey((short) 2004)) {
            callbacks.put((short) 2004, callback);
            manager.setSensitivity(timeout);
        }
    }

    public void queryStatus(int sendTimer, IResultCallback<Byte> callback) {
        if (!callbacks.containsKey((short) 2002)) {
            callbacks.put((short) 2002, callback);
            manager.setVolume(sendTimer);
        }
    }

    /**
     * Unlike the guarded requests, this always replaces any listener under 2005, so only the
     * latest caller receives real-time samples.
     */
    public void startRealTime(int timeout, IResultCallback<RealTimeData> callback) {
        callbacks.put((short) 2005, callback);
        manager.setAlarm(timeout);
    }

    public void stopRealTime(int timeout, IResultCallback<Void> callback) {
        if (!callbacks.containsKey((short) 2006)) {
            callbacks.put((short) 2006, callback);
            manager.setMode(timeout);
        }
    }

    /**
     * filterInit runs only when the manager reports the filter not ready, so repeated starts call
     * it once until a 2010 reply clears the flag.
     */
    public void startRawData(int timeout, IResultCallback<OriginalData> callback) {
        callbacks.put((short) 2009, callback);
        if (!manager.isFilterReady()) {
            AlgorithmUtils.filterInit();
            manager.setFilterReady(true);
        }
        manager.setRate(timeout);
    }

    public void stopRawData(int timeout, IResultCallback<Void> callback) {
        if (!callbacks.containsKey((short) 2010)) {
            callbacks.put((short) 2010, callback);
            manager.setThreshold(timeout);
        }
    }

    /**
     * When file is null or missing, or opening it fails, the callback is stored and immediately
     * given status 1. Otherwise the opened stream is handed to upgradeFromStream, which is then
     * responsible for closing it.
     */
    public void upgradeFromFile(long startAddr, long endAddr, File file, IResultCallback<Integer> callback) {
        if (callbacks.containsKey((short) 1003)) {
            return;
        }

        try {
            if (file != null && file.exists()) {
                upgradeFromStream(startAddr, endAddr, new FileInputStream(file), callback);
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        callbacks.put((short) 1003, callback);
        notifyResult((short) 1003, 1, null);

    }

    public void upgradeFromStream(long startAddr, long endAddr, final InputStream stream, IResultCallback callback) {
        if (callbacks.containsKey((short) 1003)) {
            return;
        }
        // Registered before the checks below so each failure can be reported to this callback
        // through notifyResult.
        callbacks.put((short) 1003, callback);

        if (stream == null) {
            notifyResult((short) 1003, 1, null);
            return;
        }

        if (!manager.checkConnection((short) 1003)) {
            closeStream(stream);
            return;
        }

        int len = 0;
        try {
            // available() is taken as the whole image size. If it throws, len stays 0 and the
            // upgrade fails with status 1.
            len = stream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.log(tag + " upgradeDevice len:" + len);

        if (len <= 0) {
            closeStream(stream);
            notifyResult((short) 1003, 1, null);
            return;
        }

        // The current version comes from the first two characters of the address saved by connect,
        // so connect must have run with an address of at least two characters. The new version is
        // zero.
        HeartBreathDevicePacket.Version currentV = new HeartBreathDevicePacket.Version((byte) address.charAt(0), (byte) address.charAt(1));
        HeartBreathDevicePacket.Version newV = new HeartBreathDevicePacket.Version((byte) 0, (byte) 0);

        // Masking with 0xFFFFFFFF keeps the low 32 bits of each address before narrowing to int.
        final HeartBreathDevicePacket.UpdateSummary summary = new HeartBreathDevicePacket.UpdateSummary(currentV, newV, len, (int) (startAddr & 0xffff_ffffL), (int) (endAddr & 0xFFFF_FFFFL));

        new Thread() {
            @Override
            public void run() {
                // This runs on a new thread, so progress and result callbacks are invoked off the
                // caller's thread. No chunk is sent unless the summary is accepted with a 2000
                // timeout.
                boolean res = manager.handleUpdateSummary(summary, 2000);
                LogUtil.log(tag + " upgradeDevice res:" + res);
                if (res) {

                    int total = summary.length;
                    int progress = 0;
                    int i = 0;
                    int last = -1;
                    int count = 512;// 分包发送
                    try {
                        while (total > 0) {
                            // Each chunk holds at most 512 bytes; for a 1300-byte image the chunks
                            // are 512, 512 and 276.
                            count = total > 512 ? 512 : total;
                            byte[] data = new byte[count];
                            int off = 0;
                            while (off < count) {
                                // read may return fewer bytes than asked, so this loops until the
                                // chunk is full. Reaching end of stream before then throws, and
                                // the catch block reports status 1.
                                int n = stream.read(data, off, count - off);
                                if (n < 0) {
                                    throw new IOException("end of stream");
                                }
                                off += n;
                            }

                            // i is the byte offset of this chunk within the image; it is advanced
                            // only after the manager accepts the chunk.
                            DataPacket.UpdateDetail detail = new DataPacket.UpdateDetail(i, (short) (count & 0xffff), data);
                            boolean b;
                            // The last chunk gets a timeout of 6000 instead of 2000.
                            if (total <= 512) {// 分包最后一个发送
                                b = manager.handleUpdateDetail(detail, 6000);
                            } else {
                                b = manager.handleUpdateDetail(detail, 2000);
                            }

                            if (b) {
                                i += data.length;
                                total -= data.length;
                                // Progress is the sent share truncated to a whole percent: with
                                // 1300 bytes it reads 39, 78, then 100. A callback is made only
                                // when the value rises above the last one reported.
                                progress = (int) ((float) (summary.length - total) / summary.length * 100);
                                if (progress > last) {
                                    IResultCallback callback = callbacks.get((short) 1003);
                                    if (callback != null) {
                                        CallbackData data2 = new CallbackData<>();
                                        data2.setStatus(0);
                                        data2.setResult(progress);
                                        callback.onResult(data2);
                                    }
                                    last = progress;
                                }

                                // At 100 the callback is removed so it gets nothing further; the
                                // status-0 report of 100 serves as the final result.
                                if (last == 100) {
                                    callbacks.remove((short) 1003);
                                }
                            } else {
                                // A rejected chunk stops sending; total then stays above zero, so
                                // status 1 is reported below.
                                break;
                            }
                        }
                        stream.close();
                        LogUtil.log(tag + " upgradeDevice remain:" + total);
                        if (total > 0) {
                            notifyResult((short) 1003, 1, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log(tag + " upgradeDevice exception:" + e.getMessage());
                        closeStream(stream);
                        notifyResult((short) 1003, 1, null);
                    }

                } else {
                    closeStream(stream);
                    notifyResult((short) 1003, 1, null);
                }
            }
        }.start();
    }

    /**
     * delay, sampling and timeout go straight to manager.downloadHistory; the list arrives as a
     * type 2013 reply.
     */
    public void queryHistory(int delay, int sampling, int timeout, IResultCallback<List<HistoryData>> callback) {
        if (!callbacks.containsKey((short) 2013)) {
            callbacks.put((short) 2013, callback);
            manager.downloadHistory(delay, sampling, timeout);
        }
    }

    public void queryEnvironment(int timeout, IResultCallback<EnvironmentData> callback) {
        if (!callbacks.containsKey((short) 2016)) {
            callbacks.put((short) 2016, callback);
            manager.requestEnvironmentData(timeout);
        }
    }

    public void disconnect() {
        // Only releases the manager; entries still in callbacks are neither removed nor answered
        // here.
        manager.release();
    }

    private static void closeStream(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void notifyResult(short cmdType, int status, Object result) {
        // Removing the callback before invoking it makes each result one-shot and frees the key so
        // the request can be made again. The method is synchronized on this helper, as
        // dispatchResult is.
        IResultCallback callback = callbacks.remove(cmdType);
        if (callback != null) {
            CallbackData data = new CallbackData<>();
            data.setStatus(status);
            data.setResult(result);
            callback.onResult(data);
        }
    }

    private synchronized void dispatchResult(CallbackData data) {
        // Follows the same one-shot rule as notifyResult, but forwards the device's own
        // CallbackData, keyed by its type.
        IResultCallback callback = callbacks.remove(data.getType());
        if (callback != null) {
            callback.onResult(data);
        }
    }

}
