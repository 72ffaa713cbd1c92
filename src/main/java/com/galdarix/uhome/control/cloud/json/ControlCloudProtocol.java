/*
 * Ties cloud notification names from ProtocolConst to the classes that hold their fields by
 * registering each pair with ProtocolProcessor. Each registered class overrides getDispatcher to
 * return a new dispatcher of its own kind. The mapping lives in ProtocolProcessor, not here. This
 * class adds its entries only when registerProtocols is called.
 */
package com.galdarix.uhome.control.cloud.json;

import com.galdarix.uhome.control.cloud.json.notify.CloudBusinessNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudTraceCbNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceAddNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnbindNotify;
import com.galdarix.uhome.control.cloud.json.notify.InvalidTokenNotify;
import com.galdarix.uhome.control.cloud.json.notify.ResourceConnectStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.ResourceDataNotify;
import com.galdarix.uhome.control.cloud.json.notify.ResourceEventNotify;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class ControlCloudProtocol {
    /**
     * Registers ten name-to-class pairs, one call per notification type. Each pair links a
     * constant string to a BasicNotify subclass.
     */
    public static void registerProtocols(){
        ProtocolProcessor.registerResponseType(ProtocolConst.CLOUD_BUSINESS_NOTIFY, CloudBusinessNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.CLOUD_STATE_NOTIFY, CloudStateNotify.class);
        // The bind and unbind classes extend BasicDeviceNotify, so besides their own fields they
        // also carry a device id.
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_BIND_NOTIFY, DeviceBindNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_UNBIND_NOTIFY, DeviceUnbindNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.INVALID_TOKEN_NOTIFY, InvalidTokenNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_ADD_NOTIFY, DeviceAddNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.CLOUD_TRACE_CB_NOTIFY, CloudTraceCbNotify.class);
        // The three resource notifications each carry a long handle under the key handle.
        ProtocolProcessor.registerResponseType(ProtocolConst.RESOURCE_CONNECT_STATE_NOTIFY, ResourceConnectStateNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.RESOURCE_DATA_NOTIFY, ResourceDataNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.RESOURCE_EVENT_NOTIFY, ResourceEventNotify.class);
    }

}
