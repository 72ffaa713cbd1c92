package cn.tortanex.sdk.blev5x.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ITLV frames of the v5x BLE protocol: one byte data point id, one byte type, one byte length, then the value.
 * BooleanCodec writes them; ItlvCodec reads them.
 */
public class ITLVUtils {
    private ITLVUtils() {
    }

    /**
     * Reads the entries of bytes[offset, offset + length) into a map from data point id to value bytes, in
     * frame order. A last entry whose value runs past the end is cut to the bytes that are there.
     */
    public static Map<Integer, byte[]> decode(byte[] bytes, int offset, int length) {
        Map<Integer, byte[]> map = new LinkedHashMap<>();
        int end = Math.min(bytes.length, offset + length);
        int i = offset;
        while (i + 3 <= end) {
            int id = bytes[i] & 0xFF;
            int len = bytes[i + 2] & 0xFF;
            int from = i + 3;
            int to = Math.min(end, from + len);
            byte[] value = new byte[to - from];
            System.arraycopy(bytes, from, value, 0, value.length);
            map.put(id, value);
            i = from + len;
        }
        return map;
    }
}
