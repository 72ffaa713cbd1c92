package cn.tortanex.sdk.blev5x.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte helpers of the v5x BLE layer: hex text for logs and splitting a frame into MTU-sized writes.
 */
public class ByteUtils {
    private ByteUtils() {
    }

    /**
     * Each byte as two upper-case hex digits, each preceded by prefix and joined by separator; null prefix or
     * separator means none. For {0x0A, 0xFF} with "0x" and "_": "0x0A_0xFF".
     */
    public static String toHexString(byte[] bytes, String prefix, String separator) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) sb.append(separator);
            if (prefix != null) sb.append(prefix);
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Cuts data into pieces of at most size bytes, in order; the last piece holds the rest. */
    public static List<byte[]> split(byte[] data, int size) {
        List<byte[]> pieces = new ArrayList<>();
        for (int i = 0; data != null && i < data.length; i += size) {
            byte[] piece = new byte[Math.min(size, data.length - i)];
            System.arraycopy(data, i, piece, 0, piece.length);
            pieces.add(piece);
        }
        return pieces;
    }
}
