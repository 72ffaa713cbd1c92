/*
 * Initializes the log record with the application and writes lines at several levels and tags. It
 * then flushes, reads the log file back as UTF-8 and checks which lines are present and in what
 * "L/Tag: message" form. tearDown clears the record and restores VERBOSE so the level change can't
 * reach other tests.
 */
package com.calsalio.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogcTest {

    @After
    public void tearDown() {
        HetLogRecord.getInstance().clear();
        Logc.setLogLevel(Logc.LogLevel.VERBOSE);
    }

    @Test
    public void taggedLinesGoToLogFileByLevel() throws Exception {
        HetLogRecord.getInstance().init(RuntimeEnvironment.getApplication());
        Logc.info("Net", "request sent");
        Logc.e("Bind", "failed");
        Logc.debug("hidden debug");          // debug lines are not written by default
        Logc.info("kept anyway", true);     // the save flag writes whatever the level switch says
        Logc.setLogLevel(Logc.LogLevel.ERROR);
        Logc.warn("below level");
        // The file is read only after flush, so the check sees every line handed over before it.
        HetLogRecord.getInstance().flush();
        File file = HetLogRecord.getInstance().getLogFile();
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("I/Net: request sent"));
        assertTrue(text.contains("E/Bind: failed"));
        // A line without its own tag is written under the calling class's simple name, LogcTest
        // here.
        assertTrue(text.contains("I/LogcTest: kept anyway"));
        assertFalse(text.contains("hidden debug"));
        assertFalse(text.contains("below level"));
    }
}
