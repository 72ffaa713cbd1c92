/*
 * Puts together one legacy TLV frame from caller-supplied parts, copied in a fixed order between
 * the head and tail bytes borrowed from HetCmdAssemble. Unlike the open-platform builder, it
 * computes no length: the length field holds exactly the bytes given to setLength.
 */
package com.calsalio.bluetoothoperate.assemble;

/**
 * Builds a legacy TLV frame: 0xF2, the control word (2 bytes), length, type, value, an extra field,
 * 0xF3.
 */
public class HetOldCmdAssemble {

    public static class Builder {
        private byte[] control = new byte[2];
        /**
         * Empty by default, so a frame built without setLength has no length field at all.
         */
        private byte[] length = new byte[0];
        private byte type;
        private byte[] value = new byte[0];
        /**
         * Optional trailing bytes, written after the value and before the tail.
         */
        private byte[] extra = new byte[0];

        public Builder setControl(byte[] control) {
            this.control = control;
            return this;
        }

        public Builder setLength(byte[] length) {
            this.length = length == null ? new byte[0] : length;
            return this;
        }

        public Builder setType(byte type) {
            this.type = type;
            return this;
        }

        public Builder setValue(byte[] value) {
            this.value = value == null ? new byte[0] : value;
            return this;
        }

        public Builder setExtra(byte[] extra) {
            this.extra = extra == null ? new byte[0] : extra;
            return this;
        }

        public byte[] build() {
            // The frame size is head, control, length, one type byte, value, extra and tail. A
            // two-byte control, one-byte length, three-byte value and no extra give 1+2+1+1+3+0+1
            // = 9 bytes.
            byte[] frame = new byte[1 + control.length + length.length + 1 + value.length + extra.length + 1];
            // p is the next free index; each part is copied at p and then p moves past it, so the
            // parts follow each other with no gaps.
            int p = 0;
            frame[p++] = HetCmdAssemble.HEAD;
            System.arraycopy(control, 0, frame, p, control.length);
            p += control.length;
            System.arraycopy(length, 0, frame, p, length.length);
            p += length.length;
            frame[p++] = type;
            System.arraycopy(value, 0, frame, p, value.length);
            p += value.length;
            System.arraycopy(extra, 0, frame, p, extra.length);
            p += extra.length;
            frame[p] = HetCmdAssemble.TAIL;
            return frame;
        }
    }
}
