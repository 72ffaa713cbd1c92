package com.galdarix.uhome.control.base.json.resp;

/**
 * Answer of the core to DeviceSetGatewayReq: the device's result (errNo) only.
 */
public class DeviceSetGatewayResp extends BasicDeviceResp {
}
