package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Stand-in base for the adapters that BleManager creates but whose source is absent (KKBPInfo, Filo2SportInfo,
 * WellaRixSlimmingInfo, ZhaoGuanSPO2HSdkInfo, ZhiZiKeJiThermometerSdkInfo). Nothing in the tree gives these
 * devices' services or frames, so such an adapter scans and connects through DeviceInfo like any other
 * (by its device key as name, or by MAC), but reads nothing: starting a read drops the link and reports it
 * disconnected, GATT requests are refused, and bytes parse to no reading.
 */
public abstract class UndocumentedDeviceInfo extends DeviceInfo {

    protected UndocumentedDeviceInfo(Context context, MMBluetooth bluetooth, String deviceName) {
        super(context, bluetooth);
        addDeviceName(deviceName);
    }

    @Override
    public void startRead(IDeviceCallback receiver) {
        disconnect();
        if (receiver != null) {
            receiver.onConnectionChanged(false);
        }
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
