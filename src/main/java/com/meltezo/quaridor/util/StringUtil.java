package com.meltezo.quaridor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text of the Quaridor readings.
 */
public class StringUtil {

    /**
     * Glucose in mmol/L with one decimal, rounded half up (5.05 gives "5.1").
     */
    public static String formatGlucoseValue(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Temperature in °C with two decimals, rounded half up (37.02 gives "37.02").
     */
    public static String formatTemperatureValue(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
