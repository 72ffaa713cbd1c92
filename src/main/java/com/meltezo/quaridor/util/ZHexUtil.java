package com.meltezo.quaridor.util;

public class ZHexUtil {

	/**
	 * Used to build output as Hex
	 */
	private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Used to build output as Hex
	 */
	private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Converts an array of bytes into an array of characters representing the
	 * hexadecimal values of each byte in order. The returned array will be
	 * double the length of the passed array, as it takes two characters to
	 * represent any given byte.
	 * 
	 * @param data
	 *            a byte[] to convert to Hex characters
	 * @return A char[] containing lower-case hexadecimal characters
	 */
	public static char[] encodeHex(final byte[] data) {
		// The one-argument forms default to lower case. Callers that want upper case pass false or
		// upper-case the result.
		return encodeHex(data, true);
	}

	/**
	 * Converts an array of bytes into an array of characters representing the
	 * hexadecimal values of each byte in order. The returned array will be
	 * double the length of the passed array, as it takes two characters to
	 * represent any given byte.
	 * 
	 * @param data
	 *            a byte[] to convert to Hex characters
	 * @param toLowerCase
	 *            <code>true</code> converts to lowercase,
	 *            <code>false</code> to uppercase
	 * @return A char[] containing hexadecimal characters in the selected case
	 */
	public static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
		return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
	}

	protected static char[] encodeHex(final byte[] data,
			final char[] toDigits) {
		// Null input gives null output rather than an empty array.
		if (data == null) {
			return null;
		}
		final int l = data.length;
		final char[] out = new char[l << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			// Masking before the unsigned shift keeps negative bytes in range, so 0xE4 yields 'e'
			// then '4'.
			out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
			out[j++] = toDigits[0x0F & data[i]];
		}
		return out;
	}

	public static String encodeHexString(final byte[] data) {
		return encodeHexString(data, true);
	}


	public static String encodeHexString(final byte[] data,
			final boolean toLowerCase) {
		return encodeHexString(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
	}


	protected static String encodeHexString(final byte[] data,
			final char[] toDigits) {
		return new String(encodeHex(data, toDigits));
	}


	public static String toHexStringCompact(byte[] data) {
		return toHexString(data, false);
	}

	
	public static String toHexString(byte[] data, boolean prependSpaces) {
		// Null or empty input gives null, not "".
		if ((data == null) || (data.length < 1)) {
			return null;
		}

		StringBuilder hexString = new StringBuilder();

		for (int i = 0; i < data.length; i++) {
			// Masking maps a negative byte into 0..255, so -1 becomes 255 and prints as "ff". A
			// single digit is padded, so 0x0A prints as "0a". The trailing space added with
			// prependSpaces is removed by trim.
			String subHex = Integer.toHexString(data[i] & 0x000000FF);
			if (subHex.length() == 1) {
				subHex = "0" + subHex;
			}
			hexString.append(subHex);
			if (prependSpaces) {
				hexString.append(" ");
			}
		}
		return hexString.toString().trim();
	}

	/**
	 * Either case is accepted, since Character.digit handles both. An odd length or a non-hex
	 * character throws RuntimeException, and the message names the character and its index.
	 */
	public static byte[] decodeHex(final char[] data) {

		final int len = data.length;

		if ((len & 0x01) != 0) {
			throw new RuntimeException("Odd number of characters.");
		}

		final byte[] out = new byte[len >> 1];

		int j = 0;
		// two characters form the hex value.

		for (int i = 0; i < len; j++) {
			int f = hexDigitValue(data[i], i) << 4;
			i++;
			f = f | hexDigitValue(data[i], i);
			i++;
			out[j] = (byte) (f & 0xFF);
		}
		return out;
	}

	
	protected static int hexDigitValue(final char c, final int index) {
		final int d = Character.digit(c, 16);
		if (d == -1) {
			throw new RuntimeException("Illegal hexadecimal character " + c
					+ " at index " + index);
		}
		return d;
	}
	
	

	public static byte[] decodeHexString(String hex) {

		// Null or empty input returns null. With an odd length the last character is dropped.
		if (hex == null || hex.equals("")) {
			return null;
		}
		// Upper-casing first lets lower-case input match the upper-case table in hexCharToNibble.
		hex = hex.toUpperCase();
		int byteLen = hex.length() / 2;
		char[] chars = hex.toCharArray();
		byte[] bytes = new byte[byteLen];
		for (int i = 0; i < byteLen; i++) {
			int pos = i * 2;
			bytes[i] = (byte) (hexCharToNibble(chars[pos]) << 4 | hexCharToNibble(chars[pos + 1]));
		}

		return bytes;

	}

	public static byte hexCharToNibble(char ch) {

		// Returns -1 for any character outside 0-9 and A-F.
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	public static String byteToHex(byte[] data,int index){
		// Always returns two lower-case digits for the byte at index. The index must lie within
		// data.
		return toHexStringCompact(new byte[]{data[index]});
	}

	/**
	 * maxLen must not exceed data.length. Output is upper case with no separators, so {0x0A, 0xFF}
	 * with maxLen 2 gives "0AFF".
	 */
	public static String toUpperHex(byte[] data, int maxLen) {

		String tempStr = "";
		for (int i = 0; i < maxLen; i++) {

			String ss = Integer.toHexString(data[i] & 0xFF);

			if (ss.length() == 1) {
				ss = "0" + ss;
			}

			tempStr = tempStr + ss.toUpperCase();
		}

		return tempStr;
	}

	/**
	 * With an odd length the last character stands alone, so "ABC" gives "AB" and "C". Each piece
	 * is also printed to standard output.
	 */
	public static String[] splitHexPairs(String original) {

		char[] chars = original.toCharArray();
		int len = chars.length / 2;
		int leftNumber = chars.length % 2;
		String[] strs = new String[len + leftNumber];

		for (int i = 0; i < len; i++) {
			int index = i * 2;
			strs[i] = chars[index] + "" + chars[index + 1];
		}
		if (leftNumber == 1) {
			strs[len] = chars[chars.length - 1] + "";
		}

		for (String str : strs) {
			System.out.println(str);
		}

		return strs;

	}
}
