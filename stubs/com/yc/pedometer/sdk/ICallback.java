package com.yc.pedometer.sdk;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): the band's results. OnResult flags: 2 step sync done, 5 sleep sync done, 6 time synced, 8 ready to sync,
 * 19 disconnected or connect failed, 20 connected.
 */
public interface ICallback {

    int FLAG_CONNECT_FAILED = 19;

    void OnResult(boolean result, int flag);

    void OnDataResult(boolean result, int flag, byte[] data);

    void onCharacteristicWriteCallback(int status);

    void onControlDialCallback(boolean result, int a, int b);

    void onQueryDialModeCallback(boolean result, int a, int b, int c);

    void onIbeaconWriteCallback(boolean result, int a, int b, String data);
}
