package com.yc.pedometer.sdk;

import android.content.Context;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): commands to the band. No band is connected here: every command is refused (false); hex parsing is real.
 */
public class WriteCommandToBLE {

    private static WriteCommandToBLE instance;

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (instance == null) {
            instance = new WriteCommandToBLE();
        }
        return instance;
    }

    public static byte[] hexString2Bytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public boolean sendAPDUToBLE(byte[] apdu) {
        return false;
    }

    public boolean closeBLEchannel() {
        return false;
    }

    public boolean sendQQWeChatVibrationCommand(int times) {
        return false;
    }

    public boolean sendRateTestCommand(int mode) {
        return false;
    }

    public boolean sendStepLenAndWeightToBLE(int stepLen, int weight, int sex, int goalSteps, boolean vibrationAnswer,
                                             boolean antiLostAlert, int wearPosition) {
        return false;
    }

    public boolean syncAllStepData() {
        return false;
    }

    public boolean syncAllSleepData() {
        return false;
    }

    public boolean syncAllRateData() {
        return false;
    }
}
