package com.galtenex.sdk.udp;

import java.net.DatagramPacket;

/**
 * Stand-in for the GalteNex SDK's (a vendor jar no registry serves) UDP reply callback.
 */
public interface UdpCallback {

    void onPacketReceived(DatagramPacket packet);

    void onError(Exception e);
}
