package com.eltetix.bean;

/**
 * Converts the thermometer's raw 16-bit history value to degrees Celsius. The device sends the
 * temperature in hundredths of a degree (3650 is 36.50 ℃).
 */
public class ParsingXls {

    public static double getTemper(int raw) {
        return raw / 100.0;
    }
}
