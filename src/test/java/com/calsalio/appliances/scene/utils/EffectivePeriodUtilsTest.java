package com.calsalio.appliances.scene.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scene's 生效时段 as EffectivePeriodActivity stores it ("<value>;重复") reads back as its word. */
@RunWith(RobolectricTestRunner.class)
public class EffectivePeriodUtilsTest {

    @Test
    public void readsTheStoredPeriod() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("工作日", EffectivePeriodUtils.getEffectivePeriodFlagByValue(context, "workday;重复"));
    }
}
