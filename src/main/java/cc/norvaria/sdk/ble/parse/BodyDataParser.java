package cc.norvaria.sdk.ble.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Packets the S02 sends on its data characteristic. A packet starts with 0xD0 (sent on its own)
 * or 0xD1 (the device replying to a request), then its kind: 0xED body data, 0xEF device
 * information, 0xEE an event. A body data head carries the length of the body data that follows
 * in bytes 2..5 (low byte first); the body data itself is a run of records, each a type byte and a
 * 16-bit value (low byte first), closed by a bcc byte: type 3 heart rate, 4 breath rate, 5 battery.
 */
public class BodyDataParser {
    public static final int TYPE_HEART_RATE = 3;
    public static final int TYPE_BREATH = 4;
    public static final int TYPE_BATTERY = 5;

    public static boolean isDataPacket(byte[] data) {
        return data != null && data.length >= 2 && data[0] == (byte) 0xD0;
    }

    public static boolean isReplyPacket(byte[] data) {
        return data != null && data.length >= 2 && data[0] == (byte) 0xD1;
    }

    public static boolean isBodyData(byte[] data) {
        return data.length >= 7 && data[1] == (byte) 0xED;
    }

    public static boolean isDeviceInfo(byte[] data) {
        return data[1] == (byte) 0xEF;
    }

    public static boolean isEventData(byte[] data) {
        return data.length >= 19 && data[1] == (byte) 0xEE;
    }

    /** The records of a body data block (bcc byte last): {type, value} pairs. */
    public static List<int[]> parseBody(byte[] body) {
        List<int[]> records = new ArrayList<>();
        for (int i = 0; i + 3 <= body.length - 1; i += 3) {
            records.add(new int[]{body[i] & 0xff, (body[i + 1] & 0xff) | ((body[i + 2] & 0xff) << 8)});
        }
        return records;
    }
}
