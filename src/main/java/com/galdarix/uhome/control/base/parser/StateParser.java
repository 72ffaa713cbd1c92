package com.galdarix.uhome.control.base.parser;

import com.galdarix.uhome.control.base.json.notify.DeviceStateNotify;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.parser.NotifyParser;

/**
 * Hands a DeviceStateNotify of the core to the device it concerns.
 */
public class StateParser implements NotifyParser {
    @Override
    public void dispatch(BasicNotify notify) {
        uSDKDeviceManager.getSingleInstance().onDeviceState((DeviceStateNotify) notify);
    }
}
