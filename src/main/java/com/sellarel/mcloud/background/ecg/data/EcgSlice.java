package com.sellarel.mcloud.background.ecg.data;

import com.sellarel.mcloud.background.util.IOUtils;

/**
 * A slice of ECG wave (command 58): the device time it ends at, its sample rate and its 16-bit
 * samples.
 */
public class EcgSlice {
    public int backEndTime;
    public int sampleRate;
    public short[] samples;

    /** Null when the data is shorter than the 6-byte head or the rate is 0. */
    public static EcgSlice parse(byte[] data, int offset, int length) {
        if (data == null || length < 6) {
            return null;
        }
        EcgSlice s = new EcgSlice();
        s.backEndTime = IOUtils.bytesToInt(data, offset);
        s.sampleRate = IOUtils.bytesToShort(data, offset + 4) & 0xffff;
        if (s.sampleRate == 0) {
            return null;
        }
        s.samples = new short[(length - 6) / 2];
        for (int i = 0; i < s.samples.length; i++) {
            s.samples[i] = IOUtils.bytesToShort(data, offset + 6 + i * 2);
        }
        return s;
    }

    @Override
    public String toString() {
        return "EcgSlice[" + backEndTime + ", " + sampleRate + " Hz, " + samples.length + "]";
    }
}
