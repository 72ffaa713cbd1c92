package com.dravanex.scale.decoder;

/** Turns the bytes a scale sends (or advertises) into MeasureCallback reports. */
public interface ScaleDecoder {
    void decode(byte[] data);
}
