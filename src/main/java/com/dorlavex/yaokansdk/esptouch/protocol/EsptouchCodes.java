/*
 * Precomputes provisioning payloads: guide values from GuideCode and credential values from
 * DataCodeList, each value turned into a byte array by ByteUtil.toCodeBytes. Both arrays are built
 * once in the constructor, and the getters return them directly.
 */
package com.dorlavex.yaokansdk.esptouch.protocol;

import com.dorlavex.yaokansdk.esptouch.security.Encryptor;
import com.dorlavex.yaokansdk.esptouch.task.FrameSequence;
import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;

import java.net.InetAddress;

public class EsptouchCodes implements FrameSequence {

    private final byte[][] guideCodes;
    private final byte[][] dataCodes;

    public EsptouchCodes(byte[] apSsid, byte[] apBssid, byte[] apPassword,
            InetAddress deviceAddress, Encryptor encryptor) {
        GuideCode guideCode = new GuideCode();
        char[] guideCodeContentData = guideCode.toChars();
        guideCodes = new byte[guideCodeContentData.length][];
        for (int i = 0; i < guideCodes.length; i++) {
            // One byte array per character value, in the same order as toChars produced them.
            guideCodes[i] = ByteUtil.toCodeBytes(guideCodeContentData[i]);
        }
        
        DataCodeList dataCodeList = new DataCodeList(apSsid, apBssid,
                apPassword, deviceAddress, encryptor);
        // Uses the character form, which already includes CHAR_OFFSET, not the raw six-byte
        // frames.
        char[] dataCodeContentData = dataCodeList.toChars();
        
        dataCodes = new byte[dataCodeContentData.length][];
        for (int i = 0; i < dataCodes.length; i++) {
            dataCodes[i] = ByteUtil.toCodeBytes(dataCodeContentData[i]);
        }
        
        
    }

    @Override
    public byte[][] getDataCodes() {
        return dataCodes;
    }

    @Override
    public byte[][] getGuideCodes() {
        return guideCodes;
    }

}
