/*
 * Checks that roundValue rounds half up, even for 1.005, whose double value lies just below 1.005.
 */
package cn.galvilio.icdevicemanager.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ICCommonTest {

    @Test
    public void roundValue_roundsDecimalHalvesUp() {
        assertEquals(72.4, ICCommon.roundValue(72.35, 1), 0);
        assertEquals(1.01, ICCommon.roundValue(1.005, 2), 0);
    }
}
