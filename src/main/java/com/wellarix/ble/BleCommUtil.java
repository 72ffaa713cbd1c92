/*
 * Frames and checks byte packets laid out as command byte, length byte (payload size plus one),
 * payload, then a CRC.calculate checksum of the bytes before it. isSegmentCrcValid checks a
 * second, marker-terminated checksum inside reassembled buffers.
 */
package com.wellarix.ble;

public class BleCommUtil {

	public static final byte    NULL_CODE = 0x00;
	public static final char    RESPONSE_BIT = (char) 0b10000000;


	public static byte[] buildCommand(byte cmd) {
		byte[] data = new byte[3];
		data[0] = cmd;
		data[1] = 0x01;
		// No payload, so the length byte is 1.
		data[2] = CRC.calculate(data, 0, data.length - 1);

		return data;
	}


	/**
	 * <p>创建帧</p>
	 */
	public static byte[] buildFrame(byte cmd, byte[] looseData) {
		byte[] data = new byte[looseData.length + 2 + 1];

		data[0] = cmd;
		data[1] = (byte) ((looseData.length + 1) & 0xFF);;

		for (int i = 0; i < looseData.length; ++i) {
			data[i + 2] = looseData[i];
		}

		data[data.length - 1] = CRC.calculate(data, 0, data.length - 1);
		return data;
	}


    /**
     * 反转帧中的负载字节
     */
    public static byte[] reversePayload(byte[] looseData) {
        int size = 0;
        if (looseData.length >= 2) {
            // The payload length is the length byte minus one, floored at 0 and capped at the
            // bytes after the header. A short or overstated frame then gives a shorter result
            // instead of an index error.
            size = Math.min(Math.max(looseData[1] - 1, 0), looseData.length - 2);
        }
        byte[] data = new byte[size];

        // 由于除去CRC
        int target = data.length + 1;
        for (int i = 0; i < data.length; ++i) {
            data[i] = looseData[target - i];
        }

        return data;
    }


	public static boolean isCrcValid(byte[] looseData) {
		if (looseData == null || looseData.length < 2) {
			return false;
		}

		// Byte comparisons are signed, so a length byte of 0x80 or more reads as negative and is
		// rejected.
		if (looseData[1] < 1 || looseData[1] + 2 > looseData.length) {
			return false;
		}

		int length = looseData[1] + 2;
		byte crc = CRC.calculate(looseData, 0, length - 1);

		// The command byte's 0x80 bit must also be clear.
		if (crc == looseData[length - 1] && (looseData[0] & RESPONSE_BIT) == 0) {
			return true;
		}

		return false;
	}


	public static boolean isSegmentCrcValid(byte[] looseData){
		if (looseData == null || looseData.length == 0) {
			return false;
		}

		// The segment CRC covers every byte up to and including the 5A A5 marker and sits in the
		// byte right after it. The marker starts on a two-byte sample boundary (4 hex characters).
		String hex = ByteUtil.bytesToHex(looseData);
		int markerPos = hex.indexOf("5AA5");
		// indexOf can match across a byte boundary at an odd hex offset, so the search continues
		// until the match sits on a four-character boundary.
		while (markerPos > 0 && markerPos % 4 != 0) {
			markerPos = hex.indexOf("5AA5", markerPos + 1);
		}
		if (markerPos < 0) {
			return false;
		}
		int hexLength = markerPos / 2;

		// A marker with no room for the checksum byte after it fails.
		if (2 + hexLength >= looseData.length) {
			return false;
		}

		byte[] data = new byte[2 + hexLength];
		for (int i = 0; i < data.length; ++i) {
			data[i] = looseData[i];
		}

		if (CRC.calculate(data, 0, data.length) == looseData[data.length]) {
			return true;
		}

		return false;
	}
}
