/*
 * Drives ICWeightScaleBroadcastBM15Woker with hand-built scan advertisements and records every
 * upload event from the delegate. A stable-state weighing of 70 kg is followed by a new weighing
 * (state 0) before the delayed upload has run. The test checks that the first event raised by that
 * new packet is the finished 70 kg result, with BMI from the user's 175 cm height.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

@RunWith(RobolectricTestRunner.class)
public class ICWeightScaleBroadcastBM15WokerTest {

    /** package type 1, the state, precision 2, weight in grams, checksum. */
    private static ICBleUScanDeviceModel advertisement(int state, int grams) {
        // Grams are split big-endian over bytes 3 to 5. For example, 70000 is 0x011170, giving
        // 0x01, 0x11, 0x70. Bytes 6 to 9 stay zero.
        byte[] b = {1, (byte) state, 0x02, (byte) (grams >> 16), (byte) (grams >> 8), (byte) grams, 0, 0, 0, 0, 0};
        int sum = 0;
        for (int i = 0; i < b.length - 1; i++) {
            sum += b[i] & 0xFF;
        }
        // The checksum is the sum of the first ten bytes, with only the low 8 bits kept. For state
        // 1 and 70000 that is 1+1+2+1+17+112 = 134.
        b[b.length - 1] = (byte) sum;
        ICBleUScanDeviceModel model = new ICBleUScanDeviceModel();
        // This worker reads the packet from advData.
        model.advData = b;
        return model;
    }

    @Test
    public void newWeighingBeforeTheDelayedUpload_postsTheFinishedWeightWithBmi() {
        final List<ICWUploadEvent> events = new ArrayList<>();
        ICUserInfo user = new ICUserInfo();
        user.height = 175;
        ICWeightScaleBroadcastBM15Woker worker = new ICWeightScaleBroadcastBM15Woker();
        worker.init(new ICDevice("C8:00:00:00:00:04"), user, new ICBaseWorker.ICDeviceInfo(), new ICBaseWorker.Delegate() {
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

        worker.onScanDevice(advertisement(1, 70000));
        // Remembers how many events existed before the new weighing, so the check below picks the
        // first event that packet causes.
        int before = events.size();
        worker.onScanDevice(advertisement(0, 0));

        ICWeightData finished = (ICWeightData) events.get(before).data;
        assertTrue(finished.finished);
        assertEquals(70.0, finished.weightKg, 0.001);
        // 70 / (1.75 * 1.75) = 70 / 3.0625 = 22.857, which rounds to 22.9.
        assertEquals(22.9, finished.bmi, 0.001);    // 70 / 1.75^2
    }
}
