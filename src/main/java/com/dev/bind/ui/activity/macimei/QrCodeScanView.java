/*
 * Drives the QR-scan panel of the bind screen: a camera preview, a torch toggle, and a button that
 * hands off to manual input through a listener the caller sets. Each decoded string reaches
 * onScanResult, which stops scanning first. Text that the product's direct-connect service
 * accepts, or that MacAndImeiUtil treats as a MAC or IMEI, is copied into productBean and sent to
 * NewScanAndBindActivity. Anything else is offered to QrCodeSDK and, if that leaves it unhandled,
 * answered with a dialog to rescan or leave. startScan and resumeScan probe the camera with
 * hasCamera first.
 */
package com.dev.bind.ui.activity.macimei;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.dev.bind.ui.activity.index.IndexViewService;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.MiuiUtils;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.impl.IDirectCalback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.qrcodelib.CaptureInterf;
import com.calsalio.qrcodelib.CodeScanView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

public class QrCodeScanView {

    private BaseBindActivity activity;

    private View     rootView;
    private TextView lightText;
    private ImageView lightButton;
    private ImageView inputButton;
    /**
     * Tracks the torch so that each tap alternates between on and off; it starts false, meaning
     * off.
     */
    private boolean   lightOn;
    /**
     * Static, so it is shared by every instance; the value 0 makes hasCamera open the default
     * camera.
     */
    private static int cameraId = 0;

    private CodeScanView        scanView;
    private View.OnClickListener inputClickListener;
    private DevProductBean      productBean;
    private IDirectCalback      directCalback;
    /**
     * Created from the activity in the constructor; its startQrScan is called when a scanned code
     * is neither accepted nor a MAC or IMEI.
     */
    private IndexViewService    indexViewService;

    public QrCodeScanView(BaseBindActivity activity, DevProductBean bean) {
        this.activity = activity;
        this.productBean = bean;
        indexViewService = new IndexViewService(activity);
        // Without a product there is no direct-connect service, and every scan is judged by
        // MacAndImeiUtil alone.
        if (productBean != null) {
            directCalback = (IDirectCalback) ProServiceApi.getService(productBean
                    .getProductId());
        }
        initViews();
    }

    private void initViews() {
        rootView = activity.findViewById(R.id.qr_id);
        lightButton = (ImageView) activity.findViewById(R.id._zbar_light);
        inputButton = (ImageView) activity.findViewById(R.id._zbar_input);
        scanView = (CodeScanView) activity.findViewById(R.id.scan_view);
        lightText = (TextView) activity.findViewById(R.id.qr_text_id);
        scanView.setCaptureInterf(new CaptureInterf() {
            @Override
            public void onCapture(String str) {
                onScanResult(str);
            }
        });

        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLightClick(v);
            }
        });


        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setInputClickListener has supplied a listener.
                if (null != inputClickListener) {
                    inputClickListener.onClick(v);
                }
            }
        });
    }

    public void show2() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public boolean isHidden() {
        return rootView.getVisibility() == View.GONE;
    }

    public void setInputClickListener(
            View.OnClickListener inputClickListener) {
        this.inputClickListener = inputClickListener;
    }

    /**
     * 闪光点击
     */
    public void onLightClick(View v) {
        if (lightOn) {
            v.setBackgroundResource(R.mipmap.zbar_light_nor);
            v.setSelected(false);
            scanView.closeLight();
            lightText.setText(R.string.open_light_text);
        } else {
            v.setBackgroundResource(R.mipmap.zbar_light_sel);
            v.setSelected(true);
            scanView.openLight();
            lightText.setText(R.string.close_light_text);
        }
        // Flipped only after the view and torch are updated, so the branch above reads the state
        // from before the tap.
        lightOn = !lightOn;
    }

    public void onScanResult(final String barcode) {
        Logc.log("qrcode:" + barcode);
        // Scanning stops before the code is judged; the dialog's confirm button calls resumeScan
        // to start scanning again.
        scanView.stopScan();
        if (!TextUtils.isEmpty(barcode)) {
            boolean isIMEI = false;
            if (null != directCalback) {
                // productBean is non-null here, because directCalback is only set when it is; an
                // accepted code is stored as the IMEI whatever its length.
                isIMEI = directCalback.accept(barcode);
                if (isIMEI) {
                    productBean.setImei(barcode);
                }
            }
            // A direct-connect match finishes the bind even when isMacOrImei rejects the code.
            if (MacAndImeiUtil.isMacOrImei(barcode) || isIMEI) {
                finishBind(barcode);
            } else {
                // Other codes go to IndexViewService and then to QrCodeSDK; the rescan dialog
                // appears only when the SDK reports that it did not handle the code.
                indexViewService.startQrScan();
                if (!QrCodeSDK.getInstance().handleQrCode(barcode)) {
                    showScanErrorDialog(activity.getString(R.string.re_scan_title), activity
                            .getString(R.string.re_qr_scan_msg), new BaseAbstractDialog
                            .CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            activity.finish();
                        }

                        @Override
                        public void onConfirmClick(String... str) {
                            resumeScan();
                        }
                    });
                }
            }
        } else {
            // An empty result offers the same choice: cancel finishes the activity and confirm
            // resumes scanning.
            showScanErrorDialog(activity.getString(R.string.re_scan_title), activity
                    .getString(R.string.re_qr_scan_msg), new BaseAbstractDialog
                    .CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    activity.finish();
                }

                @Override
                public void onConfirmClick(String... str) {
                    resumeScan();
                }
            });
        }
    }

    /**
     * Length 12 fills the MAC and length 15 the IMEI, then a ModuleBean copied from the bean is
     * attached and the bind activity is opened before this one finishes. productBean must be
     * non-null here.
     */
    private void finishBind(String text) {
        if (text.length() == 12) {
            productBean.setDeviceMacAddr(text);
        }
        if (text.length() == 15) {
            productBean.setImei(text);
        }
        ModuleBean module = new ModuleBean();
        module.setModuleId(productBean.getModuleId());
        module.setBindType(productBean.getBindType());
        module.setDevMacAddr(productBean.getDeviceMacAddr());
        module.setProductId(productBean.getProductId());
        module.setImei(productBean.getImei());

        productBean.setData(module);
        activity.startActivityWithBean(NewScanAndBindActivity.class,
                productBean);
        activity.finish();
    }

    /**
     * Builds a centred title-and-message dialog whose cancel and confirm buttons report to
     * callBack; the confirm button carries the re-scan label.
     */
    protected void showScanErrorDialog(String title, String message, BaseAbstractDialog
            .CommonDialogCallBack callBack) {
        new CommonDialog.Builder(activity).setDialogType(CommonDialog.DialogType.TitleWithMes)
                .setGravity(Gravity.CENTER).setTitle(title).setCancelText(activity
                        .getString(R.string.cancel)).setConfirmText(activity.getString(R.string
                        .re_scan_qr)).setCallBack(callBack).setMessage(message).build().show();
    }

    public void startScan() {
        // The camera is probed first; if the probe fails, the scan view is not started.
        if (hasCamera()) {
            scanView.startScan();
        }
    }

    public void resumeScan() {
        if (hasCamera()) {
            scanView.resumeScan();
        }
    }

    public void stopScan() {
        scanView.stopScan();
    }

    public void releaseScan() {
        scanView.release();
    }

    /**
     * Checks camera access by opening a camera, reading its parameters and writing them back. Any
     * exception makes the result false and, on MIUI, shows a dialog that opens the permission
     * settings. The finally block releases the camera on every path so that the scan view can open
     * it afterwards.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean hasCamera() {
        boolean result = true;
        Camera mCamera = null;
        try {
            // cameraId 0 or -1 selects the default camera through Camera.open(); any other id
            // searches for a front camera.
            if (cameraId == 0 || cameraId == -1) {
                mCamera = Camera.open();
            } else {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    // The first front camera found is opened; with none, mCamera stays null,
                    // the parameters call throws, and the catch returns false.
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            mCamera = Camera.open(i);
                        } catch (RuntimeException e) {
                            // An open failure here leaves mCamera null, so the parameters call
                            // below throws and the outer catch runs as well.
                            result = false;
                        }
                        break;
                    }
                }
            }
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            result = false;
            if (MiuiUtils.isMiui()) {
                activity.showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MiuiUtils.openPermissionSettings(activity);
                    }
                });
            }
        } finally {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
        return result;
    }
    private static final int STATE_SCANNING = 1;
    private static final int STATE_PAUSED   = 2;
}
