package com.calsalio.addw.ble;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The add-device scan (every add path starts it): kable's scanner runs on the phone without ending the app; it
 * needs kable's exceptions module and the application context that the app start hands kable (androidx.startup).
 */
@RunWith(RobolectricTestRunner.class)
public class BandViewModelScanTest {

    @Test
    public void theBleScanRunsUntilCancelledWithoutTimingOut() throws Exception {
        // a phone as the app starts on it: the manifest's providers created, Bluetooth on
        host.Phone.setUp(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        BandViewModel model = new BandViewModel(new BleRepository());
        AtomicBoolean timedOut = new AtomicBoolean();
        model.startTimeout(() -> timedOut.set(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        model.cancelTimeout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(timedOut.get());
    }
}
