/*
 * Runs LogcIntentService's onHandleIntent directly on a Robolectric-built service, against lines
 * written through Logc into a HetLogRecord rooted in the app's files directory. Checks look at the
 * files in the important-log folder and at the next service started on the application shadow.
 * logLevel and uploadLog are static, so tearDown puts both back to INFO and true, and closes the
 * record so the next init starts fresh.
 */
package com.calsalio.bind.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calsalio.bind.service.HeTLogIntentService;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.save.LogConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A failed bind leaves its log: LogcIntentService keeps today's log lines of the set level and up as a bind log
 * in the important-log folder and, with uploading on, hands over to HeTLogIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class LogcIntentServiceTest {

    private Application app;
    /**
     * Root passed to HetLogRecord.init. The bind logs end up under root + "/HetLog/" +
     * LogConstant.IMPORTANT_LOG_DIR.
     */
    private String root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = app.getFilesDir().getAbsolutePath();
        HetLogRecord.getInstance().init(root);
        // Debug logging is switched on so the debug line really reaches the record. Its absence
        // from the bind log then comes from the level filter, not from never being written.
        HetLogRecord.isDebugLogAvailable = true;
    }

    @After
    public void tearDown() {
        HetLogRecord.getInstance().close();
        LogcIntentService.logLevel = Logc.LogLevel.INFO.ordinal();
        HeTLogIntentService.uploadLog = true;
    }

    /**
     * listFiles returns null for a missing folder, and the empty array turns that into a length of
     * 0 instead of a NullPointerException.
     */
    private File[] bindLogs() {
        File[] files = new File(root + "/HetLog/" + LogConstant.IMPORTANT_LOG_DIR).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void keepsTheLinesOfTheLevelAndUpAndHandsThemToTheUpload() throws Exception {
        // One line each at debug, record and error level. With logLevel at INFO, only the last two
        // should survive.
        Logc.debug("Bind", "scanning");
        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "ap connect failed");
        Logc.error("Bind", new IllegalStateException("timeout"));
        LogcIntentService.logLevel = Logc.LogLevel.INFO.ordinal();

        LogcIntentService service = Robolectric.buildService(LogcIntentService.class).create().get();
        // onHandleIntent is called synchronously instead of through startService, so the bind log
        // is on disk when it returns.
        service.onHandleIntent(new Intent());

        File[] logs = bindLogs();
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertFalse(text, text.contains("scanning"));
        // A recorded tag line is written at info level, prefixed "I/" with the tag name.
        assertTrue(text, text.contains("I/DEVICE_BIND_ERROR: ap connect failed"));
        assertTrue(text, text.contains("E/Bind: java.lang.IllegalStateException: timeout"));
        assertTrue("the stack trace follows its line", text.contains("\tat "));
        // With uploadLog at its default of true, the service starts HeTLogIntentService. The
        // shadow records the start without running it.
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(HeTLogIntentService.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withUploadingOffTheLogStaysOnThePhone() throws Exception {
        // A warn line is at or above INFO, so it is kept even though nothing is uploaded.
        Logc.warn("Bind", "router refused");
        HeTLogIntentService.uploadLog = false;
        Robolectric.buildService(LogcIntentService.class).create().get().onHandleIntent(new Intent());
        assertEquals(1, bindLogs().length);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
