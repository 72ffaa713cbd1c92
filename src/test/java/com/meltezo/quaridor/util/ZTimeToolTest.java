/*
 * Checks that parseToEpochSeconds reads text matching the pattern as UTC+8 wall-clock time, and
 * yields an empty string rather than throwing when the text does not match the pattern.
 */
package com.meltezo.quaridor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZTimeToolTest {

    @Test
    public void parseToEpochSecondsReadsGmt8TimeAndGivesEmptyForTextOffThePattern() {
        assertEquals("1700000000", ZTimeTool.parseToEpochSeconds("yyyy-MM-dd HH:mm:ss", "2023-11-15 06:13:20"));
        assertEquals("", ZTimeTool.parseToEpochSeconds("yyyy-MM-dd HH:mm:ss", "15/11/2023"));
    }
}
