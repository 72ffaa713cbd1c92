/*
 * Fallback handler that, for each of the five categories dispatched by BleExceptionHandler.handle,
 * writes only the description to the Android error log under this class's full name; the GATT
 * status held by connect and GATT errors is not logged.
 */
package com.alvalin.blecore.exception.handler;

import android.util.Log;

import com.alvalin.blecore.exception.ConnectException;
import com.alvalin.blecore.exception.GattException;
import com.alvalin.blecore.exception.InitiatedException;
import com.alvalin.blecore.exception.OtherException;
import com.alvalin.blecore.exception.TimeoutException;

public class DefaultBleExceptionHandler extends BleExceptionHandler {

    private final String TAG = DefaultBleExceptionHandler.class.getName();

    /**
     * 处理连接异常
     */
    @Override
    protected void handleConnectException(ConnectException e) {
        Log.e(TAG, e.getDescription());
    }

    /**
     * 处理gatt异常
     */
    @Override
    protected void handleGattException(GattException e) {
        Log.e(TAG, e.getDescription());
    }

    /**
     * 处理超时异常
     **/
    @Override
    protected void handleTimeoutException(TimeoutException e) {
        Log.e(TAG, e.getDescription());
    }

    @Override
    protected void handleInitiatedException(InitiatedException e) {
        Log.e(TAG, e.getDescription());
    }

    /**
     * 处理未知异常
     */
    @Override
    protected void handleOtherException(OtherException e) {
        // Unknown types arrive here already wrapped by the base class, which keeps only their
        // description.
        Log.e(TAG, e.getDescription());
    }
}
