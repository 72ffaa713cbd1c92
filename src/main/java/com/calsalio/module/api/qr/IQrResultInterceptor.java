package com.calsalio.module.api.qr;

import android.app.Activity;

/**
 * A module's reading of scanned QR codes: onInterceptor classifies a code (-1 not its own), onQrResult may scan
 * itself.
 */
public interface IQrResultInterceptor {

    int onInterceptor(String qrCode);

    int getModuleId();

    int onQrResult(Activity activity, OnQrScanApiListener listener);
}
