package com.evmero.protocol.util;

import java.math.BigDecimal;

/**
 * Distance and calories from a step count and the wearer's height. The step length is 0.45 times
 * the height, or 0.415 times with the band's newer step algorithm (isCalcNew); calories are 62 kcal
 * per km walked.
 */
public class SportUtil {
    private static final double STEP_FACTOR = 0.45;
    private static final double STEP_FACTOR_NEW = 0.415;
    private static final double KCAL_PER_KM = 62.0;

    /**
     * value rounded half up to scale decimals, e.g. round(1.2345, 2) gives 1.23.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static double distanceKm(int step, double height, boolean isCalcNew) {
        double stepLengthCm = height * (isCalcNew ? STEP_FACTOR_NEW : STEP_FACTOR);
        return step * stepLengthCm / 100000.0;
    }

    /**
     * Distance in km, rounded to scale decimals; e.g. 10000 steps at 170 cm give 7.65.
     */
    public static double getDistance(int step, double height, int scale, boolean isCalcNew) {
        return round(distanceKm(step, height, isCalcNew), scale);
    }

    /**
     * Calories in kcal, one decimal.
     */
    public static double calculateKcal(int step, double height, boolean isCalcNew) {
        return round(distanceKm(step, height, isCalcNew) * KCAL_PER_KM, 1);
    }
}
