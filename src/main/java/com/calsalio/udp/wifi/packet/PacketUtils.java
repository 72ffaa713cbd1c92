package com.calsalio.udp.wifi.packet;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.nio.ByteBuffer;

/**
 * The LAN packet layout, big-endian:
 * <pre>
 * 0      head (0x5A, or 0xF2 for the older devices)
 * 1..2   length of the whole frame
 * 3      protocol version
 * 4..5   device type
 * 6      device subtype
 * 7..12  device MAC (zeros from the app)
 * 13..16 frame serial number
 * 17..18 command
 * 19..   body
 * last 2 checksum: sum of bytes 1..end of body, low 16 bits
 * </pre>
 */
public class PacketUtils {
    public static final int HEADER_LENGTH = 19;
    public static final int MIN_LENGTH = HEADER_LENGTH + 2;

    /**
     * Builds the frame of the model's header and body into its data.
     */
    public static void pack(PacketModel model) {
        UdpDeviceDataBean info = model.getDeviceInfo();
        if (info == null) {
            info = new UdpDeviceDataBean();
            info.setPacketStart(model.getPacketStart());
            model.setDeviceInfo(info);
        }
        byte[] body = model.getBody() == null ? new byte[0] : model.getBody();
        int length = MIN_LENGTH + body.length;
        ByteBuffer buf = ByteBuffer.allocate(length);
        buf.put(info.getPacketStart());
        buf.putShort((short) length);
        buf.put(info.getProtocolVersion());
        buf.putShort((short) info.getDeviceType());
        buf.put((byte) info.getDeviceSubType());
        byte[] mac = new byte[6];
        if (info.getDeviceMac() != null) {
            System.arraycopy(info.getDeviceMac(), 0, mac, 0, Math.min(6, info.getDeviceMac().length));
        }
        buf.put(mac);
        buf.putInt(info.getFrameSN());
        buf.putShort(info.getCommandType());
        buf.put(body);
        buf.putShort((short) checksum(buf.array(), 1, length - 2));
        model.setData(buf.array());
    }

    /**
     * Reads the model's data into its header and body.
     */
    public static void parse(PacketModel model) throws PacketParseException {
        byte[] data = model.getData();
        if (data == null || data.length < MIN_LENGTH) {
            throw new PacketParseException("packet too short");
        }
        if (data[0] != PacketModel.HEAD_5A && data[0] != PacketModel.HEAD_F2) {
            throw new PacketParseException("unknown packet head " + (data[0] & 0xff));
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        byte head = buf.get();
        int length = buf.getShort() & 0xffff;
        if (length < MIN_LENGTH || length > data.length) {
            throw new PacketParseException("bad packet length " + length);
        }
        int sum = ((data[length - 2] & 0xff) << 8) | (data[length - 1] & 0xff);
        if (sum != checksum(data, 1, length - 2)) {
            throw new PacketParseException("bad checksum");
        }
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(head);
        info.setProtocolVersion(buf.get());
        info.setDeviceType(buf.getShort() & 0xffff);
        info.setDeviceSubType(buf.get() & 0xff);
        byte[] mac = new byte[6];
        buf.get(mac);
        info.setDeviceMac(mac);
        info.setFrameSN(buf.getInt());
        info.setCommandType(buf.getShort());
        byte[] body = new byte[length - MIN_LENGTH];
        buf.get(body);
        model.setDeviceInfo(info);
        model.setPacketStart(head);
        model.setBody(body);
    }

    static int checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xff;
        }
        return sum & 0xffff;
    }
}
