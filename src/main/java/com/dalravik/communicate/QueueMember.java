/*
 * Holds 16-bit samples with read and write positions; allocate sets capacity and a fresh array,
 * leaving positions unchanged.
 */
package com.dalravik.communicate;

public abstract class QueueMember {
    public int readIndex = 0, writeIndex = 0, capacity = 0;
    public short[] samples;

    public void allocate(int bufferSize) {
        capacity = bufferSize;
        samples = new short[capacity];
    }
}
