/*
 * Ties each of the three search notification names from ProtocolConst to its notify class in
 * ProtocolProcessor. A device update, device delete or smart-link ack message can then be typed by
 * its name, but only after registerProtocols has run.
 */
package com.galdarix.uhome.search.json;

import com.galdarix.uhome.search.json.notify.DeviceDeleteNotify;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.search.json.notify.SmartConfigAckNotify;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class SearchProtocol {

    public static void registerProtocols() {
        ProtocolProcessor.registerResponseType(ProtocolConst.PROTOCOL_DEVICE_UPDATE, DeviceUpdateNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.PROTOCOL_DEVICE_DEL, DeviceDeleteNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.PROTOCOL_SMARTLINK_ACK_NOTIFY, SmartConfigAckNotify.class);
    }

}
