/*
 * Builds outgoing request and set frames and turns validated response frames into display strings.
 * Requests without a payload go through BleCommUtil.buildCommand, and set commands go through
 * buildFrame. decodeFrame first checks the frame with BleCommUtil.isCrcValid, then switches on the
 * command byte to a private parser. Many parsers reverse the payload bytes and return them as hex;
 * others read the payload as a float, a timestamp, a scaled temperature, a percentage or a
 * word-swapped code. The parsers for the six set commands share one static failure counter, so
 * their results depend on earlier responses.
 */
package com.wellarix.ble;

import java.text.DecimalFormat;

public class BleBaseInfoUtil {

	/**
	 * Command bytes that decodeFrame matches against a frame's first byte. CMD_64 has no case
	 * there, so a frame starting with it decodes as invalid data.
	 */
	public static final byte    CMD_0        = 0x00;
    public static final byte    CMD_1        = 0x01;
    public static final byte    CMD_2        = 0x02;
    public static final byte    CMD_3        = 0x03;
    public static final byte    CMD_4        = 0x04;
    public static final byte    CMD_5        = 0x05;
    public static final byte    CMD_6        = 0x06;
    public static final byte    CMD_13       = 0x0D;
    public static final byte    CMD_14       = 0x0E;
    public static final byte    CMD_7        = 0x07;
    public static final byte    CMD_8        = 0x08;
    public static final byte    CMD_9        = 0x09;
    public static final byte    CMD_11       = 0x0B;

    public static final byte    CMD_64       = 0x40;

    public static final byte    CMD_69       = 0x45;
    public static final byte    CMD_70       = 0x46;
    public static final byte    CMD_77       = 0x4D;
    public static final byte    CMD_78       = 0x4E;
    public static final byte    CMD_71       = 0x47;
    public static final byte    CMD_72       = 0x48;


	/**
	 * Wraps a caller-supplied payload in a frame: CMD_69, a length byte equal to payload size plus
	 * one, the payload, then a trailing checksum. The other packCmd methods differ only in the
	 * command byte.
	 */
	public static byte[] packCmd69(byte[] data) {
		return BleCommUtil.buildFrame(CMD_69, data);
	}

	public static byte[] packCmd70(byte[] data) {
		return BleCommUtil.buildFrame(CMD_70, data);
	}

	public static byte[] packCmd77(byte[] data) {
		return BleCommUtil.buildFrame(CMD_77, data);
	}

	public static byte[] packCmd78(byte[] data) {
		return BleCommUtil.buildFrame(CMD_78, data);
	}

	public static byte[] packCmd71(byte[] data) {
		return BleCommUtil.buildFrame(CMD_71, data);
	}

	public static byte[] packCmd72(byte[] data) {
		return BleCommUtil.buildFrame(CMD_72, data);
	}

    /**
     * Returns a three-byte request: the command, length byte 1 (no payload) and the checksum. The
     * other requestCmd methods differ only in the command byte.
     */
    public static byte[] requestCmd0() {
        return BleCommUtil.buildCommand(CMD_0);
    }

    public static byte[] requestCmd1() {
        return BleCommUtil.buildCommand(CMD_1);
    }

    public static byte[] requestCmd2() {
        return BleCommUtil.buildCommand(CMD_2);
    }

    public static byte[] requestCmd3() {
        return BleCommUtil.buildCommand(CMD_3);
    }

    public static byte[] requestCmd4() {
        return BleCommUtil.buildCommand(CMD_4);
    }

    public static byte[] requestCmd5() {
        return BleCommUtil.buildCommand(CMD_5);
    }

    public static byte[] requestCmd6() {
        return BleCommUtil.buildCommand(CMD_6);
    }

    public static byte[] requestCmd13() {
        return BleCommUtil.buildCommand(CMD_13);
    }

    public static byte[] requestCmd14() {
        return BleCommUtil.buildCommand(CMD_14);
    }

    public static byte[] requestCmd7() {
        return BleCommUtil.buildCommand(CMD_7);
    }

    public static byte[] requestCmd8() {
        return BleCommUtil.buildCommand(CMD_8);
    }

    public static byte[] requestCmd9() {
        return BleCommUtil.buildCommand(CMD_9);
    }

    public static byte[] requestCmd11() {
        return BleCommUtil.buildCommand(CMD_11);
    }



    /**
     * Takes the payload (bytes 2 onward, as many as the length byte minus one), reverses it and
     * renders it as hex. A frame 00 03 34 12 crc yields the hex of 12 34. The parseValue methods
     * repeat these exact steps.
     */
    private static String parseHexPayload(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    /**
     * Unlike the hex parsers, this copies the payload in wire order without reversing it and reads
     * a float from offset 0. decodeFrame calls it only after isCrcValid, which guarantees a length
     * byte of at least 1 and a payload that fits the array, so the array size and copy indices
     * stay in range.
     */
    private static String parseFloatValue(byte[] looseData) {
        byte[] value = new byte[looseData[1] - 1];

        for (int i = 0; i < value.length; i++) {
            value[i] = looseData[i + 2];
        }

        return Float.toString(ByteUtil.bytesToFloat(value, 0));
    }

    private static String parseValue2(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    private static String parseValue3(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    private static String parseValue4(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    /**
     * Reassembles bytes 2 to 5 in reverse order into an int. Frames shorter than six bytes return
     * the invalid-data string instead of throwing.
     */
    private static String parseDateTime(byte[] looseData) {
        if (looseData.length < 6) {
            return "Rcv Invalid data...";
        }

        byte[] dateIntCache = new byte[]{
            looseData[5], looseData[4], looseData[3], looseData[2]
        };

        int dateInt = ByteUtil.bytesToInt(dateIntCache);
        // The cast to long comes before the multiply by 1000, so the product cannot overflow int.
        long time = (long) dateInt * 1000;

        return DateUtil.formatTimestamp(time);
    }

    private static String parseValue6(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    private static String parseValue13(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    private static String parseValue14(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    private static String parseValue7(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    private static String parseRawHex(byte[] looseData) {
        byte[] value = BleCommUtil.reversePayload(looseData);
        return ByteUtil.bytesToHex(value);
    }

    /**
     * Reads the reversed payload as an unsigned hex number and divides by 100 with two decimals.
     * Payload 2C 0B gives 0x0B2C = 2860, returned as 28.60 followed by ℃.
     */
    private static String parseTemperature(byte[] looseData) {
        byte[] valueCache = BleCommUtil.reversePayload(looseData);

        String valueHex = ByteUtil.bytesToHex(valueCache);
        int value = Integer.parseInt(valueHex, 16);

        DecimalFormat df = new DecimalFormat("######0.00");
        String result =  df.format((double) value / 100);
        result += "℃";

        return result;
    }

    private static String parseTemperatureAlt(byte[] looseData) {
        byte[] valueCache = BleCommUtil.reversePayload(looseData);

        String valueHex = ByteUtil.bytesToHex(valueCache);
        int value = Integer.parseInt(valueHex, 16);

        DecimalFormat df = new DecimalFormat("######0.00");
        String result =  df.format((double) value / 100);
        result += "℃";

        return result;
    }

    /**
     * Uses the same hex reading as parseTemperature but without scaling: payload 4B gives 75%.
     */
    private static String parsePercent(byte[] looseData) {
        byte[] valueCache = BleCommUtil.reversePayload(looseData);

        String valueHex = ByteUtil.bytesToHex(valueCache);
        int value = Integer.parseInt(valueHex, 16);

        return String.valueOf(value) + "%";
    }

    /**
     * Swaps the bytes within each of the two 16-bit words at bytes 2–3 and 4–5 but keeps the words
     * in order. Payload 01 02 03 04 renders as the hex of 02 01 04 03.
     */
    private static String parseCode(byte[] looseData) {
        if (looseData.length < 6) {
            return "Rcv Invalid data...";
        }

        byte[] valueCache = new byte[] {
            looseData[3], looseData[2], looseData[5], looseData[4]
        };
        return ByteUtil.bytesToHex(valueCache);
    }

    /**
     * Counts consecutive failed set responses across all six set commands.
     */
    private static int failureCount = 0;

    /**
     * A response with length byte 2 and a first payload byte of 0 counts as a failure. Failures
     * one to three return the set-failed string. The fourth returns the write-error string and
     * restarts the count, so a fifth failure reads as set-failed again. Any other response returns
     * the success string and clears the count.
     */
    private static String checkSetResult(byte[] looseData) {
        if (looseData[1] == 0x02 && looseData[2] == 0x00) {
            ++failureCount;

            if (failureCount < 4) {
                return "isarahSetFailed";
            } else {
                failureCount = 0;
                return "isarahWriteError";
            }
        } else {
            failureCount = 0;

            return "isarahSetSucceed";
        }
    }

    /**
     * Each set command has its own entry point, but all of them call checkSetResult and share its
     * counter, so failures on different commands add up.
     */
    private static String parseSetResult69(byte[] looseData) {
        return checkSetResult(looseData);
    }

    private static String parseSetResult70(byte[] looseData) {
        return checkSetResult(looseData);
    }

    private static String parseSetResult77(byte[] looseData) {
        return checkSetResult(looseData);
    }

    private static String parseSetResult78(byte[] looseData) {
        return checkSetResult(looseData);
    }

    private static String parseSetResult71(byte[] looseData) {
        return checkSetResult(looseData);
    }

    private static String parseSetResult72(byte[] looseData) {
        return checkSetResult(looseData);
    }

    /**
     * Returns null for an empty array and a CRC-error string when isCrcValid rejects the frame.
     * Rejection happens on a bad checksum, a length byte out of range, or the 0x80 bit set in the
     * command byte. An unrecognised command gives the invalid-data string; otherwise the result is
     * the chosen parser's string.
     */
    public static String decodeFrame(byte[] data) {

        if (data.length == 0) {
            return null;
        }

        String value = "";

        // 检查CRC
        if (!BleCommUtil.isCrcValid(data)) {
            value = "Rtd crc error.";
            return value;
        }

        switch (data[0]) {
            case CMD_0:
                value = parseHexPayload(data);
                break;

            case CMD_1:
                value = parseFloatValue(data);
                break;

            case CMD_2:
                value = parseValue2(data);
                break;

            case CMD_3:
                value = parseValue3(data);
                break;

            case CMD_4:
                value = parseValue4(data);
                break;

            case CMD_5:
                value = parseDateTime(data);
                break;

            case CMD_6:
                value = parseValue6(data);
                break;

            case CMD_13:
                value = parseValue13(data);
                break;

            case CMD_14:
                value = parseValue14(data);
                break;

            case CMD_7:
                value = parseValue7(data);
                break;

            case CMD_8:
                value = parseCode(data);
                break;

            case CMD_9:
                value = parseTemperature(data);
                break;

            case CMD_69:
                value = parseSetResult69(data);
                break;

            case CMD_70:
                value = parseSetResult70(data);
                break;

            case CMD_77:
                value = parseSetResult77(data);
                break;

            case CMD_78:
                value = parseSetResult78(data);
                break;

            case CMD_71:
                value = parseSetResult71(data);
                break;

            case CMD_72:
                value = parseSetResult72(data);
                break;

            case CMD_11:
                value = parsePercent(data);
                break;

            default:
                value = "Rcv Invalid data...";
                break;
        }

        return value;
    }
}
