/*
 * Builds the ordered DataCode list that carries Wi-Fi credentials: a five-entry header, then
 * device address, password and SSID bytes, with BSSID bytes interleaved. toBytes concatenates six
 * bytes per code, and toChars folds those bytes pairwise into 16-bit values shifted by
 * CHAR_OFFSET, which EsptouchCodes then turns into packets.
 */
package com.dorlavex.yaokansdk.esptouch.protocol;

import com.dorlavex.yaokansdk.esptouch.security.Encryptor;
import com.dorlavex.yaokansdk.esptouch.task.Encodable;
import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;
import com.dorlavex.yaokansdk.esptouch.util.CRC8;

import java.net.InetAddress;
import java.util.LinkedList;

public class DataCodeList implements Encodable {
    private static final int CHAR_OFFSET = 40;
    private static final int HEADER_LENGTH = 5;
    private final LinkedList<DataCode> codes;

    public DataCodeList(byte[] apSsid, byte[] apBssid, byte[] apPassword,
            InetAddress deviceAddress, Encryptor encryptor) {
        // Starts as the password length and is completed below; with a 4-byte IPv4 address, SSID
        // of 6 and password of 8 it ends as 8 + 5 + 4 + 6 = 23.
        char totalLen = (char) apPassword.length;
        CRC8 crc8 = new CRC8();
        crc8.updateBytes(apSsid);
        char crcSsid = (char) crc8.getValue();
        crc8.reset();
        crc8.updateBytes(apBssid);
        char crcBssid = (char) crc8.getValue();
        char apSsidLen = (char) apSsid.length;
        // totalLen temporary
        byte[] deviceAddressBytes = deviceAddress.getAddress();
        char deviceAddressLen = (char) deviceAddressBytes.length;
        totalLen += (char) (HEADER_LENGTH + deviceAddressLen + apSsidLen);
        // header
        codes = new LinkedList<DataCode>();
        // Header fills indexes 0 to 3; index 4 is left for the XOR checksum, which can only be
        // known after every payload byte is seen.
        codes.add(new DataCode(totalLen, 0));
        codes.add(new DataCode((char) apPassword.length, 1));
        codes.add(new DataCode(crcSsid, 2));
        codes.add(new DataCode(crcBssid, 3));

        // checksum over the header
        char expectedOneByte = (char) (totalLen ^ 0);
        expectedOneByte ^= (char) apPassword.length;
        expectedOneByte ^= crcSsid;
        expectedOneByte ^= crcBssid;

        // device address
        for (int i = 0; i < deviceAddressLen; i++) {
            char deviceAddressUbt = ByteUtil.toUnsignedChar(deviceAddressBytes[i]);
            expectedOneByte ^= deviceAddressUbt;
            // Payload indexes follow the header: in the example address at 5 to 8, password at 9
            // to 16, SSID at 17 to 22.
            codes.add(new DataCode(deviceAddressUbt, HEADER_LENGTH + i));
        }

        // apPassword
        for (int i = 0; i < apPassword.length; i++) {
            char passwordUbt = ByteUtil.toUnsignedChar(apPassword[i]);
            expectedOneByte ^= passwordUbt;
            codes.add(new DataCode(passwordUbt, HEADER_LENGTH + i
                    + deviceAddressLen));
        }
        // ssid
        for (int i = 0; i < apSsid.length; i++) {
            char apSsidUbt = ByteUtil.toUnsignedChar(apSsid[i]);
            expectedOneByte ^= apSsidUbt;
            codes.add(new DataCode(apSsidUbt, HEADER_LENGTH + i
                    + deviceAddressLen + apPassword.length));
        }
        // Expected One Byte set to the offset 4
        codes.add(4, new DataCode(expectedOneByte, 4));

        // bssid codes are interleaved every 4 positions after the header
        int bssidPos = HEADER_LENGTH;
        for (int i = 0; i < apBssid.length; i++) {
            char uInt8 = ByteUtil.toUnsignedChar(apBssid[i]);
            // BSSID indexes start at totalLen, so a 6-byte BSSID in the example takes 23 to 28;
            // totalLen plus the BSSID length minus one must stay at or below 127, or DataCode
            // throws.
            DataCode dataCode = new DataCode(uInt8, i + totalLen);
            // BSSID codes go into list positions 5, 9, 13 and so on, counted in the list as it
            // grows; a position past the end appends instead.
            if (bssidPos < codes.size()) {
                codes.add(bssidPos, dataCode);
            } else {
                codes.add(dataCode);
            }
            bssidPos += 4;
        }
    }

    @Override
    public byte[] toBytes() {
        // Six bytes per code, so the length is always even and toChars gets exactly three values
        // per code.
        byte[] dataToSend = new byte[codes.size() * DataCode.FIELD_COUNT];
        int i = 0;
        for (DataCode code : codes) {
            byte[] bytes = code.toBytes();
            for (byte tmp : bytes) {
                dataToSend[i++] = tmp;
            }
        }
        return dataToSend;
    }

    @Override
    public char[] toChars() {
        byte[] bytesToSend = toBytes();
        char[] chars = new char[bytesToSend.length / 2];
        for (int i = 0; i < chars.length; i++) {
            // Joins each byte pair into one 16-bit value through ByteUtil.combineToU16 and adds
            // 40.
            chars[i] = (char) (ByteUtil.combineToU16(bytesToSend[2 * i],
                    bytesToSend[2 * i + 1]) + CHAR_OFFSET);
        }
        return chars;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = toBytes();
        for (byte ubyte : bytes) {
            String ubyteString = ByteUtil.byteToHexString(ubyte);
            sb.append("0x");
            if (ubyteString.length() == 1) {
                sb.append("0");
            }
            sb.append(ubyteString);
            sb.append(" ");
        }
        return sb.toString();
    }
}
