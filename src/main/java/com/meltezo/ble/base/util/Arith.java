package com.meltezo.ble.base.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for readings (no binary rounding, 36.6 - 36.5 is 0.1).
 */
public class Arith {
    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
