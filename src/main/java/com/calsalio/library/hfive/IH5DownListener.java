/*
 * Download lifecycle callbacks: start, float progress, each downloaded item passed with an
 * OnH5UpdateHandle, and finish; the type parameter is named H5DevicePlugBean.
 */
package com.calsalio.library.hfive;

import com.calsalio.library.hfive.callback.OnH5UpdateHandle;


public interface IH5DownListener<H5DevicePlugBean> {

    void onDownloadStart();

    void onDownloadProgress(float progress);

    void onDownloaded(H5DevicePlugBean h5DevicePlugBean, OnH5UpdateHandle onH5UpdateHandle);

    void onDownloadFinish();
}
