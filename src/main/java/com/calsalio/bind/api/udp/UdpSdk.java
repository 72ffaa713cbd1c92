/*
 * Owns at most one UDP socket, opened by onPacket on a given port, and uses it to send raw bytes
 * and text. Each datagram the socket receives is wrapped in a UdpSDKDataBean with its sender
 * address, length and bytes. The bytes are then parsed as a protocol packet to add body, command,
 * MAC and device type, and the bean is handed to the PacketInfo supplied with the port.
 */
package com.calsalio.bind.api.udp;

import com.calsalio.module.api.net.PacketInfo;
import com.calsalio.module.api.net.StreamWriter;
import com.calsalio.module.bean.UdpSDKDataBean;
import com.calsalio.module.util.Logc;
import com.calsalio.udp.UdpSocket;
import com.calsalio.udp.wifi.callback.PacketCallback;
import com.calsalio.udp.wifi.model.PacketBuffer;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;

import java.net.SocketException;

public class UdpSdk implements StreamWriter {

    private UdpSocket socket;

    @Override
    public void write(String ip, int port, byte[] buffer) {
        socket.send(buffer, ip, port);
    }

    @Override
    public void writeText(String content) {
        // Before any onPacket call there is no socket, and the text is silently dropped.
        if (socket == null) {
            return;
        }
        socket.sendString(content);
    }

    @Override
    public void onPacket(int port, final PacketInfo info) {
        try {
            // Each call closes any previous socket and replaces the field with a new socket bound to
            // the port. If binding throws, the field keeps its previous, now closed, socket.
            if (socket != null) {
                socket.close();
            }
            socket = new UdpSocket(port);
            socket.setCallback(new PacketCallback() {
                @Override
                public void onReceive(final PacketBuffer packetBuffer) {

                    // With no info callback, or an empty or null buffer, the datagram is dropped.
                    if (info != null) {
                        byte[] buff = packetBuffer.getData();
                        if (!(buff == null || buff.length == 0)) {
                            UdpSDKDataBean dataBean = new UdpSDKDataBean();
                            dataBean.setIp(packetBuffer.getIp());
                            dataBean.setLength(packetBuffer.getLength());
                            dataBean.setPort(packetBuffer.getPort());
                            dataBean.setData(buff);
                            try {
                                PacketModel model = new PacketModel();
                                // The first received byte is set as the packet start before
                                // parsing, so the parser starts from the byte that actually
                                // arrived.
                                model.setPacketStart(buff[0]);
                                model.setData(buff);
                                PacketUtils.parse(model);
                                dataBean.setBody(model.getBody());
                                dataBean.setDeviceType(model.getDeviceInfo().getDeviceType());
                                dataBean.setDevMac(model.getMacAddr());
                                dataBean.setCommand(model.getCommand());
                                dataBean.setDevSubType(model.getDeviceInfo().getDeviceSubType());
                            } catch (PacketParseException e) {
                                e.printStackTrace();
                            }

                            info.onData(dataBean);
                        }
                    }

                }
            });
        } catch (SocketException e) {
            e.printStackTrace();
            Logc.debug("uu==udp exception :" + e.getMessage());
        }

    }

    @Override
    public void close() {
        // Closing does not clear the field, so a later onPacket closes this same socket again
        // before opening a new one.
        if (socket == null) {
            return;
        }
        socket.close();
    }
}
