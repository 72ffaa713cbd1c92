/*
 * Checks that InitializeService.start reads the "hostEnvironment" cache entry, and that the host
 * type it then reports selects HostManager's API host. startWith stores a value (or nothing), runs
 * start, applies getHostType and returns getApiHost. backToRelease removes the entry and restores
 * the release type, so no test sees another's environment.
 */
package com.calsalio.slznapp.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.ACache;
import com.calsalio.slznapp.utils.HostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server environment picked in the settings (stored under "hostEnvironment" before the app
 * restarts) is the one the next start talks to; anything unreadable falls back to release.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void backToRelease() {
        ACache.get(context).remove("hostEnvironment");
        HostManager.getInstance().setHostType(HostManager.RELEASE_TYPE);
    }

    private String startWith(String stored) {
        // With null nothing is written, so start sees either no entry (right after backToRelease)
        // or the value from the previous call in the same test.
        if (stored != null) ACache.get(context).put("hostEnvironment", stored);
        InitializeService.start(context);
        HostManager.getInstance().setHostType(InitializeService.getHostType());
        return HostManager.getInstance().getApiHost();
    }

    @Test
    public void theSavedEnvironmentIsUsedOnTheNextStart() {
        // No entry gives release; "2" gives the test host, "1" the pre host and "4" the ELINK
        // host.
        assertEquals(AppGlobalHost.RELEASE_HOST, startWith(null));
        assertEquals(AppGlobalHost.TEST_HOST, startWith("2"));
        assertEquals(AppGlobalHost.PRE_HOST, startWith("1"));
        assertEquals(HostManager.ELINK_HOST, startWith("4"));
    }

    @Test
    public void anUnreadableValueFallsBackToRelease() {
        // Both an unmapped number and a non-numeric string fall back to the release host.
        assertEquals(AppGlobalHost.RELEASE_HOST, startWith("9"));
        assertEquals(AppGlobalHost.RELEASE_HOST, startWith("test"));
    }
}
