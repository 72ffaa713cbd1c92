package com.galdarix.uhome.control.cloud.dispatcher;

import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Hands a ResourceDataNotify of the device cloud to the device manager.
 */
public class ResourceDataNotifyDispatcher implements NotifyDispatcher {
    @Override
    public void dispatch(BasicNotify notify) {
        uSDKDeviceManager.getSingleInstance().onCloudNotify(notify);
    }
}
