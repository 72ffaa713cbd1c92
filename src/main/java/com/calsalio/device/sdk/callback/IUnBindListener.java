package com.calsalio.device.sdk.callback;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;

/**
 * Takes over the unbind button of the detail screen.
 */
public interface IUnBindListener {
    void unBindClick(DeviceBean deviceBean, Activity activity);
}
