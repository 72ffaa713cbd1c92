/*
 * Wraps the capture library's scanner activity with a static launch API, a camera probe and a
 * rescan dialog. Each launch overload fills in defaults and funnels into startScanActivity. That
 * method stores the listener, error listener, camera id and finish flags in static fields before
 * starting the activity, so the new instance reads whatever the last launch set. On start the
 * camera is opened briefly to test that it can be used. Each decoded string goes to onScanResult,
 * which asks the listener, shows a rescan dialog on rejection and decides from the two finish
 * flags whether to close.
 */
package com.dev.bind.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.qr.OnQrScanErrorListener;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.util.CustomSettings;
import com.dev.bind.ui.util.MiuiUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.log.Logc;
import com.calsalio.qrcodelib.CaptureActivity;
import com.calsalio.qrcodelib.CaptureHelper;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.callback.CommonDialogCallback;

import java.lang.reflect.Field;

public class QrCodeScanActivity extends CaptureActivity {
    /**
     * Compared against 0 and -1 in openCamera: CAMERA_FACING_BACK (0) opens the default camera,
     * and CAMERA_FACING_FRONT (1) searches for a front-facing one.
     */
    protected static int cameraId;
    protected static OnQrScanErrorListener scanErrorListener;
    /**
     * When true, a scan closes the screen even if the listener rejects it; it is ignored when
     * finishOnlyOnListenerSuccess is set.
     */
    protected static boolean finishOnScanOver = true;
    /**
     * When true, only a listener success closes the screen, the capture helper is switched to
     * continuous scanning, and the rescan dialog's confirm button does not rerun onStart.
     */
    protected static boolean finishOnlyOnListenerSuccess = false;

    protected static OnQrScanListener scanListener;
    public static boolean openFrontCamera = false;
    CommonDialog rescanDialog;

    /**
     * Default chain: back camera, no error listener, finishOnScanOver true and
     * finishOnlyOnListenerSuccess false, passing through each overload below to startScanActivity.
     */
    public static void launchScan(Context context, OnQrScanListener listener) {
        launchScanWithCamera(context, listener, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static void launchScanWithCamera(Context context, OnQrScanListener listener, int cameraId) {
        launchScanWithErrorListener(context, listener, null, cameraId);
    }

    public static void launchScanWithAutoClose(Context context, OnQrScanListener listener, int cameraId, boolean finishOnScanOver) {
        launchScanWithFlags(context, listener, null, cameraId, finishOnScanOver);
    }

    public static void launchScanWithErrorListener(Context context, OnQrScanListener listener, OnQrScanErrorListener errorListener, int cameraId) {
        launchScanWithFlags(context, listener, errorListener, cameraId, true);
    }

    public static void launchScanWithFlags(Context context, OnQrScanListener listener, OnQrScanErrorListener errorListener, int cameraId, boolean finishOnScanOver) {
        launchScanWithOptions(context, listener, errorListener, cameraId, finishOnScanOver, false);
    }

    public static void launchScanWithOptions(Context context, OnQrScanListener listener, OnQrScanErrorListener errorListener, int cameraId, boolean finishOnScanOver, boolean finishOnlyOnListenerSuccess) {
        startScanActivity(context, listener, errorListener, cameraId, finishOnScanOver, false, finishOnlyOnListenerSuccess);
    }

    /**
     * All the configuration is static, so launching again before a previous scanner closes
     * replaces the settings that scanner reads at scan time.
     */
    public static void startScanActivity(Context context, OnQrScanListener listener, OnQrScanErrorListener errorListener, int cameraId, boolean finishOnScanOver, boolean openFrontCamera, boolean finishOnlyOnListenerSuccess) {
        QrCodeScanActivity.openFrontCamera = openFrontCamera;
        scanListener = listener;
        QrCodeScanActivity.finishOnScanOver = finishOnScanOver;
        scanErrorListener = errorListener;
        Intent intent = new Intent(context, QrCodeScanActivity.class);
        QrCodeScanActivity.cameraId = cameraId;
        QrCodeScanActivity.finishOnlyOnListenerSuccess = finishOnlyOnListenerSuccess;
        context.startActivity(intent);
    }

    /**
     * Back camera with no error listener; only the finishOnScanOver choice is passed through.
     */
    public static void launchScanWithPermissionCheck(Context context, OnQrScanListener listener, boolean finishOnScanOver) {
        launchScanWithAutoClose(context, listener, Camera.CameraInfo.CAMERA_FACING_BACK, finishOnScanOver);
    }

    public static void launchScanWithSettings(Context context, OnQrScanListener listener, boolean finishOnScanOver, boolean onlyFinishOnSuccess) {
        launchScanWithOptions(context, listener, null, Camera.CameraInfo.CAMERA_FACING_BACK, finishOnScanOver, onlyFinishOnSuccess);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean openCamera() {
        boolean success = false;
        Camera mCamera = null;
        try {
            boolean opened = true;

            //支持前置头像采集
            if (cameraId != 0 && cameraId != -1) {

                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                int CameraCount = Camera.getNumberOfCameras();//get cameras number

                // Takes the first front-facing camera found; a RuntimeException from opening it is
                // reported and marks the probe as failed.
                for (int camIdx = 0; camIdx < CameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);//get camerainfo
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                        try {
                            mCamera = Camera.open(camIdx);//打开当前选中的摄像头
                        } catch (RuntimeException e) {
                            if(null != scanErrorListener)
                                scanErrorListener.onError(e);
                            opened = false;
                        }
                        break;
                    }
                }
            }else {
                mCamera = Camera.open();
            }
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
            success = opened;
        } catch (Exception e) {
            if(MiuiUtils.isMiui()) {
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiuiUtils.openPermissionSettings(QrCodeScanActivity.this);
                    }
                });
            }
            if(null != scanErrorListener)
            scanErrorListener.onError(e);
        }

        // Released on every path so the camera is free again for the scanner itself.
        if(mCamera != null) {
            mCamera.release();
        }
        return success;
    }

    /**
     * Cancel closes the scanner. Confirm reruns onStart, which repeats the camera probe, unless
     * finishOnlyOnListenerSuccess is set; in that case the helper was set to continuous scanning
     * in initUI.
     */
    protected void showRescanDialog() {
        showRescanDialogWithListener(getString(R.string.re_scan_title), getString(R.string.re_qr_scan_msg), new CommonDialogCallback() {
            @Override
            public void onCancelClick() {
                closeActivity();
            }

            @Override
            public void onConfirmClick(String... params) {
                if (!QrCodeScanActivity.finishOnlyOnListenerSuccess) {
                    onStart();
                }

            }
        });
    }

    /**
     * The dialog is built on first use and then reused, so the title, message and callback of the
     * first call stay for later calls. It is not shown once the activity is finishing.
     */
    protected void showRescanDialogWithListener(String title, String content, CommonDialogCallback onConfirmClick) {
        if (rescanDialog == null) {
            rescanDialog = new CommonDialog.Builder(this)
                    .setDialogType(CommonDialog.DialogType.TitleWithMes)
                    .setGravity(Gravity.CENTER)
                    .setTitle(title)
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.re_scan_qr))
                    .setCallBack(onConfirmClick)
                    .setMessage(content)
                    .build();
        }
        if (!isFinishing()) {
            rescanDialog.show();
        }
    }

    /**
     * Uses reflection to read the private mCaptureHelper of the class directly above the runtime
     * class. That class is CaptureActivity only when this instance is exactly QrCodeScanActivity;
     * otherwise the lookup throws and the exception is printed.
     */
    @Override
    public void initUI() {
        super.initUI();
        try {

            Class c = getClass();

            Field  superField = c.getSuperclass().getDeclaredField("mCaptureHelper");

            superField.setAccessible(true);

            CaptureHelper mCaptureHelper = (CaptureHelper) superField.get(this);

            if(finishOnlyOnListenerSuccess) {
                Logc.debug("Set continuous scan to true");
                mCaptureHelper.setContinuousScan(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CustomSettings.isTertiaryEnabled()) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);

        }
    }

    @Override
    public void onDestroy() {
        if (rescanDialog != null) {
            rescanDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Each start, including a return from the background, reruns the camera probe, which
        // reports failures to the error listener.
        super.onStart();
        openCamera();
    }

    /**
     * While the rescan dialog is open, further results are dropped with false, and a null listener
     * counts as success. A non-null code is returned to the caller as the "qrcode" extra with
     * RESULT_OK.
     */
    @Override
    public boolean onScanResult(String qr) {
        Logc.error("qrcode:" + qr + ", finishOnlyOnListenerSuccess="+finishOnlyOnListenerSuccess);
        if(null != rescanDialog && rescanDialog.isShowing())return false;
        boolean isSuccess = true;
        if(null != scanListener) {
            isSuccess = scanListener.onQrResult(qr);
            if(!isSuccess){
                showRescanDialog();
            }
        }
        if(null != qr){
            Intent intent = new Intent();
            intent.putExtra("qrcode",qr);
            setResult(Activity.RESULT_OK,intent);
        }
        boolean isScanOverAndFinish;
        // Example: with both flags false, a rejected code (isSuccess false) keeps the scanner open
        // behind the rescan dialog. With finishOnScanOver true it closes anyway. With
        // finishOnlyOnListenerSuccess true it closes only when the listener returned true.
        if(finishOnlyOnListenerSuccess) {
            isScanOverAndFinish = isSuccess;
        }else {
            isScanOverAndFinish = finishOnScanOver || isSuccess;
        }
        Logc.debug("finishOnlyOnListenerSuccess=" + finishOnlyOnListenerSuccess + ", isSucess=" + isSuccess + ", isScanOverAndFinish="+finishOnScanOver);

        if(isScanOverAndFinish){
            closeActivity();
        }
        return super.onScanResult(qr);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Quit dismisses it, and the positive
     * button runs the given listener.
     */
    public void showPermissionDialog(DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(R.string.common_basic_string_help_text);
        builder.setNegativeButton(R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.common_basic_settings, onClickListener);
        builder.setCancelable(false);
        builder.show();
    }
}
