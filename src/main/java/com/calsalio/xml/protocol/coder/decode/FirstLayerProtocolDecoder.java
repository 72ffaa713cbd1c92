/*
 * Turns a raw frame into a protocol key and decodes the frame with the matching definition. The
 * first byte picks the header: 242 (0xF2) reads the kind/code byte at index 1, and 90 (0x5A) reads
 * it at index 2. Any other header leaves that byte 0 and the header text empty, giving the key
 * "0-0--D".
 */
package com.calsalio.xml.protocol.coder.decode;

import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.log.Logc;

public class FirstLayerProtocolDecoder extends AbstractDecoder{

    @Override
    public <T> T decode(Object bytes) throws Exception {
        byte[] bytesX = (byte[])bytes;
        int data0 = (bytesX[0]&0xff);
        byte data1 = 0x00;
        String protocolCode = "";
        if (data0 == 242) {
            data1 = bytesX[1];
            protocolCode = "F2";
        } else if (data0 == 90) {
            data1 = bytesX[2];
            protocolCode = "5A";
        }
        // For example byte 0x82: sign-extended it is 0xFFFFFF82, >>> 6 and & 0x03 give kind 2, and
        // & 0x3f gives code 2, so the key is "2-2-F2-D".
        Integer kind = (data1 >>> 6) & 0x03;
        Integer code = (data1 & 0x3f);
        //拼装 kind-code-协议头-D，例如 1-2-F2-D
        protocolCode = kind + "-" + code + "-" + protocolCode + "-D";

        ProtocolDefinition protocolDefinition = this.protocolManager.getProtocolDefinition(protocolCode);
        if (protocolDefinition == null) {
            Logc.log("can't find the protocol configuration[protocolId:{}]" + protocolCode);
            throw new Exception("can't find the protocol configuration[protocolId:" + protocolCode + "]");
        }
        protocolDefinition.setClassName(null);
        return decodeByDefinition(protocolDefinition, bytesX);
    }
}
