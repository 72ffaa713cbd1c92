package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.base.json.Alarm;

import java.util.List;

/**
 * Answer of the core to GetCloudCacheAlarmReq: the alarms the cloud kept of the device.
 */
public class GetCloudCacheAlarmResp extends BasicDeviceResp {
    @JsonKey(name = "alarms")
    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }
}
