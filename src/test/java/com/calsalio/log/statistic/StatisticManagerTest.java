/*
 * The log record is rooted in a fresh temporary folder for each test. StatisticManager writes
 * events to the TYPE_EVENT file, launch and page records to TYPE_ACCESS and exceptions to
 * TYPE_ERROR, one JSON object per line, which the tests parse back with Gson. ShadowSystemClock
 * moves time in exact steps so durations and session gaps are predictable. tearDown ends the
 * static session so that it doesn't carry into the next test.
 */
package com.calsalio.log.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.Base64Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The folder is new for each test, so line counts start from zero.
        HetLogRecord.getInstance().init(folder.getRoot().getAbsolutePath());
    }

    @After
    public void tearDown() {
        StatisticManager.endSession();
    }

    /**
     * Returns every line of the file for the given log type; each line is parsed below as one JSON
     * object.
     */
    private static List<String> lines(int type) throws Exception {
        File file = HetLogWriterImpl.getInstance().getLogFile(type);
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void eventsPagesAndExceptionsAreRecordedInTheirFiles() throws Exception {
        // The channel is set before start and must still appear on the first event as channelId 7.
        StatisticManager.setChannelId(7);
        StatisticManager.start(RuntimeEnvironment.getApplication(), "app-1", StatisticManager.DEFAULT_STATISTIC_TYPE, true);

        StatisticManager.onEventStart("play");
        // The shadow clock moves exactly 1500 ms between start and stop, and the event's duration
        // must equal that.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        StatisticManager.onEventStop("play");
        StatisticManager.onEventStop("never_started");   // no start, nothing recorded
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", "sleep");
        StatisticManager.recordEventParams("c_mode", params);
        StatisticManager.recordPageName("MainActivity");
        StatisticManager.reportException(new IllegalStateException("boom"));

        List<String> events = lines(LogConstant.TYPE_EVENT);
        // Two lines are expected: the timed play event and the parameter event, since the
        // unmatched stop adds none.
        assertEquals(2, events.size());
        JsonObject play = JsonParser.parseString(events.get(0)).getAsJsonObject();
        assertEquals("play", play.get("eventId").getAsString());
        assertEquals(1500, play.get("duration").getAsLong());
        assertEquals(7, play.get("channelId").getAsInt());
        JsonObject mode = JsonParser.parseString(events.get(1)).getAsJsonObject();
        assertEquals("sleep", mode.getAsJsonObject("params").get("mode").getAsString());
        // Both events share one sessionId because no end and no gap came between them.
        assertEquals(play.get("sessionId").getAsString(), mode.get("sessionId").getAsString());

        List<String> access = lines(LogConstant.TYPE_ACCESS);
        // The launch record is the first access line and the page name the second.
        JsonObject launch = JsonParser.parseString(access.get(0)).getAsJsonObject();
        assertEquals("launch", launch.get("type").getAsString());
        assertTrue(launch.get("firstLaunch").getAsBoolean());
        assertEquals("MainActivity", JsonParser.parseString(access.get(1)).getAsJsonObject().get("name").getAsString());

        JsonObject error = JsonParser.parseString(lines(LogConstant.TYPE_ERROR).get(0)).getAsJsonObject();
        assertEquals("java.lang.IllegalStateException: boom", error.get("errorDesc").getAsString());
        // The content field is Base64, and its decoded text includes this test's method name from
        // the exception's stack.
        assertTrue(Base64Util.decode(error.get("content").getAsString()).contains("eventsPagesAndExceptionsAreRecordedInTheirFiles"));
        assertTrue(new File(HetLogRecord.getInstance().getRootDir(), "HetLog/" + LogConstant.ERROR_LOG_DIR).isDirectory());
    }

    @Test
    public void aNewSessionStartsAfterEndSessionOrTheIntervalWithoutRecords() throws Exception {
        StatisticManager.start(RuntimeEnvironment.getApplication(), "app-1", StatisticManager.DEFAULT_STATISTIC_TYPE, false);
        // With an interval of 30: a ends in endSession, so b opens a new session; b to c is 31 s,
        // more than 30, so c opens another; c to d is 29 s, so d stays in c's session.
        StatisticManager.setSessionInterval(30);
        StatisticManager.onEvent("a");
        StatisticManager.endSession();
        StatisticManager.onEvent("b");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        StatisticManager.onEvent("c");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29));
        StatisticManager.onEvent("d");

        List<String> events = lines(LogConstant.TYPE_EVENT);
        String[] sessions = new String[4];
        for (int i = 0; i < 4; i++) {
            sessions[i] = JsonParser.parseString(events.get(i)).getAsJsonObject().get("sessionId").getAsString();
        }
        assertFalse(sessions[0].equals(sessions[1]));
        assertFalse(sessions[1].equals(sessions[2]));
        assertEquals(sessions[2], sessions[3]);
        List<String> access = lines(LogConstant.TYPE_ACCESS);
        // Scans the access file for a sessionEnd record that carries the first session's id.
        boolean ended = false;
        for (String line : access) {
            JsonObject o = JsonParser.parseString(line).getAsJsonObject();
            ended |= "sessionEnd".equals(o.get("type").getAsString()) && sessions[0].equals(o.get("sessionId").getAsString());
        }
        assertTrue(ended);
    }
}
