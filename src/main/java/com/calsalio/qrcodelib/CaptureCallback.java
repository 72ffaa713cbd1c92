package com.calsalio.qrcodelib;

/**
 * CaptureInterf under the name the second bind flow uses: its onCaptured gets each code read.
 */
public interface CaptureCallback extends CaptureInterf {

    void onCaptured(String qrcodeString);

    @Override
    default void onCapture(String str) {
        onCaptured(str);
    }
}
