/*
 * Drives the connected-scale worker ICWeightScaleWoker with characteristic packets and records
 * both its upload events and its written commands. setUp starts a fresh worker per test for a 175
 * cm, 30-year-old user and keeps that user as the "old" info for settings changes. One test checks
 * that a temperature-and-weight packet is posted as a live, unstable weight. The other checks the
 * command written when the weight unit changes to pounds.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

@RunWith(RobolectricTestRunner.class)
public class ICWeightScaleWokerTest {
    /**
     * Passed as the service UUID with each packet. The characteristic used is FFB1.
     */
    private static final String SERVICE = "0000FFB0-0000-1000-8000-00805F9B34FB";

    private final List<ICWUploadEvent> events = new ArrayList<>();
    private final List<byte[]> writes = new ArrayList<>();
    private ICWeightScaleWoker worker;
    /**
     * Kept so a test can pass the original settings as the old info to onUserInfoChanged.
     */
    private ICUserInfo user;

    @Before
    public void setUp() {
        user = new ICUserInfo();
        user.height = 175;
        user.age = 30;
        worker = new ICWeightScaleWoker();
        worker.init(new ICDevice("C8:00:00:00:00:02"), user, new ICBaseWorker.ICDeviceInfo(), new ICBaseWorker.Delegate() {
            @Override
            public void onUploadEvent(ICBaseWorker w, ICWUploadEvent event) {
                events.add(event);
            }

            @Override
            public void onWriteData(ICBaseWorker w, ICBlePWriteDataModel model) {
                writes.add(model.data);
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

    /** type, state 0 / kg unit, precision 2, weight in grams, temperature in 0.1 degC, checksum. */
    private static byte[] packet(int type, int grams, int temperature) {
        // Temperature is in tenths of a degree, big-endian in bytes 6 and 7, so 365 means 36.5.
        // Byte 10 is the checksum, the low 8 bits of the sum of bytes 0 to 9.
        byte[] b = {(byte) type, 0x00, 0x02, (byte) (grams >> 16), (byte) (grams >> 8), (byte) grams,
                (byte) (temperature >> 8), (byte) temperature, 0, 0, 0};
        int sum = 0;
        for (int i = 0; i < b.length - 1; i++) {
            sum += b[i] & 0xFF;
        }
        b[b.length - 1] = (byte) sum;
        return b;
    }

    @Test
    public void temperatureWeightPacketFirst_isPostedAsLiveWeight() {
        ICBleCharacteristicModel character = new ICBleCharacteristicModel();
        character.uuid = "0000FFB1-0000-1000-8000-00805F9B34FB";
        // The last argument is null here.
        worker.onDataReceived(packet(0xA9, 70000, 365), SERVICE, character, null);

        ICWeightData data = (ICWeightData) events.get(events.size() - 1).data;
        assertEquals(70.0, data.weightKg, 0.001);
        assertEquals(36.5, data.temperature, 0.001);
        // A 0xA9 packet arriving first is posted at once as live weight and temperature, not yet
        // stabilized.
        assertFalse(data.isStabilized);
    }

    @Test
    public void unitChangedByTheApp_writesTheNewUnit() {
        ICUserInfo changed = new ICUserInfo();
        changed.height = 175;
        changed.age = 30;
        changed.weightUnit = ICConstant.ICWeightUnit.ICWeightUnitLb;
        // Clearing the writes from start() means the lookup below fails if the unit change writes
        // nothing.
        writes.clear();
        // The worker's userInfo is set to the new settings before the change is reported.
        worker.userInfo = changed;
        worker.onUserInfoChanged(user, changed);

        // 0xAC, command 4, then device_type and unit as 4-byte values, checksum
        byte[] unitCommand = writes.get(writes.size() - 1);
        // Command 4 carries device_type in bytes 2 to 5 and the unit in bytes 6 to 9, so byte 9 is
        // the low byte of the unit.
        assertEquals(4, unitCommand[1]);
        assertEquals(ICConstant.ICWeightUnit.ICWeightUnitLb.getValue(), unitCommand[9]);
    }
}
