package cc.norvaria.sdk.ble.utils;

public class DataUtils {

    /** {low byte, high byte} */
    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }

    /** value of bytes[offset..offset+length), low byte first */
    public static int bytesToInt(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }
}
