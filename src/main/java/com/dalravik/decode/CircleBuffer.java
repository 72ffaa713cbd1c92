/*
 * Keeps the most recent 44100 samples in a fixed ring. Sequential writes advance an internal write
 * position that wraps to 0 and overwrites the oldest data. Indexed reads and writes reduce any
 * position modulo the capacity without moving that write position.
 */
package com.dalravik.decode;

public class CircleBuffer {
    private final int CAPACITY = 44100;

    private short[] buffer;
    private int writeIndex;

    public CircleBuffer() {
        buffer = new short[CAPACITY];
    }

    public void writeArray(short[] samples) {
        for (int i = 0; i < samples.length; ++i) {
            writeSample(samples[i]);
        }
    }

    public void writeSample(short sample) {
        buffer[writeIndex] = sample;
        writeIndex = nextIndex(writeIndex);
    }

    public void writeArrayAt(int index, short[] samples) {
        for (int i = 0; i < samples.length; i++) {
            writeSampleAt(index + i, samples[i]);
        }
    }

    public void writeSampleAt(int index, short sample) {
        // The index must be non-negative, since Java's % keeps the sign; 44105 maps to slot 5.
        index = index % CAPACITY;
        buffer[index] = sample;
    }

    public short[] readRange(int startIndex, int range) {
        short[] result = new short[range];
        // Reads wrap, so a range starting near the end continues from slot 0.
        for (int i = 0; i < range; i++) {
            result[i] = readAt(startIndex + i);
        }
        return result;
    }

    public short readAt(int index) {
        index = index % CAPACITY;
        return buffer[index];
    }

    private int nextIndex(int index) {
        int result = index + 1;
        if (result == CAPACITY) {
            result = 0;
        }
        return result;
    }
}
