/*
 * Supplies a fixed four-value guide sequence, available only through toChars; toBytes throws.
 */
package com.dorlavex.yaokansdk.esptouch.protocol;

import com.dorlavex.yaokansdk.esptouch.task.Encodable;
import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;

public class GuideCode implements Encodable {
    public static final int LENGTH = 4;

    @Override
    public byte[] toBytes() {
        throw new RuntimeException("DataCode don't support getBytes()");
    }

    @Override
    public char[] toChars() {
        // Four constant values descending by one, from 515 to 512; EsptouchCodes reads them in
        // this order.
        return new char[] { (char) 515, (char) 514, (char) 513, (char) 512 };
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        char[] u8s = toChars();
        for (int i = 0; i < LENGTH; i++) {
            String u8String = ByteUtil.charToHexString(u8s[i]);
            sb.append("0x");
            // Pads a one-digit hex string with a leading zero.
            if (u8String.length() == 1) {
                sb.append("0");
            }
            sb.append(u8String);
            sb.append(" ");
        }
        return sb.toString();
    }
}
