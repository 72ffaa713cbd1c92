/*
 * Drives the screen that edits the H5 host through its save button and reads the result back from
 * the HostManager singleton. setUp records the host in force before the test, and restore writes
 * it back afterwards. Without that, a host saved here would outlive the test and change the URLs
 * of later tests.
 */
package com.calsalio.slznapp.ui.activity.test;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test screen that sets the H5 (manage) host the app's pages are built on. */
@RunWith(RobolectricTestRunner.class)
public class ChangeH5HostScreenTest {
    private String before;

    @Before
    public void setUp() {
        // The native library folder is pointed at the files folder before AppDelegate.init runs,
        // because Robolectric's application info leaves it unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        before = HostManager.getInstance().getH5Host();
    }

    @After
    public void restore() {
        HostManager.getInstance().setH5Host(before);
    }

    @Test
    public void aSavedHostIsTrimmedAndBlankOnesAreRefused() {
        ChangeH5HostActivity screen = Robolectric.buildActivity(ChangeH5HostActivity.class).setup().get();
        EditText host = screen.findViewById(R.id.et_host);
        // The field opens filled with the host currently in force.
        assertEquals(before, host.getText().toString());

        // Whitespace alone must be refused, so after the save the host is still the recorded one.
        host.setText("   ");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(before, HostManager.getInstance().getH5Host());

        // Leading and trailing spaces are dropped before saving, and getH5Url then joins the
        // trimmed host and the path with nothing between them.
        host.setText("  https://cms.test.example ");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("https://cms.test.example/chome/x", HostManager.getInstance().getH5Url("/chome/x"));
    }
}
