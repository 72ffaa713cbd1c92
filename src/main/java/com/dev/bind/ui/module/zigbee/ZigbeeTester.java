package com.dev.bind.ui.module.zigbee;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs how the gateway's Zigbee sub-devices changed between the list taken before the bind and a poll:
 * the counts and the ids that are new.
 */
public class ZigbeeTester {

    public static List<String> test(List<DeviceBean> before, List<DeviceBean> now) {
        List<String> added = new ArrayList<>();
        if (now == null) {
            return added;
        }
        for (DeviceBean dev : now) {
            boolean known = false;
            if (before != null) {
                for (DeviceBean old : before) {
                    if (old.getDeviceId() != null && old.getDeviceId().equalsIgnoreCase(dev.getDeviceId())) {
                        known = true;
                        break;
                    }
                }
            }
            if (!known) {
                added.add(dev.getDeviceId());
            }
        }
        Logc.i("zigbee sub devices before:" + (before == null ? 0 : before.size()) + " now:" + now.size()
                + " new:" + added);
        return added;
    }
}
