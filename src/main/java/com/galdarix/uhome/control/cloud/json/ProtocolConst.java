/*
 * Holds the string names of cloud notifications as constants, so the registration in
 * ControlCloudProtocol and any code matching on a name share one spelling. Every value is
 * lowercase words joined by underscores and ends in notify.
 */
package com.galdarix.uhome.control.cloud.json;

public class ProtocolConst {
    public static final String CLOUD_BUSINESS_NOTIFY = "cloud_business_notify";
    public static final String CLOUD_STATE_NOTIFY = "cloud_state_notify";
    public static final String DEVICE_BIND_NOTIFY = "device_bind_notify";
    public static final String DEVICE_UNBIND_NOTIFY = "device_unbind_notify";
    public static final String INVALID_TOKEN_NOTIFY = "invalid_token_notify";
    public static final String CLOUD_DEVICE_LIST_NOTIFY = "cloud_device_list_notify";
    public static final String DEVICE_ADD_NOTIFY = "device_add_notify";
    public static final String CLOUD_TRACE_CB_NOTIFY = "cloud_trace_cb_notify";
    public static final String RESOURCE_CONNECT_STATE_NOTIFY = "resource_connect_state_notify";
    public static final String RESOURCE_DATA_NOTIFY = "resource_data_notify";
    public static final String RESOURCE_EVENT_NOTIFY = "resource_event_notify";
}
