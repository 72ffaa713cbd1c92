package com.calsalio.bind.sdk.qrcode.callback;

/**
 * Receives what the QR scanner read.
 */
public interface OnQrScanListener {

    /**
     * True when the content was handled; false lets the scanner go on.
     */
    boolean onQrResult(String result);
}
