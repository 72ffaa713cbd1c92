/*
 * Holds the message names that SearchProtocol pairs with notify classes when it registers them.
 */
package com.galdarix.uhome.search.json;

public class ProtocolConst {
    public static final String PROTOCOL_DEVICE_UPDATE = "device_update";
    public static final String PROTOCOL_DEVICE_DEL = "device_del";
    public static final String PROTOCOL_SMARTLINK_ACK_NOTIFY = "smartlink_ack_notify";
}
