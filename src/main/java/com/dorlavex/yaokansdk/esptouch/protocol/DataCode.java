/*
 * Encodes one character and its position index as a six-byte frame guarded by a CRC8. The
 * constructor splits the value and a CRC computed over value and index into two parts each with
 * ByteUtil.splitToBytes; toBytes pairs CRC and data parts into single bytes and places them
 * between fixed 0 and 1 markers and the index.
 */
package com.dorlavex.yaokansdk.esptouch.protocol;

import com.dorlavex.yaokansdk.esptouch.task.Encodable;
import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;
import com.dorlavex.yaokansdk.esptouch.util.CRC8;

public class DataCode implements Encodable {
    public static final int FIELD_COUNT = 6;
    private final byte dataFirst;
    private final byte dataSecond;
    private final byte crcFirst;
    private final byte crcSecond;
    private final byte index;
    private static final int INDEX_MAX = 127;

    public DataCode(char u8, int index) {
        // The index is stored as a byte, so 127 is the largest that stays positive; 128 would cast
        // to -128.
        if (index > INDEX_MAX) {
            throw new RuntimeException("index > INDEX_MAX");
        }

        byte[] dataBytes = ByteUtil.splitToBytes(u8);
        this.dataFirst = dataBytes[0];
        this.dataSecond = dataBytes[1];
        CRC8 crc8 = new CRC8();
        crc8.update(ByteUtil.charToByte(u8));
        // The CRC covers the index as well as the value, so the same character at another position
        // gets a different check.
        crc8.update(index);
        char crc = (char) (crc8.getValue());
        byte[] crcByes = ByteUtil.splitToBytes(crc);
        this.crcFirst = crcByes[0];
        this.crcSecond = crcByes[1];
        this.index = (byte) index;
    }

    @Override
    public byte[] toBytes() {
        // Layout is 0, CRC/data first parts, 1, index, 0, CRC/data second parts, matching
        // FIELD_COUNT of six.
        return new byte[] { 0, ByteUtil.combineToByte(crcFirst, dataFirst), 1, index, 0,
                ByteUtil.combineToByte(crcSecond, dataSecond) };
    }

    @Override
    public char[] toChars() {
        // This class is usable only in byte form; callers must use toBytes.
        throw new RuntimeException("DataCode don't support getU8s()");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = toBytes();
        for (int i = 0; i < FIELD_COUNT; i++) {
            String ubyteString = ByteUtil.byteToHexString(bytes[i]);
            sb.append("0x");
            // Pads a single hex digit to two, so a byte 5 prints as 0x05.
            if (ubyteString.length() == 1) {
                sb.append("0");
            }
            sb.append(ubyteString);
            sb.append(" ");
        }
        return sb.toString();
    }

}
