package com.sellarel.mcloud.background.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mCloud devices' serial frame (the frames of BluetoothUtils): seven 0xAA, 0xAB, the length
 * of command + payload, the command, the payload, a check byte (0xFF xor command and payload) and
 * 0x7E. An instance gathers the bytes of one link, which may split a frame over several reads.
 */
public class MFrame {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public static byte[] pack(int command, byte[] payload) {
        int n = payload == null ? 0 : payload.length;
        byte[] frame = new byte[8 + 1 + 1 + n + 2];
        Arrays.fill(frame, 0, 7, (byte) 0xAA);
        frame[7] = (byte) 0xAB;
        frame[8] = (byte) (n + 1);
        frame[9] = (byte) command;
        int check = 0xFF ^ (command & 0xFF);
        for (int i = 0; i < n; i++) {
            frame[10 + i] = payload[i];
            check ^= payload[i] & 0xFF;
        }
        frame[10 + n] = (byte) check;
        frame[11 + n] = 0x7E;
        return frame;
    }

    /**
     * Adds data and returns the whole frames now received, each as command followed by payload.
     * A frame whose check byte or tail is wrong is dropped.
     */
    public List<byte[]> feed(byte[] data) {
        pending.write(data, 0, data.length);
        byte[] buf = pending.toByteArray();
        List<byte[]> frames = new ArrayList<byte[]>();
        int pos = 0;
        while (true) {
            int start = -1;
            for (int i = pos; i < buf.length; i++) {
                if ((buf[i] & 0xFF) == 0xAB) {
                    start = i;
                    break;
                }
            }
            if (start < 0) {
                pos = buf.length;
                break;
            }
            if (start + 1 >= buf.length) {
                pos = start;
                break;
            }
            int len = buf[start + 1] & 0xFF;
            int end = start + 2 + len + 1;
            if (end >= buf.length) {
                pos = start;
                break;
            }
            int check = 0xFF;
            for (int i = start + 2; i < start + 2 + len; i++) {
                check ^= buf[i] & 0xFF;
            }
            if (len == 0 || (buf[end] & 0xFF) != 0x7E || (buf[end - 1] & 0xFF) != check) {
                Log.w("MFrame", "bad frame " + IOUtils.bytesToString(Arrays.copyOfRange(buf, start, end + 1), end + 1 - start));
                pos = start + 1;
                continue;
            }
            frames.add(Arrays.copyOfRange(buf, start + 2, start + 2 + len));
            pos = end + 1;
        }
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
        return frames;
    }
}
