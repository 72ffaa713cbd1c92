package cn.jalvovio.core.lib.bluetooth.exception.handler;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.exception.GattException;
import cn.jalvovio.core.lib.bluetooth.exception.InitiatedException;
import cn.jalvovio.core.lib.bluetooth.exception.OtherException;
import cn.jalvovio.core.lib.bluetooth.exception.TimeoutException;

/**
 * Dispatches a BleException to the hook that matches its subtype.
 */
public abstract class BleExceptionHandler {
    public static final int MSG_EXCEPTION = 678;

    protected abstract void onConnectException(ConnectException e);

    protected abstract void onGattException(GattException e);

    protected abstract void onTimeoutException(TimeoutException e);

    protected abstract void onInitiatedException(InitiatedException e);
    
    protected abstract void onOtherException(OtherException e);

    /**
     * A null exception is ignored. The four known subtypes are tested first. Anything else goes to
     * onOtherException, wrapped in an OtherException with its description when it is not one.
     * Returns this so that calls can be chained.
     */
    public BleExceptionHandler handleException(BleException exception) {
        if (exception != null) {
            if (exception instanceof ConnectException) {
                onConnectException((ConnectException) exception);
            } else if (exception instanceof GattException) {
                onGattException((GattException) exception);
            } else if (exception instanceof TimeoutException) {
                onTimeoutException((TimeoutException) exception);
            } else if (exception instanceof InitiatedException) {
                onInitiatedException((InitiatedException) exception);
            } else {
                onOtherException(exception instanceof OtherException ? (OtherException) exception
                        : new OtherException(exception.getDescription()));
            }
        }
        return this;
    }
}
