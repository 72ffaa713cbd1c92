package com.calsalio.bind.api.util;

import android.app.Activity;

import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.sdk.qrcode.callback.IQrScanSDK;
import com.calsalio.module.api.qr.OnQrScanApiListener;
import com.calsalio.module.api.qrcode.QrScanApi2;

/**
 * The bind modules' QR scan (ModuleApiService's QrScanApi2): opens the scanner the UI set on
 * QrCodeSDK and hands the code read, or the camera failure, to the module's listener.
 */
public class QrScanApi implements QrScanApi2 {

    @Override
    public void startScan(Activity activity, final OnQrScanApiListener listener) {
        IQrScanSDK scanner = QrCodeSDK.getInstance().getQrScanSdk();
        if (scanner == null) {
            if (listener != null) {
                listener.onScanQRCodeOpenCameraError(new IllegalStateException("no QR scanner set"));
            }
            return;
        }
        scanner.startScan(activity, result -> {
            if (listener != null) {
                listener.onQrScanResult(result);
            }
            return true;
        }, error -> {
            if (listener != null) {
                listener.onScanQRCodeOpenCameraError(error);
            }
        }, 0, false, false);
    }
}
