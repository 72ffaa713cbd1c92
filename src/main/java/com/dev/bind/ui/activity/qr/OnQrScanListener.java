package com.dev.bind.ui.activity.qr;

/**
 * Gets the text of a QR code the scan screen decoded; true when the listener took it (the screen may then
 * close, see QrCodeScanActivity's finish-on-success option).
 */
public interface OnQrScanListener {
    boolean onQrResult(String result);
}
