/*
 * Callback interface that receives each UdpSDKDataBean through onUdpSdkData.
 */
package com.calsalio.module.api.callback;

import com.calsalio.module.bean.UdpSDKDataBean;

public interface OnUdpSDKDataListener {
    void onUdpSdkData(UdpSDKDataBean udpSDKDataBean);
}
