/*
 * Checks under Robolectric that the application has the package com.calsalio.slznapp, that its
 * app_name resolves to "SLZN", and that an AppCompat style from the library's R class has an ID.
 */
package com.calsalio.slznapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's job: aapt's resource package and R classes reach Robolectric, with the manifest's package. */
@RunWith(RobolectricTestRunner.class)
public class BuildSetupTest {
    @Test
    public void resourcesOfTheAppAndItsLibrariesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.calsalio.slznapp", app.getPackageName());
        assertEquals("SLZN", app.getString(R.string.app_name));
        // A zero ID would mean the library resource got no ID.
        assertNotEquals(0, androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
    }
}
