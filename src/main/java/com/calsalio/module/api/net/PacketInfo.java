package com.calsalio.module.api.net;

import com.calsalio.module.bean.UdpSDKDataBean;

/**
 * Receives the packets a StreamWriter listens for.
 */
public interface PacketInfo {

    void onData(UdpSDKDataBean data);
}
