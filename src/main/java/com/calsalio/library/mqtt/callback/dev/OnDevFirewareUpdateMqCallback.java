/*
 * Extends the base success and error callback with firmware update progress reports, each
 * delivered as HeTDevMqData.
 */
package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.bean.HeTDevMqData;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

public interface OnDevFirewareUpdateMqCallback extends OnDevBaseCallback {
    /**
     * 更新进度回调
     *
     * @param updateMqData
     */
    void onUpdateProgress(HeTDevMqData updateMqData);
}
