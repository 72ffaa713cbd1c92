/*
 * Downloads, updates and cancels a device's H5 page package by handing the work to the
 * H5DownManager singleton. A listener passed to a single call is used first; without one, the
 * listener stored by setDownloadListener is used.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.library.hfive.IHFiveDownSDK;
import com.calsalio.library.hfive.callback.OnHFiveListener;

/**
 * 设备页面包的下载服务（HFiveDownLifeCycle 注册）：下载、更新和取消
 */
public class HFiveDownSDK implements IHFiveDownSDK<DeviceBean, DeviceBean, OnHFiveListener<H5DownBean>> {

    protected OnHFiveListener<H5DownBean> listener;

    @Override
    public void setDownloadListener(OnHFiveListener<H5DownBean> listener) {
        this.listener = listener;
    }

    @Override
    public void download(DeviceBean device, OnHFiveListener<H5DownBean> listener) {
        // When both the argument and the stored listener are null, null is passed on to the
        // manager.
        H5DownManager.getInstance().open(device, listener != null ? listener : this.listener);
    }

    /** 查新版本，本地页面不是最新时经监听询问后下载 */
    @Override
    public void update(DeviceBean device, OnHFiveListener<H5DownBean> listener) {
        // Update takes exactly the same path as download.
        download(device, listener);
    }

    @Override
    public void cancelAll() {
        H5DownManager.getInstance().cancelAll();
    }
}
