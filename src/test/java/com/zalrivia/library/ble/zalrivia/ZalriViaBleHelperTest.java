/*
 * Robolectric tests that run ZalriViaBleHelper, and once ZalriViaConnector, against
 * FakeSleepMonitor. setUp switches on the BLE feature and the adapter, initialises the helper and
 * gets the helper for the monitor's address without colons. Each test issues its command first and
 * only then lets the monitor answer the scan, so the helper is already scanning. One accepted link
 * then serves every later command in that test, and Result turns the listener calls into a latch
 * the test thread waits on.
 */
package com.zalrivia.library.ble.zalrivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ZalriViaBleHelperTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:06";
    private FakeSleepMonitor monitor;
    private ZalriViaBleHelper helper;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before init; commandWithoutListenerKeepsTheHelperRunning turns the feature off again
        // afterwards to make a command fail.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ZalriViaBleHelper.init(app);
        // A name the helper accepts, whereas HET-S-99-1 in unsupportedModelFailsTheCommand is
        // refused.
        monitor = new FakeSleepMonitor(ADDRESS, "HET-S-6-1");
        helper = ZalriViaBleHelper.getInstance(ADDRESS.replace(":", ""));
    }

    @After
    public void tearDown() {
        // Only the helper from setUp is released here; a test that gets another instance releases
        // that one itself.
        helper.release();
    }

    /**
     * Records the last data, error code and progress; error stays 0 and progress -1 unless
     * reported, and either onData or onError opens the latch.
     */
    static class Result implements ICmdStateListener {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<byte[]> data = new AtomicReference<>();
        final AtomicInteger error = new AtomicInteger(0);
        final AtomicInteger progress = new AtomicInteger(-1);

        @Override
        public void onData(byte[] bytes) {
            data.set(bytes);
            done.countDown();
        }

        @Override
        public void onProgress(int p) {
            progress.set(p);
        }

        @Override
        public void onError(int code, String message) {
            error.set(code);
            done.countDown();
        }

        /**
         * Waits up to 2400 rounds of 50 ms, about 120 s, then fails with "no answer" unless onData
         * or onError has arrived.
         */
        void await() throws InterruptedException {
            // delayed messages of the helper's thread run on Robolectric's clock: move it on
            for (int i = 0; i < 2400 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            }
            assertTrue("no answer", done.getCount() == 0);
        }
    }

    @Test
    public void scansConnectsAndReadsHistoryRealtimeAndClears() throws Exception {
        // The monitor answers command 49 with three bytes and 55 with five; the history read must
        // return the 49 body unchanged.
        monitor.bodies.put(49, new byte[]{0x11, 0x22, 0x33});
        monitor.bodies.put(55, new byte[]{1, 2, 3, 4, (byte) 0xFF});
        final CountDownLatch state = new CountDownLatch(1);
        final AtomicReference<Boolean> inBed = new AtomicReference<>();
        helper.addListener("test", new BaseStateListener() {
            @Override
            public void onDeviceState(boolean opened, int deviceState) {
                inBed.set(opened);
                state.countDown();
            }
        });

        Result history = new Result();
        // Issued before advertiseAndAccept, so the monitor finds the scan the helper started for
        // this command.
        helper.readHistory(history, 1);
        monitor.advertiseAndAccept();
        history.await();
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33}, history.data.get());
        // Progress must end at 100.
        assertEquals(100, history.progress.get());

        Result realtime = new Result();
        // Uses the link made for the history read; the monitor is not advertised again.
        helper.readRealtime(realtime, 1);
        realtime.await();
        // The realtime read must also lead to onDeviceState with opened true, within 120 s.
        assertTrue(state.await(120, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, inBed.get());

        Result clear = new Result();
        helper.clearHistory(clear, 1);
        clear.await();
        assertEquals(0, clear.error.get());
        // The clear ends with no data and a zero error code, and as the third request the monitor
        // recorded it is command 53.
        assertNull(clear.data.get());
        assertEquals(53, monitor.requests.get(2).getCommand());
    }

    @Test
    public void upgradeSendsHandshakeThenFirmwareFrames() throws Exception {
        // 150 bytes holding 0 to 149, so any lost, repeated or reordered payload byte shows in the
        // comparison below.
        byte[] image = new byte[150];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        upgradeTo(image);
        assertEquals(57, monitor.requests.get(0).getCommand());
        // The version 20.3.15 packed as 20<<10 + 3<<5 + 15 = 20480 + 96 + 15 = 20591 must be the
        // handshake's param.
        assertEquals((20 << 10) + (3 << 5) + 15, monitor.requests.get(0).getParam());
        assertArrayEquals(image, monitor.firmware.toByteArray());
    }

    @Test
    public void commandWithoutListenerKeepsTheHelperRunning() throws Exception {
        // With BLE switched off after init, a clear with no listener must not stop the helper, and
        // the next history read must fail with -1 instead of hanging.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        helper.clearHistory(null, 0);
        Result history = new Result();
        helper.readHistory(history, 0);
        history.await();
        assertEquals(-1, history.error.get());
    }

    @Test
    public void upgradeTakesFrameAcksThatComeSoon() throws Exception {
        // Frame acks come after 50 ms instead of 400; the upgrade must still end with no error and
        // progress 100.
        monitor.frameAckMs = 50;
        upgradeTo(new byte[150]);
    }

    /** Upgrades the monitor to firmware 20.3.15 with the given image and checks that it ends well. */
    private void upgradeTo(byte[] image) throws Exception {
        // The image goes into a temporary file, closed by try-with-resources before the helper
        // reads it.
        File file = File.createTempFile("firmware", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        Result upgrade = new Result();
        helper.upgrade("20.3.15", file, upgrade, 1);
        monitor.advertiseAndAccept();
        upgrade.await();
        assertEquals(0, upgrade.error.get());
        assertEquals(100, upgrade.progress.get());
    }

    @Test
    public void unsupportedModelFailsTheCommand() throws Exception {
        FakeSleepMonitor unknown = new FakeSleepMonitor("AA:BB:CC:DD:EE:99", "HET-S-99-1");
        // A second helper for another device, which only advertises and never accepts a link.
        ZalriViaBleHelper other = ZalriViaBleHelper.getInstance("AA:BB:CC:DD:EE:99");
        Result history = new Result();
        other.readHistory(history, 1);
        unknown.advertise();
        history.await();
        assertNull(history.data.get());
        // The command must end without data and without any request reaching the monitor.
        assertTrue(unknown.requests.isEmpty());
        other.release();
    }

    @Test
    public void connectorReportsConnectedOnlyOnceTheLinkIsUp() throws Exception {
        final AtomicInteger connected = new AtomicInteger();
        final ZalriViaConnector connector = new ZalriViaConnector(RuntimeEnvironment.getApplication(), ADDRESS,
                new BaseStateListener() {
                    @Override
                    public void onConnected() {
                        connected.incrementAndGet();
                    }
                });
        // ensureConnected runs on its own thread so the test thread is free to advertise; after
        // disconnect it is joined for at most 10 s.
        Thread attempt = new Thread(connector::ensureConnected);
        attempt.start();
        monitor.advertise();
        // Waits up to 5 s for the connection attempt to create a BluetoothGatt; the monitor never
        // calls notifyConnection.
        for (int i = 0; i < 500 && shadowOf(monitor.device).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // the device was found and a link asked for, but the monitor has not accepted it
        assertEquals(0, connected.get());
        connector.disconnect();
        attempt.join(10000);
    }
}
