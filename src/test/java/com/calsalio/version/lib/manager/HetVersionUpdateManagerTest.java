/*
 * Runs the update flow against real sockets: a JDK HttpServer on a free local port serves the
 * package, the CloudServer publishes a version record, and Robolectric drives the about screen,
 * the dialog and the update service. Work that finishes off the main thread is awaited by waitFor,
 * which polls a condition while draining the main looper. Download results arrive as events on the
 * RxManage bus and downloadEvents collects them in a list. The file server is started before each
 * test and stopped after it, together with the bus registrations.
 */
package com.calsalio.version.lib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * The app update: the about screen asks the cloud stand-in for a newer version, offers it, and the update service
 * downloads the package from a small local file server.
 */
@RunWith(CloudTestRunner.class)
public class HetVersionUpdateManagerTest {

    /**
     * Served for the known package name and compared byte for byte with the saved file.
     */
    private final byte[] apk = "PK-not-really-an-apk-but-some-bytes".getBytes();
    private HttpServer files;
    /**
     * Holds the bus subscriptions made by downloadEvents; they are cleared after each test.
     */
    private final RxManage rxManage = new RxManage();

    @Before
    public void startFileServer() throws Exception {
        // Port 0 lets the system pick a free port; fileUrl reads it back.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/apk/", exchange -> {
            // Only a path ending in /slzn-9.9.9.apk is found; any other name under /apk/ gets a
            // 404, and a length of -1 means no body is sent.
            boolean found = exchange.getRequestURI().getPath().endsWith("/slzn-9.9.9.apk");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(apk);
                }
            }
            // Closing the exchange ends the response, including the 404 case where no body stream
            // was opened.
            exchange.close();
        });
        files.start();
    }

    @After
    public void stop() {
        rxManage.clear();
        // A delay of 0 stops the server without waiting for open exchanges.
        files.stop(0);
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/apk/" + name;
    }

    /**
     * Waits up to 120 seconds; each round runs the queued main-looper tasks so posted callbacks
     * are delivered, then sleeps 20 ms, and fails with "timed out" once time runs out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private List<HetApkUpdateEvent> downloadEvents() {
        // A copy-on-write list, so adding events and reading them from the test thread can
        // overlap.
        List<HetApkUpdateEvent> events = new CopyOnWriteArrayList<>();
        rxManage.register("het_event_update_download", o -> events.add((HetApkUpdateEvent) o));
        return events;
    }

    /**
     * True if any collected event has the given type.
     */
    private static boolean has(List<HetApkUpdateEvent> events, HetApkUpdateEvent.ApkUpdateEventType type) {
        for (HetApkUpdateEvent e : events) {
            if (e.eventType == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Version code 900, name 9.9.9, with the package URL on the local file server.
        CloudServer.shared().publishAppVersion(900, "9.9.9", fileUrl("slzn-9.9.9.apk"), "Faster sign-in");
        Application app = RuntimeEnvironment.getApplication();
        List<HetApkUpdateEvent> events = downloadEvents();

        HetAboutActivity about = Robolectric.buildActivity(HetAboutActivity.class).setup().get();
        TextView newVersion = about.findViewById(R.id.tv_het_about_new_version);
        // The about screen's check is asynchronous, so the test waits until the label shows the
        // new version text.
        waitFor(() -> newVersion.getText().toString().equals(about.getString(R.string.common_version_new_version, "9.9.9")));

        Button button = about.findViewById(R.id.btn_het_about_check);
        // With a newer version known, the check button reads as the update label.
        assertEquals(about.getString(R.string.common_version_dialog_update), button.getText().toString());
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Confirming asks for the update service; draining the looper lets that request be
        // recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HetUpdateService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it from the
        // recorded intent and delivers a start command.
        Robolectric.buildService(HetUpdateService.class, started).create().startCommand(0, 1);
        // Waiting for either outcome lets a failure end the wait at once; the assertion then says
        // which outcome happened.
        waitFor(() -> has(events, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS)
                || has(events, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));

        assertTrue(has(events, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
        // The saved file path is read from "apkUri", and the version code is read from
        // "appVersion".
        String saved = SharePreferencesUtil.getString(app, "apkUri");
        assertArrayEquals(apk, Files.readAllBytes(new File(saved).toPath()));
        assertEquals(900, SharePreferencesUtil.getInt(app, "appVersion"));
    }

    @Test
    public void missingPackageEndsInDownloadFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<HetApkUpdateEvent> events = downloadEvents();
        // The URL names a file the server answers with 404.
        com.calsalio.version.lib.bean.AppVersionBean bean = com.calsalio.basic.utils.GsonUtil.getInstance().getGson()
                .fromJson("{\"mainVersion\":\"901\",\"externalVersion\":\"9.9.10\",\"url\":\"" + fileUrl("gone.apk")
                        + "\",\"status\":\"1\"}", com.calsalio.version.lib.bean.AppVersionBean.class);
        // startDownload only asks for the service, which the test then runs by hand as above.
        HetVersionUpdateManager.getInstance().startDownload(app, bean);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(HetUpdateService.class, started).create().startCommand(0, 1);
        waitFor(() -> has(events, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL)
                || has(events, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
        assertTrue(has(events, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
    }

    @Test
    public void unreachableServerReportsNetworkError() throws Exception {
        // Saved so finally can restore it for other tests.
        String cloud = System.getProperty(AppGlobalHost.CLOUD_PROPERTY);
        // Points the cloud address at port 1 on localhost, where the test expects the connection
        // to fail.
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, "http://127.0.0.1:1/");
        try {
            // 0 means no answer yet; onNewVersion writes 99, so the wrong outcome fails the
            // equality check instead of hanging.
            int[] failed = {0};
            HetVersionUpdateManager.getInstance().checkVersion(RuntimeEnvironment.getApplication(),
                    new HetVersionUpdateManager.VersionCheckCallback() {
                        @Override
                        public void onNewVersion(com.calsalio.version.lib.bean.AppVersionBean appVersion) {
                            failed[0] = 99;
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            failed[0] = code;
                        }
                    });
            waitFor(() -> failed[0] != 0);
            assertEquals(ApiException.NETWORK_ERROR, failed[0]);
        } finally {
            System.setProperty(AppGlobalHost.CLOUD_PROPERTY, cloud);
        }
    }
}
