package cn.jalvovio.core.lib.bluetooth.exception;

/**
 * A GATT read, write or descriptor operation answered with a status other than success.
 */
public class GattException extends BleException {
    private int gattStatus;

    public GattException(int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    @Override
    public String toString() {
        return "GattException{gattStatus=" + gattStatus + "} " + super.toString();
    }
}
