/*
 * Feeds ICWeightScaleBroadcastWoker hand-built advertisement packets and records every upload
 * event from its delegate. The tests cover a stable weight followed by an impedance packet, a
 * stable weight left alone until its delayed upload, a heart-rate packet closing the weighing, and
 * a packet with a bad checksum. Delayed uploads run on the main Looper, so tests advance it with
 * ShadowLooper. setUp runs before each test with a new worker and a 175 cm, 30-year-old male user.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ICWeightScaleBroadcastWokerTest {
    /**
     * JUnit makes a new test instance per test, so this list starts empty in each test.
     */
    private final List<ICWUploadEvent> events = new ArrayList<>();
    private ICWeightScaleBroadcastWoker worker;

    @Before
    public void setUp() {
        ICUserInfo user = new ICUserInfo();
        user.height = 175;
        user.age = 30;
        user.sex = ICConstant.ICSexType.ICSexTypeMale;
        worker = new ICWeightScaleBroadcastWoker();
        worker.init(new ICDevice("C8:00:00:00:00:01"), user, new ICBaseWorker.ICDeviceInfo(), new ICBaseWorker.Delegate() {
            @Override
            public void onUploadEvent(ICBaseWorker w, ICWUploadEvent event) {
                events.add(event);
            }

            @Override
            public void onWriteData(ICBaseWorker w, ICBlePWriteDataModel model) {
            }

            @Override
            public void onSettingCallBack(ICBaseWorker w, Integer settingId, ICConstant.ICSettingCallBackCode code) {
            }

            @Override
            public void onLinkRequest(ICBaseWorker w, String request, Object... args) {
            }
        });
        worker.start();
    }

    /** type, kg unit, precision 2, weight in grams, impedance in ohm, checksum. */
    private static ICBleUScanDeviceModel advertisement(int type, int grams, int adc) {
        // Byte 0 is the packet type. Grams sit big-endian in bytes 3 to 5 and impedance in bytes 8
        // to 9, for example 500 = 0x01F4. Byte 10 is the checksum, the low 8 bits of the sum of
        // bytes 0 to 9.
        byte[] b = {(byte) type, 0x00, 0x02, (byte) (grams >> 16), (byte) (grams >> 8), (byte) grams, 0, 0,
                (byte) (adc >> 8), (byte) adc, 0};
        int sum = 0;
        for (int i = 0; i < b.length - 1; i++) {
            sum += b[i] & 0xFF;
        }
        b[b.length - 1] = (byte) sum;
        ICBleUScanDeviceModel model = new ICBleUScanDeviceModel();
        // This worker reads the packet from advertisementData.
        model.advertisementData = b;
        return model;
    }

    private ICWeightData lastWeight() {
        return (ICWeightData) events.get(events.size() - 1).data;
    }

    @Test
    public void stableWeightThenImpedance_postsBodyComposition() {
        // A 0xCA packet gives the stable weight but not a finished result.
        worker.onScanDevice(advertisement(0xCA, 70000, 0));
        assertEquals(70.0, lastWeight().weightKg, 0.001);
        assertFalse(lastWeight().finished);

        // The 0xCB packet with 500 ohm finishes the weighing with body composition.
        worker.onScanDevice(advertisement(0xCB, 70000, 500));
        ICWeightData result = lastWeight();
        assertTrue(result.finished);
        assertEquals(22.9, result.bmi, 0.001);          // 70 / 1.75^2
        // (70 - 48.0) / 70 = 31.43 %, which rounds to 31.4.
        assertEquals(31.4, result.bodyFat, 0.001);      // fat-free mass 48.0 kg from 500 ohm
        // 10 * 70 + 6.25 * 175 - 5 * 30 + 5 = 1648.75, which rounds to 1649.
        assertEquals(1649, result.bmr, 0.001);          // Mifflin-St Jeor, male 30 y
    }

    @Test
    public void stableWeightWithoutImpedance_isUploadedAfterTheDelay() {
        worker.onScanDevice(advertisement(0xCA, 70000, 0));
        int before = events.size();
        // Five seconds of main-Looper time lets the delayed upload run. Exactly one more event
        // follows, finished and carrying BMI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before + 1, events.size());
        assertTrue(lastWeight().finished);
        assertEquals(22.9, lastWeight().bmi, 0.001);
    }

    @Test
    public void heartRatePacketWithoutImpedance_isTheOnlyFinishedResult() {
        worker.onScanDevice(advertisement(0xCA, 70000, 0));
        // The 0xAF packet ends the weighing. The later idle adds no event, so no delayed upload
        // follows it.
        worker.onScanDevice(advertisement(0xAF, 70000, 0));
        assertTrue(lastWeight().finished);
        int before = events.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before, events.size());
    }

    @Test
    public void packetWithBadChecksum_isDropped() {
        ICBleUScanDeviceModel model = advertisement(0xCA, 70000, 0);
        // Incrementing the checksum byte makes the sum no longer match. Idling the Looper then
        // confirms that neither an immediate nor a delayed event comes from the packet.
        model.advertisementData[10]++;
        int before = events.size();
        worker.onScanDevice(model);
        ShadowLooper.idleMainLooper();
        assertEquals(before, events.size());
    }
}
