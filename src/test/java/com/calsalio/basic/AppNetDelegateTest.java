/*
 * Checks that AppNetDelegate.getHttpVersion returns the http_version string resource after
 * initOkHttp, and returns the static httpPrefix instead once that is set.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.basic.net.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppNetDelegateTest {

    @After
    public void tearDown() {
        // httpPrefix is static, so it is reset to null here to keep the override from reaching
        // other tests.
        AppNetDelegate.httpPrefix = null;
    }

    @Test
    public void httpVersionComesFromResourceUnlessOverridden() {
        Application app = RuntimeEnvironment.getApplication();
        AppNetDelegate.initOkHttp(app);
        assertEquals(app.getString(R.string.http_version), AppNetDelegate.getHttpVersion());
        AppNetDelegate.httpPrefix = "v9";
        assertEquals("v9", AppNetDelegate.getHttpVersion());
    }
}
