package com.calsalio.appliances.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Record values shown rounded half-up to two decimals. */
public class NumberUtilTest {

    @Test
    public void aThirdDecimalFiveRoundsUp() {
        assertEquals("2.68", NumberUtil.handleNum(null, 2.675));
        assertEquals("56.79", NumberUtil.handleNum(null, 56.785));
    }
}
