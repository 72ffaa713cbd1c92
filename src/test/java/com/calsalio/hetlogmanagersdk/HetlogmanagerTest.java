/*
 * Starts the log manager and records a page start, a stop, an event with parameters and a plain
 * event, then flushes. It then polls the statistics folder under the record's root until all three
 * markers appear in the written files. statistics joins the contents of every file beneath a
 * folder, recursing into subfolders. It returns an empty string while the folder is missing, so
 * the poll just retries.
 */
package com.calsalio.hetlogmanagersdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.log.HetLogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Analytics as the app records them through the log SDK (under its short names too): start, page shown and
 * left, events with and without parameters; they land in the statistics logs that LogUploadService uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class HetlogmanagerTest {

    private static String statistics(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        // listFiles returns null for a missing folder or a plain file; both count as having no
        // content yet.
        if (files == null) return "";
        for (File f : files) {
            sb.append(f.isDirectory() ? statistics(f) : new String(Files.readAllBytes(f.toPath())));
        }
        return sb.toString();
    }

    @Test
    public void pagesAndEventsAreRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hetlogmanager.getInstance().setSessionInterval(30L);
        Hetlogmanager.getInstance().start3(app);
        String root = HetLogRecord.getInstance().getRootDir();
        Hetlogmanager.getInstance().onPageStart("DeviceListActivity");
        Hetlogmanager.getInstance().onEventStop("DeviceListActivity");
        HashMap<String, String> params = new HashMap<>();
        params.put("c_s_t", "Kettle");
        Hetlogmanager.getInstance().onEventWithParams("c_s_t", params);
        Hetlogmanager.getInstance().onEvent("$Login_View");
        // Buffered records are pushed out here, but the files are still polled because they may
        // appear only later.
        Hetlogmanager.getInstance().flushLogs();

        File dir = new File(root + "/HetLog/statistic");
        LoginPresenterTest.await(() -> {
            try {
                String all = statistics(dir);
                return all.contains("$Login_View") && all.contains("Kettle") && all.contains("DeviceListActivity");
            } catch (Exception e) {
                // A read error fails the test immediately instead of being retried until the wait
                // runs out.
                throw new AssertionError(e);
            }
        });
        assertTrue(dir.exists());
    }
}
