package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * Receives each device packet UdpDataManager reads.
 */
public interface UdpObserver {

    void receive(PacketModel packetModel);
}
