package com.dev.bind.ui.sdk;

import android.Manifest;
import android.app.Activity;

import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;

/**
 * The app's QR scan for the modules (ModuleApiService's IQrScanApi): asks for the camera, then opens the scan
 * screen as the home tab does (it closes once the code is taken) and hands the code, or the failure, to the listener.
 */
public class QrScanApiImpl implements IQrScanApi {

    @Override
    public void startQrScan(Activity activity, OnQrScanApiListener listener) {
        RxPermissions.getInstance(activity).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                QrCodeScanActivity.startScanActivity(activity, code -> {
                    listener.onQrScanResult(code);
                    return true;
                }, listener::onScanQRCodeOpenCameraError, 0, true, false, true);
            } else {
                listener.onScanQRCodeOpenCameraError(new SecurityException(Manifest.permission.CAMERA));
            }
        }, listener::onScanQRCodeOpenCameraError);
    }

    @Override
    public void startQrScanForResult(Activity activity, OnQrScanApiListener listener) {
        startQrScan(activity, listener);
    }
}
