/*
 * A single test gives three setting calls arguments they refuse, then checks their false return
 * values and the codes they report to the callback.
 */
package com.zalvelio.sportwatch.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The sport-watch request entry points check their arguments before anything is sent; a refused request answers
 * its callback FAILURE on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLERequestTest {

    @Test
    public void badSettingsAreRefusedBeforeSending() {
        List<Integer> codes = new ArrayList<>();
        // Records each code in call order; the Boolean is ignored.
        OnBleRequestCallback<Boolean> callback = (code, ok) -> codes.add(code);

        assertFalse(BluetoothLERequest.setTimeRange(true, 22, 7, callback));
        assertFalse(BluetoothLERequest.setMonthTime(true, "12:31:7:30", callback));
        assertFalse(BluetoothLERequest.setHeartRateLimit(true, 40, 180, callback));
        // No code yet: the refusals are posted to the main looper, not delivered inside the calls.
        assertEquals(0, codes.size());
        // Running the looper's queued tasks delivers the three refusals.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(OnBleRequestCallback.FAILURE, OnBleRequestCallback.FAILURE, OnBleRequestCallback.FAILURE), codes);
    }
}
