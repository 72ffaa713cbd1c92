/*
 * Collects the string constants of the device protocol: connection state names, message type
 * strings for notifications, requests and responses, a subdevice list key and a status prefix. The
 * notify and response strings are the keys that ControlBaseProtocol registers with
 * ProtocolProcessor.
 */
package com.galdarix.uhome.control.base.json;

public class ProtocolConst {
    /**
     * Connection state names. CONNECT_FAILED and OFFLINE are declared at the end of the class.
     */
    public final static String CONNECTING = "CONNECTING";
    public final static String CONNECTED ="CONNECTED";
    /**
     * String.format produces ^CONNECT_FAILED|CONNECTING|CONNECTED$. The first state is written as
     * a literal because CONNECT_FAILED is declared further down, and Java rejects a forward
     * reference by simple name in a static initializer. That literal must stay equal to
     * CONNECT_FAILED.
     */
    public final static String CONNECTION_STATE_PATTERN = String.format("^%s|%s|%s$", "CONNECT_FAILED", CONNECTING, CONNECTED);

    /**
     * Message types are snake_case and end in _notify, _req or _resp. Each _resp value below is a
     * _req value with the suffix swapped.
     */
    public final static String DEVICE_ALARM_NOTIFY = "device_alarm_notify";
    public final static String DEVICE_ATTR_NOTIFY = "device_attr_notify";
    public final static String DEVICE_STATE_NOTIFY = "device_state_notify";
    public final static String DEVICE_OPER_REQ = "device_oper_req";
    public final static String DEVICE_ATTR_READ_REQ = "device_attr_read_req";
    public final static String DEVICE_ATTR_WRITE_REQ = "device_attr_write_req";
    public final static String DEVICE_SET_GATEWAY_REQ = "device_set_gateway_req";
    public final static String DEVICE_BIND_INFO_REQ = "device_bind_info_req";
    public final static String DEVICE_GET_NETWORK_QUALITY_REQ = "device_get_network_quality_req";
    public final static String DEVICE_GET_ALL_PROPERTY_FROM_CLOUD_CACHE_REQ = "device_get_all_property_from_cloud_cache_req";
    public final static String DEVICE_GET_ALL_ALARM_FROM_CLOUD_CACHE_REQ = "device_get_all_alarm_from_cloud_cache_req";

    //cloud
    public final static String CLOUD_BIND_DEVICE_REQ = "cloud_bind_device_req";
    public final static String CLOUD_GET_DEVICE_LIST_REQ = "cloud_get_device_list_req";

    public final static String DEVICE_OPER_RESP = "device_oper_resp";
    public final static String DEVICE_ATTR_READ_RESP = "device_attr_read_resp";
    public final static String DEVICE_ATTR_WRITE_RESP = "device_attr_write_resp";
    public final static String DEVICE_SET_GATEWAY_RESP = "device_set_gateway_resp";
    public final static String DEVICE_BIND_INFO_RESP = "device_bind_info_resp";
    public final static String DEVICE_GET_NETWORK_QUALITY_RESP = "device_get_network_quality_resp";
    public final static String DEVICE_GET_ALL_PROPERTY_FROM_CLOUD_CACHE_RESP = "device_get_all_property_from_cloud_cache_resp";
    public final static String DEVICE_GET_ALL_ALARM_FROM_CLOUD_CACHE_RESP = "device_get_all_alarm_from_cloud_cache_resp";

    //cloud
    public final static String CLOUD_BIND_DEVICE_RESP = "cloud_bind_device_resp";

    /**
     * Written in camelCase, unlike the snake_case message type strings.
     */
    public final static String SUBDEVICE_LIST = "subdeviceList";
    public final static String STATUS_PREFIX = "STATUS_";
    
    /**
     * Keep this equal to the literal used inside CONNECTION_STATE_PATTERN.
     */
    public final static String CONNECT_FAILED = "CONNECT_FAILED";
    public final static String OFFLINE = "OFFLINE";
}
