package com.sellarel.mcloud.background.ecg.data;

import com.sellarel.mcloud.background.util.IOUtils;

/**
 * One analysis result of the Holter (command 56): the device time it starts at, the heart rate
 * and the rhythm flags, 8 bytes.
 */
public class EcgResultBlock {
    public int time;
    public short heartRate;
    public short flags;

    public static EcgResultBlock[] parse(byte[] data, int offset, int length) {
        if (data == null) {
            return null;
        }
        EcgResultBlock[] blocks = new EcgResultBlock[length / 8];
        for (int i = 0; i < blocks.length; i++) {
            EcgResultBlock b = new EcgResultBlock();
            int at = offset + i * 8;
            b.time = IOUtils.bytesToInt(data, at);
            b.heartRate = IOUtils.bytesToShort(data, at + 4);
            b.flags = IOUtils.bytesToShort(data, at + 6);
            blocks[i] = b;
        }
        return blocks;
    }
}
