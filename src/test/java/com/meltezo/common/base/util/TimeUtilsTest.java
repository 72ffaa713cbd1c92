package com.meltezo.common.base.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

/**
 * The ten-digit timestamp signed into the cloud requests is written in ASCII digits whatever the phone's locale.
 */
public class TimeUtilsTest {

    @Test
    public void timestampUsesAsciiDigitsInAnArabicLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            String stamp = TimeUtils.getTenTimeStamp();
            assertTrue(stamp, stamp.matches("[0-9]{10}"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
