/*
 * Runs the QR scan panel, where CodeScanView hands each result to onQrScanned. onQrScanned stops
 * scanning, then either fills the product bean and opens NewScanAndBindActivity, or passes the
 * code to ScanBindPresenter and QrCodeSDK, or offers a rescan dialog. A code goes straight to
 * binding when MacAndImeiUtil accepts it or the product's DeviceCodeChecker, looked up once by
 * product id, recognises it. checkCameraAvailable probes the camera before startScanIfCamera and
 * restartScan resume scanning. The torch button toggles the light and its hint, and the input
 * button forwards clicks to a listener supplied by the caller.
 */
package com.dev.bind.ui.activity.scan;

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
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.MiuiUtils;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.check.DeviceCodeChecker;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.qrcodelib.CodeScanView;
import com.calsalio.ui.sdk.CommonDialog;

public class QrScanHelper {
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private BaseBindActivity activity;
    private View scanContainer;
    private CodeScanView scanView;
    private ImageView lightButton;
    private ImageView inputButton;
    private TextView hintText;
    private boolean lightOn;
    private View.OnClickListener inputClickListener;
    private DeviceCodeChecker proService;
    private final DevProductBean<Object> productBean;
    private final ScanBindPresenter scanTipHelper;
    /**
     * The default 0, like -1, makes checkCameraAvailable use Camera.open(); any other value
     * selects the first front-facing camera.
     */
    private static int cameraId;

    public QrScanHelper(BaseBindActivity activity, DevProductBean productBean) {
        this.activity = activity;
        this.productBean = productBean;
        this.scanTipHelper = new ScanBindPresenter(activity);
        if (productBean != null) {
            proService = (DeviceCodeChecker) ProServiceApi.getService(productBean.getProductId());
        }
        initViews();
    }

    private void initViews() {
        scanContainer = activity.findViewById(R.id.qr_id);
        lightButton = (ImageView) activity.findViewById(R.id._zbar_light);
        inputButton = (ImageView) activity.findViewById(R.id._zbar_input);
        scanView = (CodeScanView) activity.findViewById(R.id.scan_view);
        hintText = (TextView) activity.findViewById(R.id.qr_text_id);
        // Every decoded result arrives in onQrScanned.
        scanView.setCaptureInterf(this::onQrScanned);
        lightButton.setOnClickListener(this::onLightClick);
        // Clicks are ignored until setInputClickListener has supplied a listener.
        inputButton.setOnClickListener(v -> dispatchInputClick(v));
    }

    private void dispatchInputClick(View v) {
        if (inputClickListener != null) {
            inputClickListener.onClick(v);
        }
    }

    /**
     * 扫码成功回调接口
     *
     * @param qrCode
     */
    private void finishWithCode(String qrCode) {
        // This uses the same length rule as manual entry: 12 characters go to the MAC and 15 to
        // the IMEI. For other lengths, the bean keeps only what onQrScanned already set.
        if (qrCode.length() == 12) {
            productBean.setDeviceMacAddr(qrCode);
        }

        if (qrCode.length() == 15) {
            productBean.setImei(qrCode);
        }
        // The ModuleBean is built after the MAC or IMEI is stored so that it carries the scanned
        // value.
        ModuleBean moduleBean = new ModuleBean();
        moduleBean.setModuleId(productBean.getModuleId());
        moduleBean.setBindType(productBean.getBindType());
        moduleBean.setDevMacAddr(productBean.getDeviceMacAddr());
        moduleBean.setProductId(productBean.getProductId());
        moduleBean.setImei(productBean.getImei());
        productBean.setData(moduleBean);

        activity.startActivityWithBean(NewScanAndBindActivity.class, productBean);
        activity.finish();
    }

    public void onQrScanned(String qrCode) {
        Logc.debug("qrcode:" + qrCode);

        // Scanning stops before any outcome is handled, and only restartScan (the dialog's
        // confirm) resumes it.
        scanView.stopScan();

        if (TextUtils.isEmpty(qrCode)) {  // 首先判断扫码是否正确，返回为空，就提示扫码不正确
            showRescanDialog(activity.getString(R.string.re_scan_title),
                    activity.getString(R.string.re_qr_scan_msg), new com.calsalio.ui.sdk.DialogCallback.OnButtonClickListener() {
                        @Override
                        public void onCancelClick() {
                            activity.finish();
                        }

                        @Override
                        public void onConfirmClick(String... subText) {
                            restartScan();
                        }
                    });
        } else {
            // A checker match stores the code as IMEI before finishWithCode runs, which covers
            // codes of lengths other than 12 or 15.
            boolean preCheck = false;
            if (null != proService) {
                preCheck = proService.isDeviceCode(qrCode);
                if (preCheck) {
                    productBean.setImei(qrCode);
                }
            }
            if (MacAndImeiUtil.isMacOrImei(qrCode) || preCheck) {
                finishWithCode(qrCode);
            } else {
                // A code that is neither MAC/IMEI nor recognised by the checker goes to the
                // presenter and then to QrCodeSDK. The rescan dialog appears only when
                // handleQrCode returns false, and cancelling it finishes the activity.
                scanTipHelper.startQrScan();
                if (!QrCodeSDK.getInstance().handleQrCode(qrCode)) {
                    showRescanDialog(activity.getString(R.string.re_scan_title),
                            activity.getString(R.string.re_qr_scan_msg), new com.calsalio.ui.sdk.DialogCallback.OnButtonClickListener() {
                                @Override
                                public void onCancelClick() {
                                    activity.finish();
                                }

                                @Override
                                public void onConfirmClick(String... subText) {
                                    restartScan();
                                }
                            });
                }
            }
        }
    }

    public void hideView() {
        scanContainer.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean checkCameraAvailable() {
        boolean isAvailable = false;
        Camera camera = null;
        try {
            boolean canOpen = true;
            // If no camera reports front-facing, camera stays null and getParameters throws. The
            // catch block then returns false.
            if (cameraId != 0 && cameraId != -1) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            camera = Camera.open(i);
                        } catch (RuntimeException e) {
                            canOpen = false;
                        }
                        break;
                    }
                }
            } else {
                camera = Camera.open();
            }

            // This get/set round trip exercises the opened camera, and any failure here lands in
            // the catch block below.
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            // canOpen is false when opening the first front-facing camera failed.
            isAvailable = canOpen;
        } catch (Exception e) {
            // Only on MIUI does a failure show a dialog leading to the permission settings;
            // elsewhere it just returns false.
            if (MiuiUtils.isMiui()) {
                activity.showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiuiUtils.openPermissionSettings(activity);
                    }
                });
            }
        }

        // The probe camera is released on every path so it is not held while the scan view uses
        // the camera.
        if (null != camera) {
            camera.release();
        }

        return isAvailable;
    }

    public boolean isViewHidden() {
        return scanContainer.getVisibility() == View.GONE;
    }

    public void startScan() {
        // This calls startPreview rather than startScan; scanning itself is resumed by
        // startScanIfCamera or restartScan.
        scanView.startPreview();
    }

    public void pauseScan() {
        scanView.stopScan();
    }

    /**
     * This differs from restartScan only in logging when the camera is unavailable.
     */
    public void startScanIfCamera() {
        boolean isCameraAvailable = checkCameraAvailable();
        if (isCameraAvailable) {
            scanView.startScan();
        } else {
            Logc.debug("ERROR! Camera UNAVAILABLE!");
        }
    }

    public void restartScan() {

        boolean isCameraAvailable = checkCameraAvailable();
        if (isCameraAvailable) {
            scanView.startScan();
        }
    }

    public void stopScan() {
        scanView.stopScan();
    }

    public void setInputClickListener(View.OnClickListener inputClickListener) {
        this.inputClickListener = inputClickListener;
    }

    /**
     * lightOn flips after the branch, so the hint always names the action the next tap will take.
     * For example, from off, a tap opens the light and shows the close-light text.
     */
    public void onLightClick(View v) {
        if (lightOn) {
            v.setBackgroundResource(R.mipmap.zbar_light_nor);
            v.setSelected(false);
            scanView.closeLight();
            hintText.setText(R.string.open_light_text);
        } else {
            v.setBackgroundResource(R.mipmap.zbar_light_sel);
            v.setSelected(true);
            scanView.openLight();
            hintText.setText(R.string.close_light_text);
        }
        lightOn = !lightOn;
    }

    public void showView() {
        scanContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel and confirm are routed to the given listener, with confirm labelled as rescan.
     */
    protected void showRescanDialog(String title, String message, com.calsalio.ui.sdk.DialogCallback.OnButtonClickListener onClickListener) {
        new CommonDialog.Builder(activity).setDialogType(CommonDialog.DialogType.TitleWithMes)
                .setGravity(Gravity.CENTER)
                .setTitle(title)
                .setCancelText(activity.getString(R.string.cancel))
                .setConfirmText(activity.getString(R.string.re_scan_qr))
                .setCallback(onClickListener)
                .setMessage(message).build()
                .show();
    }
}
