package com.wellarix.ble;

/**
 * CRC-8 (polynomial x^8 + x^2 + x + 1, initial value 0) of the frames BleCommUtil builds and checks.
 */
public class CRC {

	private static final int POLYNOMIAL = 0x07;

	/**
	 * @param data   frame bytes
	 * @param offset first byte covered
	 * @param length number of bytes covered
	 */
	public static byte calculate(byte[] data, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x80) != 0) {
					crc = ((crc << 1) ^ POLYNOMIAL) & 0xFF;
				} else {
					crc = (crc << 1) & 0xFF;
				}
			}
		}
		return (byte) crc;
	}
}
