/*
 * Drives ICRulerGeneralWorker through init and start with a delegate that records only the bytes
 * of each write, then changes the user settings twice. Each time it checks the last written
 * command. Writes accumulate from start() on, so each check reads the last entry rather than a
 * fixed index.
 */
package cn.galvilio.icdevicemanager.manager.worker.ruler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

@RunWith(RobolectricTestRunner.class)
public class ICRulerGeneralWorkerTest {

    @Test
    public void settingsChangedByTheApp_areWrittenWithTheNewValues() {
        // Holds the data of each write in order. The other delegate callbacks are ignored.
        final List<byte[]> writes = new ArrayList<>();
        ICUserInfo user = new ICUserInfo();
        ICRulerGeneralWorker worker = new ICRulerGeneralWorker();
        worker.init(new ICDevice("C8:00:00:00:00:03"), user, new ICBaseWorker.ICDeviceInfo(), new ICBaseWorker.Delegate() {
            @Override
            public void onUploadEvent(ICBaseWorker w, ICWUploadEvent event) {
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

        // unit: 0xAC, command 3, the unit as a 4-byte value, checksum
        ICUserInfo inch = new ICUserInfo();
        inch.rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitInch;
        // Only rulerUnit differs between the old and new info. The last write should therefore be
        // command 3, with the unit at byte 5, the last of the four value bytes at indexes 2 to 5.
        worker.onUserInfoChanged(user, inch);
        byte[] unitCommand = writes.get(writes.size() - 1);
        assertEquals(3, unitCommand[1]);
        assertEquals(ICConstant.ICRulerUnit.ICRulerUnitInch.getValue(), unitCommand[5]);

        // mode: 0xAC, command 2, the mode as a 4-byte value, checksum
        ICUserInfo girth = new ICUserInfo();
        // The unit stays inch, the same as the previous info, so only the mode differs. The last
        // write is command 2, carrying the mode value.
        girth.rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitInch;
        girth.rulerMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeGirth;
        worker.onUserInfoChanged(inch, girth);
        byte[] modeCommand = writes.get(writes.size() - 1);
        assertEquals(2, modeCommand[1]);
        assertEquals(ICConstant.ICRulerMeasureMode.ICRulerMeasureModeGirth.getValue(), modeCommand[5]);
    }
}
