/*
 * Callback pair for a QR scan: the decoded text, or the camera-opening error.
 */
package com.calsalio.module.api.qr;

public interface OnQrScanApiListener {

    void onQrScanResult(String code);

    void onScanQRCodeOpenCameraError(Throwable error);
}
