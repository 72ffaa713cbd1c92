/*
 * Byte queue for collected data. The append methods grow the array as needed and advance length,
 * while readUInt8 and skip move a separate read position from the front. clear rewinds both so the
 * same array is reused.
 */
package cn.galvilio.icdevicemanager.common;

import java.util.Arrays;

/**
 * Growable byte buffer with a read position: bytes are appended at the end and read from the front.
 */
public class ICStreamBuffer {
    private byte[] data;
    private int length;
    private int position;

    private ICStreamBuffer(int capacity) {
        // Keeps at least one byte so the doubling in ensure can grow the array; wrap(new byte[0])
        // still gets capacity 1.
        data = new byte[Math.max(capacity, 1)];
    }

    public static ICStreamBuffer create(int capacity) {
        return new ICStreamBuffer(capacity);
    }

    public static ICStreamBuffer wrap(byte[] bytes) {
        ICStreamBuffer buffer = new ICStreamBuffer(bytes.length);
        buffer.appendBytes(bytes);
        return buffer;
    }

    public void appendByte(byte b) {
        ensure(length + 1);
        data[length++] = b;
    }

    public void appendBytes(byte[] bytes) {
        ensure(length + bytes.length);
        System.arraycopy(bytes, 0, data, length, bytes.length);
        length += bytes.length;
    }

    public int readUInt8() {
        // Masking turns the signed byte into 0..255, e.g. byte -1 reads as 255.
        return data[position++] & 0xFF;
    }

    public void skip(int count) {
        position += count;
    }

    public byte[] getData() {
        // Copies from index 0 up to length, so bytes already read or skipped are still included.
        return Arrays.copyOf(data, length);
    }

    public void clear() {
        length = 0;
        position = 0;
    }

    private void ensure(int size) {
        // Grows to the larger of the needed size and double the capacity: with capacity 4 and 3
        // bytes stored, appending 6 grows it to max(9, 8) = 9.
        if (size > data.length) {
            data = Arrays.copyOf(data, Math.max(size, data.length * 2));
        }
    }
}
