package com.android.mltcode.blecorelib.decode;

/**
 * Takes the bytes of one notification and turns complete frames into CmdBean results.
 */
public interface Decoder {
    /**
     * Decodes the first len bytes of data.
     */
    void decode(int len, byte[] data);
}
