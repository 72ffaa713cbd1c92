package cn.jalvovio.core.lib.bluetooth.exception;

/**
 * A scan, connect or GATT operation got no answer in time.
 */
public class TimeoutException extends BleException {
    public TimeoutException() {
        super(ERROR_CODE_TIMEOUT, "Timeout Exception Occurred! ");
    }
}
