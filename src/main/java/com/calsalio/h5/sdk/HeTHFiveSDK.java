/*
 * Opens a device's H5 control page by reusing the download path of HFiveDownSDK, so opening and
 * downloading share one stored listener. Loading the local package for a callback goes straight to
 * H5DownManager.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.library.hfive.IHeTHFiveSDK;
import com.calsalio.library.hfive.callback.H5Callback;
import com.calsalio.library.hfive.callback.OnHFiveListener;
import com.calsalio.library.update.H5Api;

/**
 * 打开设备的 H5 控制页面（HeTHFiveLifeCycle 注册）：取得本地最新的页面包，结果交给监听
 */
public class HeTHFiveSDK extends HFiveDownSDK implements IHeTHFiveSDK<DeviceBean>, H5Api<DeviceBean> {

    @Override
    public void setHFiveListener(OnHFiveListener onHFiveListener) {
        // Sets the same field download falls back to, so this listener also serves later download
        // calls made without one.
        setDownloadListener(onHFiveListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void open(DeviceBean device, OnHFiveListener onHFiveListener) {
        // A raw OnHFiveListener is passed where a typed one is expected, which is why the
        // unchecked warning is suppressed.
        download(device, onHFiveListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadH5Package(DeviceBean device, H5Callback callback) {
        H5DownManager.getInstance().load(device, callback);
    }
}
