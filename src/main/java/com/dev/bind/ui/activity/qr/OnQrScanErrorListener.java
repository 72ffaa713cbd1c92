package com.dev.bind.ui.activity.qr;

/**
 * Gets what went wrong while the scan screen ran (camera or decoding).
 */
public interface OnQrScanErrorListener {
    void onError(Throwable throwable);
}
