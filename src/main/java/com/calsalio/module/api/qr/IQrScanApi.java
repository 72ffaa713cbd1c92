/*
 * Starts a QR scan from an Activity, either plainly or for a result, reporting to an
 * OnQrScanApiListener.
 */
package com.calsalio.module.api.qr;

import android.app.Activity;

public interface IQrScanApi {
    void startQrScan(Activity activity,OnQrScanApiListener onQrScanApiListener);
    void startQrScanForResult(Activity activity, OnQrScanApiListener onQrScanApiListener);
}
