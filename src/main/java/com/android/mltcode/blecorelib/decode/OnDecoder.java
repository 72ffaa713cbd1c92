package com.android.mltcode.blecorelib.decode;

/**
 * Receives each complete, checksum-verified frame from a Decoder.
 */
public interface OnDecoder {
    void onDecode(CmdBean cmdBean);
}
