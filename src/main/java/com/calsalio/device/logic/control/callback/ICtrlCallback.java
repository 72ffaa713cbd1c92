package com.calsalio.device.logic.control.callback;

/**
 * Outcome of a control request to the server.
 */
public interface ICtrlCallback {
    void onSucess();

    void onFailed(Throwable e);

    /** the device's protocol could not be loaded or did not fit the data */
    void onProtocolError(Throwable e);
}
