package cn.galvilio.icdevicemanager.common;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Helpers of the scale SDK: hex dumps, JSON dumps and unit conversion with the scale's precision.
 */
public class ICCommon {
    private static final double KG_TO_LB = 2.2046226;

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static String toHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static String dataToString(byte[] data) {
        return bytesToHex(data);
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    public static String toJsonString(Object obj) {
        return toJson(obj);
    }

    public static String listToString(List<?> list) {
        return toJson(list);
    }

    /** Rounds a value half up to the given number of decimals. */
    public static double roundValue(double value, int precision) {
        return BigDecimal.valueOf(value).setScale(Math.max(precision, 0), RoundingMode.HALF_UP).doubleValue();
    }

    /** Converts kilograms to pounds, rounded to the given number of decimals. */
    public static double kgToLb(double kg, int precision) {
        return roundValue(kg * KG_TO_LB, precision);
    }
}
