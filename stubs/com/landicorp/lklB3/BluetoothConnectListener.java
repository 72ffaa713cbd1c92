package com.landicorp.lklB3;

/**
 * Stand-in for the Landicorp B3 band SDK (com.landicorp, a proprietary jar no registry serves): a(result, code) when a connect attempt ends.
 */
public interface BluetoothConnectListener {

    void a(boolean result, int code);
}
