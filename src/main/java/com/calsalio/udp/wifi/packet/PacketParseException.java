package com.calsalio.udp.wifi.packet;

/**
 * A datagram that is no LAN packet: wrong head, length or checksum.
 */
public class PacketParseException extends Exception {

    public PacketParseException(String message) {
        super(message);
    }
}
