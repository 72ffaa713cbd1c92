/*
 * Starts a QR scan for SDK callers. On Android 6.0 and later it first asks for the camera
 * permission at runtime, then opens the scan activity with the caller's flags, result display and
 * scanning options. On older versions the activity opens straight away. The activity's own
 * listener types are bridged to the SDK callbacks, and either callback may be null.
 */
package com.dev.bind.ui.sdk;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.IQrScanSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnScanErrorCallback;
import com.calsalio.module.util.Logc;

import rx.functions.Action1;

public class QrScanSDK implements IQrScanSDK {

    /**
     * Wraps the SDK callbacks in the activity package's listener interfaces; a null callback is
     * skipped, so its results or errors are simply dropped.
     */
    private void startQrScan(Context activity,
                             OnQrScanListener onQrScanListener,
                             OnScanErrorCallback errorCallback,
                             int flags,
                             boolean isShowResult,
                             boolean isEnableScanning) {

        QrCodeScanActivity.launchScanWithOptions(activity, new com.dev.bind.ui.activity.qr.OnQrScanListener() {
            @Override
            public boolean onQrResult(String s) {
                if (onQrScanListener != null) {
                    onQrScanListener.onQrResult(s);
                }
                // Returns true for every result, whether or not a listener is set.
                return true;
            }
        }, new com.dev.bind.ui.activity.qr.OnQrScanErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                if (errorCallback != null) {
                    errorCallback.onScanError(throwable);
                }
            }
        }, flags, isShowResult, isEnableScanning);
    }

    @Override
    public void startScan(final Context activity,
                     final OnQrScanListener onQrScanListener,
                     final OnScanErrorCallback errorCallback,
                     final int flags,
                     final boolean isShowResult,
                     final boolean isEnableScanning) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            // On denial the scan activity never opens; the error callback gets a
                            // SecurityException instead, or nothing happens when it is null.
                            if (granted) {
                                // I can control the camera now
                                Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
                                startQrScan(activity, onQrScanListener, errorCallback, flags, isShowResult, isEnableScanning);
                            } else {
                                Logc.error("@@@@@@@@@@@@@相机权限:申请失败");
                                // Oups permission denied
                                if (errorCallback != null) {
                                    errorCallback.onScanError(new SecurityException("Camera permission denied"));
                                }
                            }
                        }
                    });
        } else {
            // Before API 23 the camera permission is granted at install time, so no request is
            // needed.
            startQrScan(activity, onQrScanListener, errorCallback, flags, isShowResult, isEnableScanning);
        }


    }
}
