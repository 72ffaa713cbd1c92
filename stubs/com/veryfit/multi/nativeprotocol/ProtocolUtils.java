package com.veryfit.multi.nativeprotocol;

import com.veryfit.multi.ble.AppBleListener;
import com.veryfit.multi.nativedatabase.FunctionInfos;

/**
 * Stand-in for the IDO SDK's device state: the listener of the connection, whether a wristband is bound and what
 * it supports. No wristband is ever bound here, so there are no function infos either.
 */
public class ProtocolUtils {
    private static final ProtocolUtils INSTANCE = new ProtocolUtils();
    private AppBleListener listener;
    private boolean bound;
    private FunctionInfos functionInfos;

    public static ProtocolUtils getInstance() {
        return INSTANCE;
    }

    public void setBleListener(AppBleListener listener) {
        this.listener = listener;
    }

    public AppBleListener getBleListener() {
        return listener;
    }

    public boolean getBindStatus() {
        return bound;
    }

    public FunctionInfos getFunctionInfosByDb() {
        return functionInfos;
    }
}
