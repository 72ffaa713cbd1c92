/*
 * Declares a UDP channel that can be started and that takes an OnUdpDataListener for incoming
 * data. It sends beans with an order code, plain objects, JSON packets, or raw bytes to a host and
 * port.
 */
package com.calsalio.module.api.callback;

import com.calsalio.module.bean.ModuleBean;

public interface ISocketUdpApi {
    void start();
    void registerUdpListener(OnUdpDataListener l);
    void sendUdpBean(ModuleBean moduleBean, short order, byte[] data);
    void sendUdp(Object obj);
    void sendUdpPacket(String json, int order, short request, byte[] bytes);
    void sendUdpData(String host, int port, byte[] data);
}
