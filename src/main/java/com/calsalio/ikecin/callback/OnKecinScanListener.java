package com.calsalio.ikecin.callback;

import com.calsalio.ikecin.bean.IkecinUdpDataBean;

/**
 * Scan outcomes: each found device arrives as an IkecinUdpDataBean; a failure carries a code and a
 * message.
 */
public interface OnKecinScanListener {
    /***
     * 扫描到设备
     * @param bean
     */
    void onDeviceFound(IkecinUdpDataBean bean);

    /***
     * 扫描设备失败
     * @param errorCode
     * @param msg
     */
    void onScanFailed(int errorCode, String msg);
}
