/*
 * Receives the stages of a device H5 update: the version found with a handle passed alongside it,
 * then start, progress and completion.
 */
package com.calsalio.library.hfive.update;

import com.calsalio.library.hfive.callback.OnH5UpdateHandle;

/**
 * 设备H5
 */
public interface H5UpdateListener<JsDeviceVersionBean> {

    public void onVersion(JsDeviceVersionBean jsDeviceVersionBean, OnH5UpdateHandle onH5UpdateHandle);

    public void onStart();

    public void onProgress(float progress);

    public void onComplete();
}
