/*
 * Extends the base success and error callback with a device binding result, delivered as
 * HeTDevMqData.
 */
package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.bean.HeTDevMqData;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

public interface OnDevBindMqCallback extends OnDevBaseCallback {
    /**
     * 设备绑定结果回调
     * @param heTMqData
     */
    void onBindResult(HeTDevMqData heTMqData);
}
