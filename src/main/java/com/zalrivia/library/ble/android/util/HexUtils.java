/*
 * Formats bytes as uppercase hex split into groups of eight digits, and encodes the default time
 * zone's whole-hour offset, shifted up by 12, into one byte.
 */
package com.zalrivia.library.ble.android.util;

import java.util.Formatter;
import java.util.TimeZone;

public class HexUtils {

    public static byte getTimeZoneHours() {
        TimeZone tz = TimeZone.getDefault();
        // Example: UTC+8 gives 8 + 12 = 20. UTC-8 gives -8 + 12 = 4, and
        // +5:30 truncates to 17.
        return (byte)( ((long) tz.getRawOffset())/(60*60*1000) + 12);
    }

    public static String groupByEight(String str) {
        // Uppercases the string, then adds a space after every eighth character. Example:
        // "0a1b2c3d4e" gives "0A1B2C3D 4E", and a 16-character input ends with a trailing space.
        str = str.toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(str.charAt(i));
            if ((i+1) % 8 == 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        final Formatter formatter = new Formatter(new StringBuilder(bytes.length * 2));
        for (byte b : bytes) {
            // %02x prints each byte as two digits; a negative byte such as -1 becomes ff, not a
            // minus sign.
            formatter.format("%02x", b);
        }

        return groupByEight(formatter.toString());
    }

    public static String bytesToHexLimit(byte[] bytes, int limit) {
        if (bytes == null) {
            return "";
        }

        final Formatter formatter = new Formatter(new StringBuilder(bytes.length * 2));
        // Only the first min(length, limit) bytes are formatted, so a zero or negative limit gives
        // an empty string.
        int loop = bytes.length <= limit ? bytes.length : limit;
        for (int i = 0; i < loop; i++) {
            byte b = bytes[i];
            formatter.format("%02x", b);
        }

        return groupByEight(formatter.toString());
    }
}
