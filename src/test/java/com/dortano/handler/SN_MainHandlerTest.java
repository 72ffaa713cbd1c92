/*
 * Feeds three raw meter frames to the Bluetooth handler singleton and collects what its registered
 * callback receives: status changes as Integers, readings as BloodSugarData, and a marker for sync
 * data. After the main looper runs, exactly two events are expected: status 1 from the 0x53 0x01
 * frame, and one reading from the 0x53 0x02 frame.
 */
package com.dortano.handler;

import static org.junit.Assert.assertEquals;

import com.dortano.Impl.SC_CurrentDataCallBack;
import com.dortano.domain.BloodSugarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SN_MainHandlerTest {

    @Test
    public void meterFramesBecomeStatesAndReadings() {
        SN_MainHandler handler = SN_MainHandler.getBlueToothInstance(RuntimeEnvironment.getApplication());
        final List<Object> events = new ArrayList<>();
        handler.registerReceiveBloodSugarData(new SC_CurrentDataCallBack() {
            public void onStatusChange(int status) { events.add(status); }
            public void onReceiveSucess(Object data) { events.add(data); }
            public void onReceiveSyncData(Object data) { events.add("sync"); }
        });

        handler.onFrame(new byte[]{0x53, 0x01, 1});
        // 5.60 mmol/L on 2024-03-05 08:30:00 at 23.5 °C
        handler.onFrame(new byte[]{0x53, 0x02, 0x30, 0x02, 24, 3, 5, 8, 30, 0, (byte) 235, 0});
        // This 0x10 0x02 frame adds no event, as the count of two below confirms.
        handler.onFrame(new byte[]{0x10, 0x02});
        // The callbacks are expected to run only once the main looper is idled, so the events are
        // checked after this.
        ShadowLooper.idleMainLooper();

        assertEquals(2, events.size());
        assertEquals(1, events.get(0));
        BloodSugarData reading = (BloodSugarData) events.get(1);
        // Bytes 0x30, 0x02 read low byte first give 0x0230 = 560, that is 5.60. Bytes 235, 0 give
        // 235, that is 23.5 °C, and the year byte 24 gives 2024.
        assertEquals(5.6f, reading.getBloodSugarValue(), 0.001f);
        assertEquals(23.5f, reading.getTemperature(), 0.001f);
        Calendar time = Calendar.getInstance();
        time.setTime(reading.getCreatTime());
        assertEquals(2024, time.get(Calendar.YEAR));
        assertEquals(30, time.get(Calendar.MINUTE));
    }
}
