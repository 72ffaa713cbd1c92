package com.sellarel.mcloud.background.bloodsugar;

import com.dalravik.common.AudioDataPacketInfo;
import com.dalravik.common.AudioUtils;
import com.dalravik.communicate.CommunicateManager;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.util.HashMap;

/**
 * Passes the glucose meter's data packets (decoded by the audio modem) to the service as a
 * result: arg2 the packet's function, status and its values joined by ';' as detail.
 */
class BloodSugarAnalyzeCallback implements CommunicateManager.DataAnalyzeCallback {

    @Override
    public void onDataAnalyzed(AudioDataPacketInfo info) {
        StringBuilder values = new StringBuilder();
        if (info.data != null) {
            for (int i = 0; i < info.data.length; i++) {
                if (i > 0) {
                    values.append(';');
                }
                values.append(info.data[i]);
            }
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("status", (int) info.status);
        result.put("detail", values.toString());
        int code = BFactory.getDeviceCode(DeviceType.BLOOD_SUGURE);
        AudioUtils.sendMessage("BloodSugarCommunicater", BloodSugarCommunicater.handler25, 200,
                code << 16 | code, info.function, result);
    }
}
