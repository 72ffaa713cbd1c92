package cn.jalvovio.core.lib.bluetooth.exception;

/**
 * The platform refused to start an operation (the BluetoothGatt call returned false).
 */
public class InitiatedException extends BleException {
    public InitiatedException() {
        super(ERROR_CODE_INITIAL, "Initiated Exception Occurred! ");
    }
}
