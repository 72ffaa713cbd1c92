package com.calsalio.device.logic.control.callback;

/**
 * Gets each packet the send strategy lets through.
 */
public interface ISendDataStrategyCb<T> {
    void filterData(T data);
}
