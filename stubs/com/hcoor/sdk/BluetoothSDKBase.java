package com.hcoor.sdk;

import android.content.Context;

/**
 * Stand-in for the Hcoor body-scale SDK (com.hcoor.sdk, a vendor aar no registry serves): the connection to one scale. No scale is present here: a connect starts, fails and is reported through
 * onConnectFailed; commands to the unconnected scale throw BTNotReadyException as the SDK does.
 */
public class BluetoothSDKBase {

    private final Context context;
    private final BTStatusListener statusListener;
    private final IDataListener dataListener;
    private boolean bound;
    private boolean connected;

    public BluetoothSDKBase(Context context, BTStatusListener statusListener, IDataListener dataListener) {
        this.context = context;
        this.statusListener = statusListener;
        this.dataListener = dataListener;
    }

    public boolean bindService() {
        bound = true;
        return true;
    }

    public boolean connectBT(String name, String mac) {
        if (!bound) {
            return false;
        }
        statusListener.onConnectStart();
        connected = false;
        statusListener.onConnectFailed();
        return false;
    }

    public void disconnectBT() {
        if (connected) {
            connected = false;
            statusListener.onDisconnected();
        }
    }

    public boolean isConnectedBT() {
        return connected;
    }

    public void weightVisitorMan(int height, int age) throws BTNotReadyException {
        checkConnected();
    }

    public void weightVisitorWoman(int height, int age) throws BTNotReadyException {
        checkConnected();
    }

    private void checkConnected() throws BTNotReadyException {
        if (!connected) {
            throw new BTNotReadyException("scale not connected");
        }
    }
}
