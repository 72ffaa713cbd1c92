package com.sellarel.mcloud.background.ecg.data;

import com.sellarel.mcloud.background.util.IOUtils;

/**
 * One entry of the Holter's short-record list (command 15): its index and heart rate, 4 bytes.
 */
public class EcgShortRecord {
    public short index;
    public short heartRate;

    public static EcgShortRecord[] parse(byte[] data, int offset, int length) {
        if (data == null) {
            return null;
        }
        EcgShortRecord[] records = new EcgShortRecord[length / 4];
        for (int i = 0; i < records.length; i++) {
            EcgShortRecord r = new EcgShortRecord();
            r.index = IOUtils.bytesToShort(data, offset + i * 4);
            r.heartRate = IOUtils.bytesToShort(data, offset + i * 4 + 2);
            records[i] = r;
        }
        return records;
    }
}
