package com.calsalio.qrcodelib;

/**
 * Receives the text of each code the scan view reads.
 */
public interface CaptureInterf {

    void onCapture(String str);
}
