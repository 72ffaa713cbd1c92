package com.dev.bind.ui.activity.dialog;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * Gets the device the user picked in DevicePickerDialog's list of devices found nearby.
 */
public interface DeviceSelectListener {
    void onDeviceSelected(DevProductBean bean);
}
