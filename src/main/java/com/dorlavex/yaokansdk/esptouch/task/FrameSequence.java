package com.dorlavex.yaokansdk.esptouch.task;

/**
 * The guide codes and data codes of one EspTouch transmission, each as packet lengths.
 */
public interface FrameSequence {
    byte[][] getGuideCodes();

    byte[][] getDataCodes();
}
