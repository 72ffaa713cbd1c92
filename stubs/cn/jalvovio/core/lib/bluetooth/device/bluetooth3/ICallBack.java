package cn.jalvovio.core.lib.bluetooth.device.bluetooth3;

/**
 * Stand-in for the KangTai device library's "chunk taken" listener (source absent).
 */
public interface ICallBack {
    void onDone();
}
