package com.calsalio.appliances.common.utils;

import android.content.Context;

import com.calsalio.appliances.common.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts for record values: whole numbers without ".0", large values in units of ten thousand.
 */
public class NumberUtil {
    private static final double TEN_THOUSAND = 10000;

    /**
     * The value's text without a trailing ".0": 12.0 gives "12", 12.5 gives "12.5".
     */
    public static String doubleTrans(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * A record value for display, rounded to two decimals with trailing zeros dropped; from ten
     * thousand on in units of ten thousand (12345.678 -> "1.23" + R.string.miriade; 56.789 -> "56.79").
     */
    public static String handleNum(Context context, double value) {
        if (Math.abs(value) >= TEN_THOUSAND) {
            return round(value / TEN_THOUSAND) + context.getString(R.string.miriade);
        }
        return round(value);
    }

    private static String round(double value) {
        return doubleTrans(BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue());
    }
}
