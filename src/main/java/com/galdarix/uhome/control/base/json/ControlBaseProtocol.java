/*
 * Registers the device-control message classes with ProtocolProcessor in three groups. Notify
 * classes are keyed by their message type string, response classes are keyed the same way, and
 * request classes are paired with the response class of their reply. The type strings come from
 * ProtocolConst. None of these mappings exist in ProtocolProcessor until registerProtocols runs,
 * and the method has no guard, so a second call repeats every registration call.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.uhome.control.base.json.notify.DeviceAlarmNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceAttrNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceStateNotify;
import com.galdarix.uhome.control.base.json.req.CloudBindDeviceReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceBindInfoReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.json.req.DeviceSetGatewayReq;
import com.galdarix.uhome.control.base.json.req.GetCloudCacheAlarmReq;
import com.galdarix.uhome.control.base.json.req.GetCloudCachePropertyReq;
import com.galdarix.uhome.control.base.json.req.NetworkQualityReq;
import com.galdarix.uhome.control.base.json.resp.CloudBindDeviceResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.control.base.json.resp.DeviceBindInfoResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;
import com.galdarix.uhome.control.base.json.resp.DeviceSetGatewayResp;
import com.galdarix.uhome.control.base.json.resp.GetCloudCacheAlarmResp;
import com.galdarix.uhome.control.base.json.resp.GetCloudCachePropertyResp;
import com.galdarix.uhome.control.base.json.resp.NetworkQualityResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class ControlBaseProtocol {
    /**
     * Makes 3 notify, 9 response and 9 request-to-response registrations, in that order.
     */
    public static void registerProtocols(){
        //register notify.
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_ALARM_NOTIFY, DeviceAlarmNotify.class);
        // Notify classes are registered only by type string, and none of them appears in the
        // request pairing group.
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_ATTR_NOTIFY, DeviceAttrNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_STATE_NOTIFY, DeviceStateNotify.class);


        //register resp.
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_OPER_RESP, DeviceOperResp.class);
        // Each of these nine response classes is also paired with a request class in the third
        // group, so it can be looked up both by type string and by request class.
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_ATTR_READ_RESP, DeviceAttrReadResp.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_ATTR_WRITE_RESP, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_SET_GATEWAY_RESP, DeviceSetGatewayResp.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_BIND_INFO_RESP, DeviceBindInfoResp.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_GET_NETWORK_QUALITY_RESP, NetworkQualityResp.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_GET_ALL_PROPERTY_FROM_CLOUD_CACHE_RESP, GetCloudCachePropertyResp.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.DEVICE_GET_ALL_ALARM_FROM_CLOUD_CACHE_RESP, GetCloudCacheAlarmResp.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.CLOUD_BIND_DEVICE_RESP, CloudBindDeviceResp.class);



        //register resp for req.
        ProtocolProcessor.registerResponseFor(DeviceOperReq.class, DeviceOperResp.class);
        // Requests are keyed by class, not by the DEVICE_*_REQ strings in ProtocolConst, which
        // this method never reads. The two cloud-cache pairs are listed in the reverse order of
        // the type registrations above.
        ProtocolProcessor.registerResponseFor(DeviceAttrReadReq.class, DeviceAttrReadResp.class);
        ProtocolProcessor.registerResponseFor(DeviceAttrWriteReq.class, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerResponseFor(DeviceSetGatewayReq.class, DeviceSetGatewayResp.class);
        ProtocolProcessor.registerResponseFor(DeviceBindInfoReq.class, DeviceBindInfoResp.class);
        ProtocolProcessor.registerResponseFor(NetworkQualityReq.class, NetworkQualityResp.class);
        ProtocolProcessor.registerResponseFor(GetCloudCacheAlarmReq.class, GetCloudCacheAlarmResp.class);
        ProtocolProcessor.registerResponseFor(GetCloudCachePropertyReq.class, GetCloudCachePropertyResp.class);
        ProtocolProcessor.registerResponseFor(CloudBindDeviceReq.class, CloudBindDeviceResp.class);

    }
}
