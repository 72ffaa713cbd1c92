package com.alvalin.blecore.exception.handler;

import com.alvalin.blecore.exception.BleException;
import com.alvalin.blecore.exception.ConnectException;
import com.alvalin.blecore.exception.GattException;
import com.alvalin.blecore.exception.InitiatedException;
import com.alvalin.blecore.exception.OtherException;
import com.alvalin.blecore.exception.TimeoutException;

/**
 * 列举的所有异常，以及处理异常时的接口
 */
public abstract class BleExceptionHandler {

    /**
     * A null exception is ignored. The four named types are matched first. Anything else goes to
     * handleOtherException, wrapped in an OtherException with its description when it is not one.
     * Returns this so calls can be chained.
     */
    public BleExceptionHandler handle(BleException exception) {
        if (exception != null) {
            if (exception instanceof ConnectException) {
                handleConnectException((ConnectException) exception);
            } else if (exception instanceof GattException) {
                handleGattException((GattException) exception);
            } else if (exception instanceof TimeoutException) {
                handleTimeoutException((TimeoutException) exception);
            } else if (exception instanceof InitiatedException) {
                handleInitiatedException((InitiatedException) exception);
            } else {
                handleOtherException(exception instanceof OtherException ? (OtherException) exception
                        : new OtherException(exception.getDescription()));
            }
        }
        return this;
    }

    /**
     * 处理连接异常
     */
    protected abstract void handleConnectException(ConnectException e);

    /**
     * 处理gatt异常
     */
    protected abstract void handleGattException(GattException e);

    /**
     * 处理超时异常
     **/
    protected abstract void handleTimeoutException(TimeoutException e);

    /**
     * Called for InitiatedException instances.
     */
    protected abstract void handleInitiatedException(InitiatedException e);

    /**
     * 处理未知异常
     */
    protected abstract void handleOtherException(OtherException e);
}
