package com.galdarix.uhome.control.cloud.dispatcher;

import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Hands a DeviceUnbindNotify of the device cloud to the device manager.
 */
public class DeviceUnbindNotifyDispatcher implements NotifyDispatcher {
    @Override
    public void dispatch(BasicNotify notify) {
        uSDKDeviceManager.getSingleInstance().onCloudNotify(notify);
    }
}
