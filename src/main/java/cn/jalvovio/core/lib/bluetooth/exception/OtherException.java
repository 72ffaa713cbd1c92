package cn.jalvovio.core.lib.bluetooth.exception;

/**
 * Any other failure, described in words (no gatt, characteristic not found, ...).
 */
public class OtherException extends BleException {
    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}
