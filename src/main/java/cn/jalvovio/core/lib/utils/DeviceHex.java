package cn.jalvovio.core.lib.utils;

/**
 * Lower-case hex of bytes, as ASCII bytes ("Mi" -> "4d69"): signatures and device ids.
 */
public class DeviceHex {
    private static final byte[] DIGITS = "0123456789abcdef".getBytes();

    public static byte[] encodeHex(byte[] data) {
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }

    /**
     * The bytes a hex text stands for; null when it is not hex of whole bytes.
     */
    public static byte[] decodeHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
