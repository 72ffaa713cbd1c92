/*
 * Formats bytes as hex for logging and computes a time-zone byte. Each byte becomes two hex
 * digits; toSpacedHex then uppercases them and adds a space after every 8 digits (4 bytes).
 */
package com.zalrivia.library.ble.android.util;

import java.util.Formatter;
import java.util.TimeZone;

public class CommonUtils {

	public static String toHexString(byte[] src) {
		if (src == null) {
			return "";
		}
		// Example: {0x1a,0x2b,0x3c,0x4d,0x5e} gives "1a2b3c4d5e" and then "1A2B3C4D 5E". An input
		// of exactly 4 bytes ends with a space.
		Formatter f = new Formatter(new StringBuilder(src.length * 2));
		for(byte v : src)
			f.format("%02x", v);
		return toSpacedHex(f.toString());
	}
	
	public static String toHexStringLimited(byte[] src, int size) {
		if (src == null) {
			return "";
		}
		Formatter f = new Formatter(new StringBuilder(src.length * 2));
		// size is clamped to the array length, and a negative size prints nothing.
		int count = size <= src.length ? size : src.length;
		for(int i = 0; i < count; i++)
			f.format("%02x", src[i]);
		return toSpacedHex(f.toString());
	}

	public static String toSpacedHex(String hexstr) {
		hexstr = hexstr.toUpperCase();

		// Insert a space after every 8 hex digits
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < hexstr.length(); i++) {
			sb.append(hexstr.charAt(i));

			if ((i+1)%8 == 0) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	public static byte getTimeZoneOffsetHours() {
		// The raw offset leaves out daylight saving and is made absolute, so UTC+5 and UTC-5 both
		// give 17; UTC+5:30 truncates to 5, giving 17.
		long hours = Math.abs((long) TimeZone.getDefault().getRawOffset()) / 3600000L;
		return (byte) (12 + hours);
	}
}
