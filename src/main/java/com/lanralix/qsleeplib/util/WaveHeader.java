/*
 * Holds the fields of a canonical 44-byte WAV (RIFF) header and serializes them in file order with
 * toBytes. Tags are written one byte per char, and every int and short is written little-endian as
 * four or two bytes, as RIFF requires. The caller must fill in every numeric field, including
 * chunkSize, byteRate, blockAlign and dataSize, before calling toBytes, since nothing here derives
 * them.
 */
package com.lanralix.qsleeplib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WaveHeader {
    public final char riffTag[] = { 'R', 'I', 'F', 'F' };
    public int chunkSize;  //总文件的大小字节数，所以等于文件总长度-8
    public char[] waveTag = { 'W', 'A', 'V', 'E' };
    public char[] fmtTag = { 'f', 'm', 't', ' ' };
    public int fmtChunkSize;
    public short audioFormat;
    public short numChannels;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public short bitsPerSample;
    public char[] dataTag = { 'd', 'a', 't', 'a' };
    public int dataSize;

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeChars(out, riffTag);
        writeInt(out, chunkSize);
        writeChars(out, waveTag);
        writeChars(out, fmtTag);
        writeInt(out, fmtChunkSize);
        writeShort(out, audioFormat);
        writeShort(out, numChannels);
        writeInt(out, sampleRate);
        writeInt(out, byteRate);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);
        writeChars(out, dataTag);
        writeInt(out, dataSize);
        out.flush();
        byte[] array = out.toByteArray();
        out.close();
        return array;
    }

    /**
     * Keeps the low 16 bits in little-endian order: shifting left and then arithmetic-right by 24
     * isolates one byte, e.g. 0x1234 gives array[0] = 0x34 and array[1] = 0x12.
     */
    private void writeShort(final ByteArrayOutputStream out, int value)
            throws IOException {
        byte[] array = new byte[2];
        array[1] = (byte) ((value << 16) >> 24);
        array[0] = (byte) ((value << 24) >> 24);
        out.write(array);
    }

    private void writeInt(final ByteArrayOutputStream out, int value)
            throws IOException {
        byte[] array = new byte[4];
        // Writes all four bytes, low byte first; e.g. 16000 (0x00003E80) becomes 80 3E 00 00.
        array[3] = (byte) (value >> 24);
        array[2] = (byte) ((value << 8) >> 24);
        array[1] = (byte) ((value << 16) >> 24);
        array[0] = (byte) ((value << 24) >> 24);
        out.write(array);
    }

    private void writeChars(final ByteArrayOutputStream out, char[] value) {
        for (int i = 0; i < value.length; i++) {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each tag char must be
            // ASCII to come out as written.
            out.write(value[i]);
        }
    }
}
