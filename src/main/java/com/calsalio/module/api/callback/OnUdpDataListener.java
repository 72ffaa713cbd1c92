package com.calsalio.module.api.callback;

import com.calsalio.module.bean.ModuleBean;

/**
 * Receives the device packets an ISocketUdpApi reads.
 */
public interface OnUdpDataListener {

    void onUdpData(ModuleBean moduleBean);
}
