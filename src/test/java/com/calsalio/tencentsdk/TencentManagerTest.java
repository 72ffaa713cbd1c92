/*
 * Runs TencentManager against a CosServer started before each test, whose base URL is passed
 * through the system property TencentManager.COS_PROPERTY and cleared afterwards. The first test
 * registers TencentLifeCycle and gets ITencentSDK from HService. It uploads a 50 000-byte file
 * with progress, checks the returned URL, the stored bytes and that progress reached 100, then has
 * getFileUrl turn the key back into the same URL. The second test checks that a missing file and
 * an unknown key both end in onError with no value. Results arrive on Result subscribers polled by
 * waitFor.
 */
package com.calsalio.tencentsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsalio.LibraryLifeCycleManager;
import com.calsalio.library.tencent.ITencentSDK;
import com.calsalio.sdk.HService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cosstub.CosServer;
import rx.Subscriber;

/**
 * Cloud file storage as the app reaches it: the life cycle registers TencentManager as ITencentSDK, a picture is
 * uploaded to the storage stand-in with progress, and its key is turned back into an address.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentManagerTest {

    /**
     * Started in start and stopped in stop, so each test has its own server.
     */
    private CosServer cos;

    /** What a screen hears from one request. */
    static class Result extends Subscriber<String> {
        /**
         * A copy-on-write list and volatile fields let the test thread see what callbacks write
         * from other threads.
         */
        final List<String> values = new CopyOnWriteArrayList<>();
        volatile Throwable error;
        volatile boolean done;

        @Override
        public void onCompleted() {
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            // onError also sets done, so waitFor ends on failure as well as on success, and the
            // test then looks at error.
            error = e;
            done = true;
        }

        @Override
        public void onNext(String s) {
            values.add(s);
        }
    }

    @Before
    public void start() throws Exception {
        cos = CosServer.start();
        // The property is set before any test touches TencentManager, so the manager is given this
        // server's address.
        System.setProperty(TencentManager.COS_PROPERTY, cos.baseUrl());
    }

    @After
    public void stop() {
        // Clearing the property keeps a later test from seeing a server that has already stopped.
        System.clearProperty(TencentManager.COS_PROPERTY);
        cos.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 120 s. Each round idles the main looper so callbacks posted
        // there can run, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void pictureIsUploadedWithProgressAndItsKeyResolves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The life cycle is registered before init, and this order is what lets HService return an
        // ITencentSDK just after.
        LibraryLifeCycleManager.getInstance().registerLifeCycle(TencentLifeCycle.class);
        LibraryLifeCycleManager.getInstance().init(app);
        ITencentSDK sdk = HService.getService(ITencentSDK.class);
        assertNotNull(sdk);

        // Each byte is i * 31 truncated to 8 bits, so the content varies and a shifted or cut
        // upload fails assertArrayEquals; for example i = 9 gives 279, stored as 23.
        byte[] picture = new byte[50_000];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 31);
        }
        File file = new File(app.getCacheDir(), "Face.jpg");
        Files.write(file.toPath(), picture);

        List<Integer> progress = new CopyOnWriteArrayList<>();
        Result upload = new Result();
        sdk.uploadFileWithProgress(app, file, progress::add, upload);
        waitFor(() -> upload.done);
        assertEquals(null, upload.error);
        String url = upload.values.get(0);
        // The URL must start with the base URL followed by KEY_PREFIX and end in .jpg, like the
        // uploaded file's name.
        assertTrue(url, url.startsWith(cos.baseUrl() + TencentManager.KEY_PREFIX) && url.endsWith(".jpg"));
        // Removing the base URL leaves the object key, and cos.object(key) returns the bytes the
        // server stored under it.
        String key = url.substring(cos.baseUrl().length());
        assertArrayEquals(picture, cos.object(key));
        // Progress is waited for on its own rather than assumed to have arrived by the time the
        // upload completed.
        waitFor(() -> progress.contains(100));

        Result resolved = new Result();
        TencentManager.getInstance(app).getFileUrl(app, key, resolved);
        waitFor(() -> resolved.done);
        assertEquals(url, resolved.values.get(0));
    }

    @Test
    public void missingFileAndUnknownKeyEndInErrors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TencentManager manager = TencentManager.getInstance(app);

        Result upload = new Result();
        // The file was never written, so the upload has nothing to read.
        manager.uploadFile(new File(app.getCacheDir(), "none.jpg"), upload);
        Result lookup = new Result();
        // The key has the expected prefix but was never uploaded.
        manager.getFileUrl(app, TencentManager.KEY_PREFIX + "unknown.jpg", lookup);
        waitFor(() -> upload.done && lookup.done);

        assertNotNull(upload.error);
        assertNotNull(lookup.error);
        assertTrue(upload.values.isEmpty() && lookup.values.isEmpty());
    }
}
