package com.calsalio.device.sdk.callback;

import android.app.Activity;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

/**
 * Handles a click on the device's location row; returns false to let the room list open.
 */
public interface IPositionCallback {
    boolean onPositionClick(Activity activity, DeviceBean deviceBean, TextView positionValue);

    int getProductId();
}
