package cn.jalvovio.core.lib.bluetooth.device.bluetooth3;

/**
 * Stand-in for the KangTai (classic-Bluetooth SPP) device library's data listener, whose source is absent:
 * receives what the frame buffer hands on.
 */
public interface DataCallBack {
    void onData(String str);
}
