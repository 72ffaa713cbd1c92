package com.zalrivia.library.ble.zalrivia.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * +-------------------+
 * | Start Byte  1B    |
 * +-------------------+
 * | Frame Header 9B   |
 * +-------------------+
 * | Payload           |
 * +-------------------+
 * | 2B CRC checksum   |
 * +-------------------+
 * | 2B File CRC       |
 * +-------------------+
 * <p>
 * Start Byte,1B：
 * 值固定为 0xF2
 * <p>
 * **Frame Header**,9B：
 * | Offset | Length | Description   |
 * |-------:|-------:|:--------------|
 * | 0 | 1 | Type<br />值固定为 0x01<br /> |
 * | 1 | 1 | Protocol Version<br />值固定为 0x03 |
 * | 2 | 2 | Frame Index<br />范围：1~ |
 * | 4 | 2 | Frames Left<br />范围：0~（Frames Total-1） |
 * | 6 | 1 | Flags |
 * | 7 | 2 | Payload Length |
 * <p>
 * Payload：（0~128 N Bytes）
 * <p>
 * 2 Bytes CRC checksum<br />
 * <p>
 * 2 Bytes File CRC：（可选）<br />
 * 值不为 -1 时写入，为整个文件的 CRC。<br />
 */
public class FirmwareProtocol {

    /**
     * short转bytes数组
     */
    public static byte[] shortToBytes(short i) {
        // Big-endian: 0x1234 gives {0x12, 0x34}.
        int n = i;
        byte[] b = new byte[2];
        for (int j = 0; j < b.length; j++) {
            b[b.length - 1 - j] = new Integer(n & 0xff).byteValue();
            n >>= 8;
        }
        return b;
    }

    // crc16 Finished
    public static short crc16(byte[] buffer, long len) {
        int crc = 0xFFFF;// initial value
        int polynomial = 0x8408;// poly value reversed 0x8408
        for (int i = 0; i < len; i++) {
            crc ^= buffer[i]& 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        crc = (~crc) & 0xffff;
        return (short) crc;
    }

    // crc16 caller calls this as many times as required to do CRC.
    public static int crc16Update(int init_val, byte[] buffer, long len) {
        int crc = init_val;
        int polynomial = 0x8408;// poly value reversed 0x8408
        for (int i = 0; i < len; i++) {
            crc ^= buffer[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return crc;
    }

    // crc16 caller calls this finally after previous traversal
    public static short crc16Finish(int init_val, byte[] buffer, long len) {
        int crc = init_val;
        int polynomial = 0x8408;// poly value reversed 0x8408
        for (int i = 0; i < len; i++) {
            crc ^= buffer[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        crc = (~crc) & 0xffff;
        return (short) crc;
    }

    /**
     * startByte is not written by toBytes; Frame writes it before the 9 header bytes.
     */
    public static class Head {

        public byte startByte = (byte) 0xf2;
        public byte version = 0x03;
        public byte type = 0x01;
        public short frameIndex = 0;
        /**
         * Sent at offset 4. The caller stores frames left here, not the total.
         */
        public short frameTotal = 0;
        public byte flags = 0;
        public short payloadLength = 0;

        /**
         * DataOutputStream writes shorts big-endian, giving 1+1+2+2+1+2 = 9 bytes.
         */
        public byte[] toBytes() throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.writeByte(type);
            data.writeByte(version);
            data.writeShort(frameIndex);
            data.writeShort(frameTotal);
            data.writeByte(flags);
            data.writeShort(payloadLength);
            byte[] bytes = out.toByteArray();
            out.close();
            data.close();
            return bytes;
        }
    }

    public static class Frame {
        public Head header;
        byte[] payload;
        int payloadLength;
        short crc;
        short fileCrc;

        /**
         * The payload array is kept by reference, so its contents must stay unchanged until
         * toBytes runs.
         */
        public Frame(short frameIndex, short frameTotal, byte[] payload, int payloadLength, short crc, short fileCrc) {
            header = new Head();
            header.frameIndex = frameIndex;
            header.frameTotal = frameTotal;
            // Narrowed to short; payloads are 0 to 128 bytes.
            header.payloadLength = (short) payloadLength;

            this.payload = payload;
            this.payloadLength = payloadLength;

            this.crc = crc;
            this.fileCrc = fileCrc;
        }

        /**
         * Size is 1 + 9 + n + 2, plus 2 when fileCrc is set. A full 128-byte chunk gives 140
         * bytes, or 142 on the last frame.
         */
        public byte[] toBytes() throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.writeByte(header.startByte);
            data.write(header.toBytes());
            data.write(payload, 0, payloadLength);
            data.writeShort(crc);
            if (fileCrc != -1) {
                data.writeShort(fileCrc);
            }
            byte[] bytes = out.toByteArray();
            out.close();
            data.close();

            return bytes;
        }
    }
}
