package com.xtremeprog.sdk.ble;

/**
 * Stand-in for the xtremeprog BLE SDK with the body-scale codec (com.xtremeprog.sdk.ble, a vendor jar no registry serves): the scale's frame codec. Its result and user-frame layouts are the vendor's and not public: hex formatting is
 * real, a weight frame is only read, a result frame decodes to null (the SDK's "could not decode"), and the user
 * frame is empty, so nothing is sent.
 */
public class ScalesUtils {

    public static String bytesToHexString(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static void parseWeight(byte[] data) {
    }

    public static EvaluationResultBean decodeUpdata(byte[] data, User user) {
        return null;
    }

    public static byte[] packageDownData(User user) {
        return new byte[0];
    }
}
