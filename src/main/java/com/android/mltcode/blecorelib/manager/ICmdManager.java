package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.decode.Decoder;

/**
 * Declares the command manager's init/release lifecycle and how Decoder instances are added and
 * removed.
 */
public interface ICmdManager {
    void init();

    void setDecoder(Decoder decode);

    void removeDecoder(Decoder decode);

    void release();
}
