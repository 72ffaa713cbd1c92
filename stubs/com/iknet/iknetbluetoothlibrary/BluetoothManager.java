package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iknet blood-pressure SDK's (com.iknet.iknetbluetoothlibrary, a vendor aar no registry serves)
 * classic-Bluetooth manager. No monitor is present or paired here: a measuring session finds no paired monitor and
 * reports the empty paired list through the listener, as the SDK does when none is found; nothing connects.
 */
public class BluetoothManager {

    /** The SDK's measuring listener (obfuscated names as the SDK has them). */
    public interface OnBTMeasureListener {
        /** battery level */
        void b(String flag);

        /** a finished measurement */
        void a(MeasurementResult result);

        /** a pressure value while measuring */
        void a(String flag);

        /** measuring error */
        void a();

        /** disconnected */
        void a(BluetoothDevice device);

        /** connected */
        void a(boolean flag, BluetoothDevice device);

        /** the paired monitors found */
        void a(List<BluetoothDevice> paired);
    }

    private static BluetoothManager instance;
    private OnBTMeasureListener listener;
    private boolean sdkReady;

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void initSDK() {
        sdkReady = true;
    }

    public void startBTAffair(OnBTMeasureListener listener) {
        this.listener = listener;
        if (sdkReady && listener != null) {
            listener.a(new ArrayList<BluetoothDevice>());
        }
    }

    public void stopBTAffair() {
        listener = null;
    }

    public void stopMeasure() {
    }

    public boolean isConnectBT() {
        return false;
    }
}
