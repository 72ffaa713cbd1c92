package com.calrovia.ble.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Byte conversions of the device protocol. Multi-byte values are little-endian unless an order
 * is given; floats go out in the IEEE-11073 FLOAT (32-bit) and SFLOAT (16-bit) formats with two
 * decimals (exponent -2).
 */
public class ByteUtil {

	/** IEEE-11073 32-bit FLOAT: exponent -2 in the high byte, 24-bit mantissa value*100. */
	public static int encodeFloat(float value) {
		int mantissa = Math.round(value * 100);
		return (-2 << 24) | (mantissa & 0xFFFFFF);
	}

	public static byte[] toBytes(int value) {
		return intToBytes(value, ByteOrder.LITTLE_ENDIAN);
	}

	/** IEEE-11073 16-bit SFLOAT: exponent -2 in the high nibble, 12-bit mantissa value*100. */
	public static byte[] toBytes(float value) {
		int mantissa = Math.round(value * 100) & 0x0FFF;
		int sfloat = (0xE << 12) | mantissa;
		return new byte[]{(byte) sfloat, (byte) (sfloat >> 8)};
	}

	public static byte[] floatToBytes(float value) {
		return toBytes(encodeFloat(value));
	}

	public static byte[] intToBytes(int value, ByteOrder order) {
		return ByteBuffer.allocate(4).order(order).putInt(value).array();
	}

	public static byte[] stringToBytes(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}

	/** Little-endian unsigned value of up to four bytes. */
	public static int toInt(byte[] bytes) {
		int value = 0;
		for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	public static short toShort(byte[] bytes, ByteOrder order) {
		return ByteBuffer.wrap(bytes, 0, 2).order(order).getShort();
	}
}
