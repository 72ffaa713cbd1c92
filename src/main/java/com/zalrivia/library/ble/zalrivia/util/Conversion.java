/*
 * Static helpers that convert between byte arrays and colon-separated uppercase hex text, and that
 * pack or split 16-bit values.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.util.Formatter;

public class Conversion {

	/**
	 * Formats the first size bytes as unsigned hex, so {0x0A, (byte) 0xFF} with size 2 gives
	 * "0A:FF"; a size beyond buf.length throws.
	 */
	public static String toHexString(byte buf[],int size) {
		final StringBuilder retVal = new StringBuilder(buf.length * 3);
		Formatter mFmt = new Formatter(retVal);
		for (int i = 0; i < size; i++) {
			if(i<size-1)
				mFmt.format("%02X:", buf[i]);
			else
				mFmt.format("%02X", buf[i]);
		}
		mFmt.close();

		return retVal.toString();
	}
	
	static String toHexString(byte buf[], boolean reverse){
		final StringBuilder retVal = new StringBuilder(buf.length * 3);
		Formatter mFmt = new Formatter(retVal);
		if (!reverse)
		{
			for (int i = 0; i < buf.length; i++) {
				if (i < buf.length - 1)
					mFmt.format("%02X:", buf[i]);
				else
					mFmt.format("%02X", buf[i]);
			}
		}
		else{
			// In reverse order {0x01, 0x02} gives "02:01".
			for(int i = buf.length -1; i>=0;i--) {
				if(i > 0)
					mFmt.format("%02X:", buf[i]);
				else
					mFmt.format("%02X", buf[i]);
			}
		}
		mFmt.close();
		return retVal.toString();
	}

	/**
	 * Skips any non-hex character such as ':' and pairs the digits: the first sets the high nibble
	 * and the second adds the low one, so "0A:FF" fills {0x0A, 0xFF} and returns 2. A trailing odd
	 * digit is stored as a high nibble but not counted.
	 */
	public static int hexToBytes(String from, byte[] to) {

		if (from != null) {
			int length = 0;
			boolean full = false;

			for (int i = 0; i < from.length(); i++) {
				if ((from.charAt(i) >= '0' && from.charAt(i) <= '9')
						|| (from.charAt(i) >= 'a' && from.charAt(i) <= 'f')
						|| (from.charAt(i) >= 'A' && from.charAt(i) <= 'F')) {
					if (full) {
						to[length] += (byte) Character.digit(from.charAt(i), 16);
						length += 1;
					} else {
						to[length] = (byte) (Character.digit(from.charAt(i),16) << 4);
					}
					full = !full;
				}
			}
			return length;
		}
		return 0;
	}

	/**
	 * Checks only that every character is printable ASCII, space (040) through '~' (0176); it does
	 * not test for hex digits.
	 */
	public static boolean isHexString(String value) {
		if (value == null)
			return false;
		int i = 0, len = value.length();
		while (i < len) {
			if (!isPrintable(value.charAt(i)))
				return false;
			i++;
		}
		return true;
	}

	public static byte intToByte(int res) {
		return (byte) (res & 0xff);
	}

	public static byte shortToByte(short res) {
		return (byte) (res & 0xff);
	}

	/**
	 * (0x12, 0x34) gives 0x1234. With both bytes 0xFF this gives -1, while bytesToInt masks both
	 * bytes and gives 65535.
	 */
	public static short bytesToShort(byte aByte, byte bByte) {
		return (short) ((aByte << 8) + (bByte & 0xff));
	}

	private static boolean isPrintable(char c) {
		return c >= 040 && c < 0177;
	}

	public static byte intHighByte(int res) {
		return (byte) (res >> 8);
	}

	public static byte shortHighByte(short res) {
		return (byte) (res >> 8);
	}

	public static int bytesToInt(byte aByte, byte bByte) {
		return ((aByte & 0xff) << 8) + (bByte & 0xff);
	}
}
