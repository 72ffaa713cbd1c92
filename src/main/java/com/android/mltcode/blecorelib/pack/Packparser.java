package com.android.mltcode.blecorelib.pack;

/**
 * Reads a payload from the front: bytes, and little-endian shorts and ints (the byte order of the
 * frame header's length). Reading past the end throws ArrayIndexOutOfBoundsException.
 */
public class Packparser {
    private final byte[] data;
    private int position;

    public Packparser(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /**
     * Moves the read position count bytes on.
     */
    public void skip(int count) {
        position += count;
    }

    public boolean hasNext() {
        return position < data.length;
    }

    public boolean hasRemaining(int count) {
        return data.length - position >= count;
    }

    public byte readByte() {
        return data[position++];
    }

    public short readShort() {
        int low = readByte() & 0xff;
        int high = readByte() & 0xff;
        return (short) (low | high << 8);
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (readByte() & 0xff) << (8 * i);
        }
        return value;
    }
}
