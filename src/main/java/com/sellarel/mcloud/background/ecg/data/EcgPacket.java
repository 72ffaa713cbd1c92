package com.sellarel.mcloud.background.ecg.data;

import com.sellarel.mcloud.background.util.IOUtils;

/**
 * One heart-rate packet of the Holter (command 57): the device time, the interval in seconds it
 * covers (1 realtime, 60 per minute) and the heart rate, 6 bytes.
 */
public class EcgPacket {
    public int time;
    public int interval;
    public int heartRate;

    public static EcgPacket[] parse(byte[] data, int offset, int length) {
        if (data == null) {
            return null;
        }
        EcgPacket[] packets = new EcgPacket[length / 6];
        for (int i = 0; i < packets.length; i++) {
            EcgPacket p = new EcgPacket();
            int at = offset + i * 6;
            p.time = IOUtils.bytesToInt(data, at);
            p.interval = data[at + 4] & 0xff;
            p.heartRate = data[at + 5] & 0xff;
            packets[i] = p;
        }
        return packets;
    }
}
