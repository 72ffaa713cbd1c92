/*
 * Starts the H5 SDK through HeTHFiveLifeCycle and takes it from HService. Device pages are
 * published to the cloud's H5Handler as zip bytes built in memory. Opening wraps one sdk.open
 * call, recording the page or error code and the download events in order. Its open() spins the
 * main looper until either answer arrives or two minutes pass. The first test opens product 4101
 * three times: a first download, an open needing no download, then an accepted update to a newer
 * version. The second expects ERROR_QUERY plus an RxManage failure event when no package exists,
 * and ERROR_DOWNLOAD for a zip holding only a text file.
 */
package com.calsalio.h5.sdk.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.HeTHFiveLifeCycle;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.IHeTHFiveSDK;
import com.calsalio.library.hfive.IHFiveSDK;
import com.calsalio.library.hfive.callback.OnH5UpdateHandle;
import com.calsalio.library.hfive.callback.OnHFiveListener;
import com.calsalio.sdk.HService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.H5Handler;

/** Opening a device's H5 panel: the package is looked up in the cloud, downloaded, unzipped and kept. */
@RunWith(CloudTestRunner.class)
public class H5DownManagerTest {

    private Application app;
    private IHeTHFiveSDK<DeviceBean> sdk;
    private H5Handler cloud;

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() throws IOException {
        // The lifecycle's onCreate runs with the application before the SDK is looked up from
        // HService, and all of it is redone before each test.
        app = RuntimeEnvironment.getApplication();
        new HeTHFiveLifeCycle("sign").onCreate(app);
        sdk = HService.getService(IHeTHFiveSDK.class);
        cloud = H5Handler.of(CloudServer.shared());
    }

    /**
     * Arguments alternate entry name and content, so ("page/index.html", "<html>v1</html>",
     * "page/app.js", "x") writes two entries; an odd count fails at the missing content. The
     * stream is closed before toByteArray so the zip's central directory is written and the bytes
     * form a complete archive.
     */
    static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The result of one open: the downloaded page or the error code, and the download events. */
    private class Opening extends OnHFiveListener<H5DownBean> {
        /**
         * Thread-safe holders, since the callbacks can come from threads other than the test
         * thread that polls them.
         */
        final AtomicReference<H5DownBean> page = new AtomicReference<>();
        final AtomicReference<Integer> error = new AtomicReference<>();
        final List<String> events = new CopyOnWriteArrayList<>();

        Opening(boolean acceptUpdate) {
            super(app);
            setDownListener(new IH5DownListener<JsDeviceVersionBean>() {
                @Override
                public void onDownloadStart() {
                    events.add("start");
                }

                @Override
                public void onDownloadProgress(float progress) {
                    // Progress is recorded only once however many updates arrive, so the event
                    // list compares as a fixed string.
                    if (!events.contains("progress")) events.add("progress");
                }

                @Override
                public void onDownloaded(JsDeviceVersionBean bean, OnH5UpdateHandle handle) {
                    events.add("new " + bean.getH5VersionNum());
                    // update() on the handle accepts the offered version; with acceptUpdate false
                    // the handle is left untouched.
                    if (acceptUpdate) handle.update();
                }

                @Override
                public void onDownloadFinish() {
                    events.add("finish");
                }
            });
        }

        @Override
        public void onSucess(IHFiveSDK<H5DownBean> downLoader) {
            page.set(downLoader.getDownBean());
        }

        @Override
        public void onFailed(int errorCode, String error) {
            this.error.set(errorCode);
        }

        Opening open(int productId) {
            DeviceBean device = new DeviceBean();
            device.setProductId(productId);
            // Only the product id is set; the page is looked up by it.
            sdk.open(device, this);
            long end = System.currentTimeMillis() + 120000;
            // Ends when a page or an error code arrives, or after 120000 ms, when both stay null
            // and the assertions fail; idle runs queued main-looper tasks and yield gives
            // background work a turn.
            while (page.get() == null && error.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            return this;
        }

        /**
         * Reads index.html from the page's local folder as UTF-8; page must be set, otherwise this
         * throws NullPointerException.
         */
        String index() throws IOException {
            H5DevicePageMessBean mess = page.get().getDevicePageMessBean();
            return new String(Files.readAllBytes(new File(mess.getH5LocalPathUrl(), "index.html").toPath()),
                    StandardCharsets.UTF_8);
        }
    }

    @Test
    public void opensThePanelDownloadedFromTheCloudAndKeepsItUntilANewVersion() throws IOException {
        // Arguments are product, version, "2" (later read back as the lib version), description
        // and the zip bytes.
        cloud.publishDevicePage(4101, "1.0.0", "2", "first", zip("page/index.html", "<html>v1</html>", "page/app.js", "x"));
        Opening first = new Opening(true).open(4101);
        assertEquals("<html>v1</html>", first.index());
        assertEquals("2", first.page.get().getDevicePageMessBean().getLibVersion());
        // A first open must report start, at least one progress and finish, in that order.
        assertEquals("[start, progress, finish]", first.events.toString());

        // same version: the kept page opens without a download
        Opening again = new Opening(true).open(4101);
        assertEquals("<html>v1</html>", again.index());
        assertTrue(again.events.isEmpty());

        // a new version is offered; the user's update downloads it
        cloud.publishDevicePage(4101, "1.1.0", "2", "second", zip("index.html", "<html>v2</html>"));
        Opening updated = new Opening(true).open(4101);
        assertEquals("<html>v2</html>", updated.index());
        assertEquals("1.1.0", updated.page.get().getDevicePageMessBean().getH5VersionNum());
        // The offer of 1.1.0 is the first event, ahead of any download events.
        assertEquals("new 1.1.0", updated.events.get(0));
    }

    @Test
    public void failsWithoutACloudPackageOrABrokenOneAndTellsTheDeviceList() throws IOException {
        AtomicReference<Object> failedEvent = new AtomicReference<>();
        // The RxManage key is EVENT_FAILED with the product id appended, so only failures for 4199
        // are caught here.
        RxManage.getInstance().register(H5DownManager.EVENT_FAILED + 4199, failedEvent::set);
        Opening none = new Opening(true).open(4199);
        assertEquals(Integer.valueOf(H5DownTask.ERROR_QUERY), none.error.get());
        assertNull(none.page.get());
        // One more idle runs the event delivery posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failedEvent.get() != null);

        // The description is null and the zip holds only readme.txt.
        cloud.publishDevicePage(4102, "1.0.0", "2", null, zip("readme.txt", "no page"));
        Opening broken = new Opening(true).open(4102);
        assertEquals(Integer.valueOf(H5DownTask.ERROR_DOWNLOAD), broken.error.get());
        // Download events were recorded, so the failure came after the download had started.
        assertFalse(broken.events.isEmpty());
    }
}
