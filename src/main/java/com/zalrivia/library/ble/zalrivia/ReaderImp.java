package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.common.IReadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ReaderImp implements Reader {
    private static final String TAG = "ReaderImp";
    private BlockingQueue<byte[]> queue;
    private boolean started;
    static Map<String, BleCharacteristic> connections = new HashMap<>();
    private BleCharacteristic device;

    public ReaderImp(BleCharacteristic device) {
        this.device = device;
    }

    public static void unregister(String name) {
        connections.remove(name);
    }

    private static void register(String name, BleCharacteristic device) {
        if (connections.get(name) == null) {
            device.setNotification(true);
            connections.put(name, device);
        }

    }

    private void start() {
        if (this.device != null) {
            this.started = true;
            this.queue = new LinkedBlockingDeque<>();
            this.device.readValue("ReaderImp" + this.hashCode(), new IReadListener() {
                @Override
                public void onDataReceived(byte[] data) {
                    try {
                        ReaderImp.this.queue.put(data);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    public byte[] read(int timeout) {
        if (!this.started) {
            this.start();
        }

        if (this.device != null) {
            try {
                return this.queue.poll(timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void close() {
        if (this.started && this.device != null) {
            this.device.writeString("ReaderImp" + this.hashCode());
            this.device = null;
            this.queue.clear();
        }

    }
}
