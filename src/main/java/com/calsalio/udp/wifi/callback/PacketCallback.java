package com.calsalio.udp.wifi.callback;

import com.calsalio.udp.wifi.model.PacketBuffer;

/**
 * Receives each datagram a UdpSocket reads.
 */
public interface PacketCallback {

    void onReceive(PacketBuffer packetBuffer);
}
