/*
 * Static helpers that convert int arrays into narrower primitive arrays, and convert between
 * big-endian byte sequences and short, int and long values. Readers start at an offset and read 2,
 * 4 or 8 bytes; writers return new arrays with the most significant byte first, so
 * readInt(intToBytes(v), 0) gives back v.
 */
package com.pelrerex.sdk.util;

public class ByteUtil { 
 
	/**
	 * Each cast keeps only the low 8 bits: 300 becomes 44, and 200 becomes -56.
	 */
	public static byte[] intToByteArray(int[] barr) { 
		byte[] i = new byte[barr.length]; 
		for (int j = 0; j < i.length; j++) { 
			i[j] = (byte) barr[j]; 
		} 
		return i; 
	} 
 
	/**
	 * Keeps the low 16 bits, so 70000 becomes 4464.
	 */
	public static short[] intToShortArray(int[] barr) { 
		short[] i = new short[barr.length]; 
		for (int j = 0; j < i.length; j++) { 
			i[j] = (short) barr[j]; 
		} 
		return i; 
	} 
 
	/**
	 * Keeps the low 16 bits as an unsigned char, so -1 becomes 65535.
	 */
	public static char[] intToCharArray(int[] barr) { 
		char[] i = new char[barr.length]; 
		for (int j = 0; j < i.length; j++) { 
			i[j] = (char) barr[j]; 
		} 
		return i; 
	} 
 
	/**
	 * 字节数组转换成整型
	 */
	public static int readInt(byte[] bytes, int startPos) {
		int a, b, c, d;
		// Masking with 0xFF stops sign extension, so bytes FF FF FF FE give -2; four bytes must
		// exist from startPos.
		a = (bytes[startPos++] & 0xFF) << 24;
		b = (bytes[startPos++] & 0xFF) << 16;
		c = (bytes[startPos++] & 0xFF) << 8;
		d = bytes[startPos++] & 0xFF;
		return (a | b | c | d);
	}

	/**
	 * 字节数组转换为长整型
	 */
	public static long readLong(byte[] bytes, int startPos) {
		long a, b, c, d, e, f, g, h;
		a = (bytes[startPos++] & 0xFF);
		// Each byte is widened to long before shifting, because an int shift by 56 would use only
		// the low five bits of the distance.
		a = a << 56;
		b = (bytes[startPos++] & 0xFF);
		b = b << 48;
		c = (bytes[startPos++] & 0xFF);
		c = c << 40;
		d = (bytes[startPos++] & 0xFF);
		d = d << 32;
		e = (bytes[startPos++] & 0xFF);
		e = e << 24;
		f = (bytes[startPos++] & 0xFF);
		f = f << 16;
		g = (bytes[startPos++] & 0xFF);
		g = g << 8;
		h = (bytes[startPos++] & 0xFF) << 0;
		return (a | b | c | d | e | f | g | h);
	}

	/**
	 * int转换成字节数组
	 */
	static public byte[] intToBytes(int value) {
		byte[] result = new byte[4];
		long temp = value & 0xFFFFFFFFL;
		result[0] = (byte) ((temp >> 24) & 0xFF);
		result[1] = (byte) ((temp >> 16) & 0xFF);
		result[2] = (byte) ((temp >> 8) & 0xFF);
		result[3] = (byte) ((temp >> 0) & 0xFF);
		return result;
	}

	/**
	 * 长整型转换成字节数组
	 */
	static public byte[] longToBytes(long value) {
		byte[] result = new byte[8];
		long temp = value;
		result[0] = (byte) ((temp >> 56) & 0xFF);
		result[1] = (byte) ((temp >> 48) & 0xFF);
		result[2] = (byte) ((temp >> 40) & 0xFF);
		result[3] = (byte) ((temp >> 32) & 0xFF);
		result[4] = (byte) ((temp >> 24) & 0xFF);
		result[5] = (byte) ((temp >> 16) & 0xFF);
		result[6] = (byte) ((temp >> 8) & 0xFF);
		result[7] = (byte) ((temp >> 0) & 0xFF);
		return result;
	}

	/**
	 * short转换成字节数组
	 */
	static public byte[] shortToBytes(short value) {
		byte[] result = new byte[2];
		// The low two bytes are taken high byte first, so -2 gives FF FE.
		int low = value & 0xFFFFFFFF;
		result[0] = (byte) ((low >> 8) & 0xFF);
		result[1] = (byte) ((low >> 0) & 0xFF);
		return result;
	}

	/**
	 * 字节数组转换为短整型
	 */
	public static short readShort(byte[] bytes, int startPos) {
		int a, b;
		a =  (bytes[startPos] & 0xFF) << 8;
		b =  (bytes[startPos + 1] & 0xFF) << 0;
		// The cast back to short restores the sign, so bytes FF FE give -2.
		return (short) (a | b);
	}
}
