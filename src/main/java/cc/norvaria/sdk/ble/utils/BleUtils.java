package cc.norvaria.sdk.ble.utils;

/**
 * S02 command frames: header (0xA0 write, 0xB0 read), command high byte, command low byte, data
 * length, data, bcc. The device answers with the same header and command; a write answer carries
 * one result byte (0 is success).
 */
public class BleUtils {
    public static final byte HEADER_WRITE = (byte) 0xA0;
    public static final byte HEADER_READ = (byte) 0xB0;

    public static boolean isReadResponse(byte[] data) {
        return data != null && data.length >= 5 && data[0] == HEADER_READ;
    }

    public static boolean isWriteResponse(byte[] data) {
        return data != null && data.length >= 5 && data[0] == HEADER_WRITE;
    }

    public static boolean isCommand(byte[] data, short cmd) {
        byte[] c = DataUtils.shortToBytes(cmd);
        return data != null && data.length >= 3 && data[1] == c[1] && data[2] == c[0];
    }

    public static boolean isResultOk(byte[] data) {
        return data.length >= 5 && data[4] == 0;
    }

    /** true when the frame cannot hold length data bytes after its 4-byte head */
    public static boolean isLengthInvalid(byte[] data, int length) {
        return data.length < 4 + length + 1 || (data[3] & 0xff) < length;
    }

    /** the current time as seconds since 1970, low byte first */
    public static byte[] getTimeBytes() {
        long seconds = System.currentTimeMillis() / 1000;
        return new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
    }

    /** the first ten characters of a serial number, the size of the device's field */
    public static byte[] encodeSn(byte[] sn) {
        byte[] out = new byte[10];
        System.arraycopy(sn, 0, out, 0, 10);
        return out;
    }

    /**
     * The serial number an S02 advertises: the manufacturer specific data (AD type 0xFF) after
     * the two company id bytes, as text; null when there is none.
     */
    public static String parseSn(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                return null;
            }
            if ((scanRecord[i + 1] & 0xff) == 0xFF && length > 3) {
                return new String(scanRecord, i + 4, length - 3).trim();
            }
            i += length + 1;
        }
        return null;
    }
}
