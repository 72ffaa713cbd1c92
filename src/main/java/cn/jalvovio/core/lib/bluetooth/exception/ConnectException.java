package cn.jalvovio.core.lib.bluetooth.exception;

import android.bluetooth.BluetoothGatt;

/**
 * The link to the device failed or dropped; carries the gatt (may be null) and the GATT status.
 */
public class ConnectException extends BleException {
    private BluetoothGatt bluetoothGatt;
    private int gattStatus;

    public ConnectException(BluetoothGatt bluetoothGatt, int gattStatus) {
        super(ERROR_CODE_CONNECT, "Connect Exception Occurred! ");
        this.bluetoothGatt = bluetoothGatt;
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    @Override
    public String toString() {
        return "ConnectException{gattStatus=" + gattStatus + "} " + super.toString();
    }
}
