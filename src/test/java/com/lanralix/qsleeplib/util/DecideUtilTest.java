/*
 * Checks DecideUtil's respiratory band at age 30: rates 7 and 9 count as normal, while 10 already
 * falls outside it.
 */
package com.lanralix.qsleeplib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DecideUtilTest {

    @Test
    public void adultRespiratoryBandKeepsItsLimits() {
        assertTrue(DecideUtil.isNormalRespiratoryRateForAge(30, 7));
        assertTrue(DecideUtil.isNormalRespiratoryRateForAge(30, 9));
        assertFalse(DecideUtil.isNormalRespiratoryRateForAge(30, 10));
    }
}
