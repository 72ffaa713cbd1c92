package cn.jalvovio.core.lib.bluetooth;

/**
 * What a DeviceInfo reports to its owner (BleManager): parsed readings as JSON text, other
 * results (progress, wave points, device info) as objects, and link and state changes.
 */
public interface IDeviceCallback {

    /**
     * A reading parsed by the device: operate is the GATT operate code (0 write .. 6 indicate) or
     * 0 for SDK devices, value the JSON text.
     */
    void onDataReceived(int operate, String value, boolean success);

    /**
     * Any other result, keyed by a device-specific code.
     */
    void onResult(int operate, Object value);

    /**
     * The link to the device went up (true) or down (false).
     */
    void onConnectionChanged(boolean success);

    /**
     * The phone's Bluetooth or the device state changed.
     */
    void onStatusChanged(boolean success);
}
