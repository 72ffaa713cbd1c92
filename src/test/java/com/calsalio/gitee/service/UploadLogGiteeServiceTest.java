/*
 * Sets up log recording under the app's files folder, reports an active connected Wi-Fi network
 * through the ConnectivityManager shadow and writes one main log file. It then calls the service's
 * onHandleIntent twice, directly on the test thread. With the static uploadEnabled flag off the
 * file must stay. With it on, the file must leave the main log folder and appear under
 * HetLog/log/Upload with the same name. The flag is static, so its last value, true, stays set for
 * anything else running in the same process.
 */
package com.calsalio.gitee.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.LogConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;

/**
 * The app's upload switch: while it is off the log upload service leaves the written logs alone, even on
 * Wi-Fi; once on, the logs go to the upload staging folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogGiteeServiceTest {

    @Test
    public void uploadsOnlyWhileSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String root = app.getFilesDir().getAbsolutePath();
        // The log file below is written under root/HetLog/MAIN_LOG_DIR, the folder the service
        // reads from.
        HetLogRecord.getInstance().init(root);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is Wi-Fi and connected for both calls, so only the switch changes between
        // them.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File log = new File(root + "/HetLog/" + LogConstant.MAIN_LOG_DIR + "/2026-12-17.log");
        // Creates the main log folder, which does not exist in a fresh files folder.
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("main log line\n");
        }
        // Built and created through Robolectric; onHandleIntent runs synchronously, so the file
        // moves are done when each call returns.
        UploadLogGiteeService service = Robolectric.buildService(UploadLogGiteeService.class).create().get();

        UploadLogGiteeService.uploadEnabled = false;
        service.onHandleIntent(new Intent());
        assertTrue("switched off: kept", log.exists());

        UploadLogGiteeService.uploadEnabled = true;
        service.onHandleIntent(new Intent());
        assertFalse("switched on: moved to upload", log.exists());
        assertTrue(new File(root + "/HetLog/log/Upload/2026-12-17.log").exists());
    }
}
