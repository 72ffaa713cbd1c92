/*
 * Formats a double to one decimal place as a string, either rounding half up or cutting toward
 * zero.
 */
package com.quaridor;

import java.math.BigDecimal;

public class StringUtil {
    public static String formatHalfUp(double num){
        // new BigDecimal(double) keeps the exact binary value. So 2.25 rounds to "2.3", but 0.15,
        // which is stored slightly below 0.15, gives "0.1".
        BigDecimal bDecimal=new BigDecimal(num).setScale(1, BigDecimal.ROUND_HALF_UP);
        return bDecimal.toString();
    }
    public static String formatDown(double num){
        // ROUND_DOWN drops the extra digits toward zero. For example, -1.99 gives "-1.9".
        BigDecimal bDecimal=new BigDecimal(num).setScale(1, BigDecimal.ROUND_DOWN);
        return bDecimal.toString();
    }
}
