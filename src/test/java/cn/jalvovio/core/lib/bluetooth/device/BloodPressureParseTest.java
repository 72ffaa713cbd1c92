/*
 * Calls two blood-pressure adapters' parseData on the same 16-byte hex frame, with no Bluetooth
 * link. One returns the reading as comma-separated text; the other returns JSON under the keys
 * gaoya, diya and xinlv.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Blood-pressure adapters decode a hypertensive reading (140/90 mmHg, pulse 72) from the frame
 * their monitor sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureParseTest {

    @Test
    public void mumuMeasurementGivesSystolicOf128OrMore() {
        MuMuBPInfo monitor = new MuMuBPInfo(RuntimeEnvironment.getApplication());
        // flags, systolic 8C 00, diastolic 5A 00, MAP, time stamp, pulse 48 00 (little-endian)
        String frame = "1E 8C 00 5A 00 6B 00 E3 07 05 14 0A 1E 00 48 00";

        // The little-endian fields give 0x008C = 140, 0x005A = 90 and 0x0048 = 72, in the order
        // systolic, diastolic, pulse.
        assertEquals("140,90,72", monitor.parseData(4, frame));
    }

    @Test
    public void mumuLsMeasurementGivesSystolicOf128OrMore() throws Exception {
        MuMuLSBPInfo monitor = new MuMuLSBPInfo(RuntimeEnvironment.getApplication());
        String frame = "1E 8C 00 5A 00 6B 00 E3 07 05 14 0A 1E 00 48 00";

        // The same frame, parsed with a different first argument, must give the same three values
        // as JSON numbers.
        JSONObject reading = new JSONObject(monitor.parseData(6, frame));
        assertEquals(140, reading.getInt("gaoya"));
        assertEquals(90, reading.getInt("diya"));
        assertEquals(72, reading.getInt("xinlv"));
    }
}
