package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;

/**
 * Stand-in for the KangTai device library's adapter base (source absent). KangTai devices talk classic-Bluetooth
 * SPP, not GATT: reading means keeping the callback the chat service's data goes to; the GATT requests of
 * DeviceInfo are refused (no characteristic to use), and the frames are not decoded (layout not public), so a
 * parse gives no reading.
 */
public abstract class KangTaiBaseInfo extends DeviceInfo {

    public KangTaiBaseInfo(Context context) {
        super(context);
    }

    public KangTaiBaseInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
    }

    @Override
    public void startRead(IDeviceCallback receiver) {
        this.callback = receiver;
    }

    @Override
    public void stopRead(IDeviceCallback receiver) {
        dispatchFailure(receiver, 0);
    }

    @Override
    public void startWrite(IDeviceCallback receiver, byte[] data) {
        dispatchFailure(receiver, 0);
    }

    @Override
    public void stopWrite(IDeviceCallback receiver, byte[] data) {
        dispatchFailure(receiver, 0);
    }

    @Override
    public void startIndicate(IDeviceCallback receiver) {
        dispatchFailure(receiver, 0);
    }

    @Override
    public void startNotify(IDeviceCallback receiver) {
        dispatchFailure(receiver, 0);
    }

    @Override
    public void stopNotify(IDeviceCallback receiver) {
        dispatchFailure(receiver, 0);
    }

    @Override
    public String parseData(int operate, String data) {
        return null;
    }
}
