/*
 * Contract for sending bytes to a host and port, sending text, handling received packets and
 * closing.
 */
package com.calsalio.module.api.net;

public interface StreamWriter {
    void write(String host, int port, byte[] content);

    void writeText(String content);

    void onPacket(int receivePort, PacketInfo packetInfo);

    void close();
}
