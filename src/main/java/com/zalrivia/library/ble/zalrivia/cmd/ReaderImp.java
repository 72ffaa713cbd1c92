/*
 * Adapts a BleCharacteristic to IReader with a read listener that pushes every received packet
 * onto an unbounded queue. read drains that queue one packet per call, using a timeout in seconds.
 * Each instance registers once under the key "ReaderImp" plus its hash code, and close passes that
 * same key to writeString and drops the characteristic. A static map keeps one characteristic per
 * MAC string and turns on notification only when a MAC is first stored.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.common.IReadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ReaderImp implements IReader {
    static Map<String, BleCharacteristic> characteristics = new HashMap<String, BleCharacteristic>();
    private static final String logTag = "ReaderImp";
    private BleCharacteristic characteristic;
    private BlockingQueue<byte[]> queue;
    private boolean listening;

    public ReaderImp(BleCharacteristic characteristic) {
        this.characteristic = characteristic;
        registerListener();
    }

    private void registerListener() {
        if (this.characteristic != null) {
            listening = true;
            queue = new LinkedBlockingDeque<byte[]>();
            // The callback runs on whatever thread delivers the data; put never blocks because the
            // queue has no capacity bound.
            characteristic.readValue("ReaderImp" + hashCode(), new IReadListener() {
                @Override
                public void onDataReceived(byte[] data) {
                    try {
                        queue.put(data);
                        Log.d("dev", "put ReadQueue :" + queue.size());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 阻塞读,读不到返回null
     */
    @Override
    public byte[] read(int timeout) {
        // Registration happens in the constructor, so data arriving before the first read is queued.
        if (!listening) {
            registerListener();
        }
        if (this.characteristic != null) {
            byte[] data = null;
            try {
                // Returns null when no packet arrives within timeout seconds or when interrupted;
                // packets not taken stay queued for later reads.
                data = queue.poll(timeout, TimeUnit.SECONDS);
                Log.d("dev", "get ReadQueue :" + queue.size());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return data;
        }
        return null;
    }

    @Override
    public void close() {
        // After close the characteristic is null while listening stays true, so read returns null
        // without registering again.
        if (listening && characteristic != null) {
            characteristic.writeString("ReaderImp" + hashCode());
            characteristic = null;
            queue.clear();
        }
    }

    private static void putCharacteristic(String mac, BleCharacteristic characteristic) {
        BleCharacteristic characteristicExist = characteristics.get(mac);
        // A MAC already present keeps its first characteristic; the new one is neither stored nor
        // given notification.
        if (characteristicExist == null) {
            characteristic.setNotification(true);
            characteristics.put(mac, characteristic);
        }
    }

    public static void removeCharacteristic(String mac) {
        characteristics.remove(mac);
    }
}
