/*
 * Collects big-endian primitives and byte arrays in an in-memory buffer through a
 * DataOutputStream. It counts the bytes written, so size reports the buffered length. reset
 * empties the buffer for reuse, and toByteArray copies out what it holds.
 */
package com.zalrivia.library.ble.zalrivia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BytesUtil {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream output = new DataOutputStream(buffer);
    private int count;

    /**
     * The constructor replaces the streams made by the field initializers, so each instance writes
     * only to its own new pair.
     */
    public BytesUtil() {
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    public void close() {
        try {
            output.close();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each write method returns false and leaves count unchanged if the stream throws IOException;
     * count grows only on success.
     */
    public boolean writeByte(byte b) {
        try {
            output.writeByte(b);
            count++;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean writeShort(short value) {
        try {
            output.writeShort(value);
            count += 2;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean writeBytes(byte[] bytes) {
        try {
            output.write(bytes);
            count += bytes.length;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean writeBytes(byte[] bytes, int offset, int len) {
        try {
            output.write(bytes, offset, len);
            count += len;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the buffer and the count together, keeping size equal to toByteArray().length.
     */
    public void reset(){
        buffer.reset();
        count = 0;
    }

    public int size(){
        return count;
    }

    public byte[] toByteArray(){
        return buffer.toByteArray();
    }


}
