package com.calsalio.module.api.qrcode;

import android.app.Activity;

import com.calsalio.module.api.qr.OnQrScanApiListener;

/**
 * Opens the QR scanner; the app registers its implementation with ModuleApiService.
 */
public interface QrScanApi2 {

    void startScan(Activity activity, OnQrScanApiListener listener);
}
