/*
 * Puts together one open-platform frame from a two-byte command, a flag byte and optional data.
 * The frame's length field is computed from the data, so callers never supply it.
 */
package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;

/**
 * Builds an open-platform frame: 0xF2, a flag byte, the data length (2 bytes), the command type
 * (2 bytes), the data, 0xF3.
 */
public class HetCmdAssemble {
    public static final byte HEAD = (byte) 0xF2;
    public static final byte TAIL = (byte) 0xF3;
    /**
     * Head, flag, two length bytes and two command bytes come to six.
     */
    public static final int HEADER_LENGTH = 6;

    public static class Builder {
        /**
         * Two zero bytes until a command is set; build reads only the first two bytes of whatever
         * array is given.
         */
        private byte[] command = new byte[2];
        private byte[] data = new byte[0];
        private byte flag;

        public Builder setCommand(byte[] command) {
            this.command = command;
            return this;
        }

        public Builder setType(byte[] type) {
            return setCommand(type);
        }

        /** Null data is sent as no data. */
        public Builder setData(byte[] data) {
            this.data = data == null ? new byte[0] : data;
            return this;
        }

        public Builder setFlag(byte flag) {
            this.flag = flag;
            return this;
        }

        public byte[] build() {
            // Header, data and one tail byte: three data bytes give a 10-byte frame.
            byte[] frame = new byte[HEADER_LENGTH + data.length + 1];
            frame[0] = HEAD;
            frame[1] = flag;
            // The data length is written big-endian into two bytes, and only its low 16 bits are
            // kept: 258 data bytes are written as 0x01 0x02.
            System.arraycopy(ConvertUtil.intToBytes(data.length, 2), 0, frame, 2, 2);
            frame[4] = command[0];
            frame[5] = command[1];
            System.arraycopy(data, 0, frame, HEADER_LENGTH, data.length);
            frame[frame.length - 1] = TAIL;
            return frame;
        }
    }
}
