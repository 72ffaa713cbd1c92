package com.calsalio.ikecin.callback;

import android.app.Activity;

import com.calsalio.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.ikecin.bean.KecinBean;

/**
 * ikecin设备链接协议接口
 */
public interface IIkecinSlinkSDK {

    /**
     * startBind takes the same IkecinUdpDataBean type that the scan listener delivers for a found
     * device.
     */
    void release();
    /***
     * 扫描设备
     * @param activity
     * @param bean
     * @param listener
     */
    void startScan(Activity activity, KecinBean bean, OnKecinScanListener listener);

    /***
     * 绑定设备
     * @param bean
     * @param listener
     */
    void startBind(IkecinUdpDataBean bean, OnKecinBindListener listener);
}
