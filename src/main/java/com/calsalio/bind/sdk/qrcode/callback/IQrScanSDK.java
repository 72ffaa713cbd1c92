/*
 * Starts a QR scan, delivering results and errors to the given callbacks, with display flags.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import android.content.Context;

/**
 * 扫描sdk
 *
 */
public interface IQrScanSDK {
    void startScan(Context context, OnQrScanListener onQrScanListener, OnScanErrorCallback onScanErrorCallback, int setting, boolean showAlbum, boolean hiddenActionBar);
}
