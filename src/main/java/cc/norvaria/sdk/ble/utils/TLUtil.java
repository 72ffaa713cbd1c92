package cc.norvaria.sdk.ble.utils;

/** Block check character of S02 frames: the xor of every byte before the last one. */
public class TLUtil {

    public static byte calBcc(byte[] frame) {
        byte bcc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            bcc ^= frame[i];
        }
        return bcc;
    }

    public static boolean checkBcc(byte[] frame) {
        return frame != null && frame.length >= 2 && calBcc(frame) == frame[frame.length - 1];
    }
}
