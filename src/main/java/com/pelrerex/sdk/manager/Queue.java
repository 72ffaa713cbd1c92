/*
 * Fixed-size ring buffer of bytes that collects incoming data and aligns it to the four-byte
 * packet header "$_@-". One slot always stays empty, so head equal to tail means empty and a queue
 * of capacity 4 holds at most 3 bytes. write drops bytes once full, and each matchHeader call on a
 * full buffer discards one leading byte if the header does not match.
 */
package com.pelrerex.sdk.manager;

public class Queue {
    private int size = 0;
    /**
     * 缓存数组
     */
    public byte[] buffer;
    public int head;
    public int tail;

    private byte[] header;

    public int getCapacity() {
        return buffer != null ? buffer.length : 0;
    }

    public Queue(int size) {
        this.size = size;
        buffer = new byte[size];
        header = "$_@-".getBytes();
    }

    public void clear() {
        this.head = this.tail = 0;
        int capacity = this.getCapacity();
        /**
         * 清空缓冲区
         */
        for (int i = 0; i < capacity; i++) {
            this.buffer[i] = '\0';
        }
    }

    public boolean isFull() {
        return (this.tail + 1) % this.getCapacity() == this.head;
    }

    public boolean isEmpty() {
        return this.tail == this.head;
    }

    public byte peek(int offset) {
        return this.buffer[(this.head + offset) % this.getCapacity()];
    }

    public int read() {
        if (this.isEmpty()) {
            // 0xFFFF lies outside the 0 to 255 range of real bytes, so callers can tell an empty
            // queue from data.
            return 0xFFFF;
        }

        int b = this.buffer[this.head];
        this.head = (this.head + 1) % this.getCapacity();
        // Masking returns the byte unsigned, so 0xF0 reads as 240 rather than -16.
        return 0xFF & b;
    }

    public void write(byte b) {
        if (this.isFull()) {
            return;
        }
        this.buffer[this.tail] = b;
        this.tail = (this.tail + 1) % this.getCapacity();
    }

    // 缓冲区满时检查开头是否为包头, 不匹配则丢弃一个字节
    public boolean matchHeader() {
        if (isFull()) {
            for (int i = 0; i < this.size && i < header.length; i++) {
                if (peek(i) != header[i]) {
                    read();
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
