/*
 * Connects out to one device at a time on a worker thread, over an RFCOMM socket on the SPP UUID;
 * it reports connect or loss to the state callback and passes each read chunk to the receive
 * callback.
 */
package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Stand-in for the KangTai device library's classic-Bluetooth chat service (source absent), after Android's
 * BluetoothChat sample: an RFCOMM link on the SPP UUID to the chosen device; what it reads goes to the
 * receive callback. States: 0 none, 1 listening, 2 connecting, 3 connected.
 */
public class BluetoothChatService {
    public interface BleStateCallBack {
        void onConnected();

        void onDisconnected();
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final CallBack callBack;
    private volatile int state = STATE_NONE;
    private BluetoothSocket socket;
    private Thread worker;

    public BluetoothChatService(Context context, CallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * This only sets state 1 and opens no server socket, so no incoming connection is ever
     * accepted.
     */
    public synchronized void start() {
        closeSocket();
        state = STATE_LISTEN;
    }

    public synchronized void stop() {
        closeSocket();
        state = STATE_NONE;
    }

    public synchronized void connect(final BluetoothDevice device, final BleStateCallBack stateCallBack) {
        closeSocket();
        state = STATE_CONNECTING;
        worker = new Thread(() -> run(device, stateCallBack), "KangTaiChat");
        worker.start();
    }

    private void run(BluetoothDevice device, BleStateCallBack stateCallBack) {
        BluetoothSocket s;
        try {
            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                state = STATE_NONE;
            }
            stateCallBack.onDisconnected();
            return;
        }
        synchronized (this) {
            socket = s;
            state = STATE_CONNECTED;
        }
        stateCallBack.onConnected();
        byte[] buf = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                callBack.onReceive(buf, n);
            }
        } catch (IOException ignored) {
            // link closed or lost
        }
        boolean lost;
        synchronized (this) {
            lost = socket == s;
            if (lost) {
                socket = null;
                state = STATE_NONE;
            }
        }
        if (lost) {
            stateCallBack.onDisconnected();
        }
    }

    private void closeSocket() {
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
