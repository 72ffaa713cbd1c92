package com.calsalio.xml.protocol.coder.decode;

import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.xml.protocol.model.PacketDataBean;

/**
 * Decodes the body of a device packet by the definition of its command in the device's protocol.
 */
public class PacketDecoder extends AbstractDecoder {

    @Override
    public <T> T decode(Object packet) throws Exception {
        PacketDataBean packetDataBean = (PacketDataBean) packet;
        ProtocolDefinition definition = protocolManager.findDefinition(packetDataBean);
        if (definition == null) {
            throw new Exception("can't find the protocol of command " + packetDataBean.getCommand()
                    + " for device " + packetDataBean.getDeviceMac());
        }
        return decodeByDefinition(definition, packetDataBean.getBody());
    }
}
