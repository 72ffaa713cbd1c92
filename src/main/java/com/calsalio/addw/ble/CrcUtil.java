/*
 * Computes the Dallas/Maxim CRC-8 of a byte array bit by bit, least significant bit first; an
 * empty array returns 0.
 */
package com.calsalio.addw.ble;

public class CrcUtil {
    public static byte computeCrc(byte[] data){
        // Dallas/Maxim CRC-8 (reflected polynomial 0x8C), initial value 0x00
        int crc = 0x00;
        // XOR with 0x18 before the shift and then setting bit 7 equals shifting and XOR with 0x8C,
        // because the shifted value's bit 7 is always clear.
        int polynomial = 0x18;
        int index;
        int tmpValue;
        for (index = 0; data.length > index; ++index) {
            tmpValue = (0xff & data[index]);
            for (int i = 0; 8 > i; ++i) {
                if (0 != ((crc ^ tmpValue) & 1)) {
                    crc = ((crc ^ polynomial) >> 1) | 0x80;
                } else {
                    crc >>= 1;
                }
                tmpValue >>= 1;
            }
        }
        crc = crc & 0xff;
        return (byte)crc;
    }
}
