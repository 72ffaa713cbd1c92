/*
 * Drives the QR scan screen of an activity. It finds the scan views and feeds each string that
 * CodeScanView captures into onCodeScanned. That method either binds a device by passing the code
 * to a new activity or hands the text to QrCodeSDK. When a product bean is given, the
 * DeviceCodeChecker registered for its product ID decides which codes count as security codes. The
 * host calls resumeScan, pauseScan, restartScan and stopScanning around its lifecycle, and the
 * start paths first probe the camera with isCameraAvailable.
 */
package com.calsalio.addw.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.addw.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.MiuiUtils;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.check.DeviceCodeChecker;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.qrcodelib.CaptureCallback;
import com.calsalio.qrcodelib.CodeScanView;
import com.calsalio.ui.sdk.BaseDialog.OnDialogClickListener;
import com.calsalio.ui.sdk.CommonDialog;

public class QrScanController {
	private View qrView;
	private ImageView lightButton;
	private ImageView inputButton;
	private ScanBindPresenter helper;
	private CodeScanView scanView;
	private TextView lightText;
	private BaseBindActivity activity;
	private boolean lightOn;
	private DevProductBean productBean;
	private static final int TYPE_SCAN = 2;
	private static final int TYPE_MANUAL = 1;
	private View.OnClickListener inputClickListener;
	/**
	 * Static, so every controller shares it; while it is 0 or -1 the camera probe opens the
	 * default camera, otherwise it looks for a front-facing one.
	 */
	private static int cameraId;
	private DeviceCodeChecker codeChecker;


	/**
	 * The activity's layout must already be set, because initViews looks up and wires views by ID
	 * right away; codeChecker stays null when productBean is null, so no security code can be
	 * recognised then.
	 */
	public QrScanController(BaseBindActivity activity,DevProductBean productBean) {
		this.activity = activity;
		this.productBean=productBean;
		helper = new ScanBindPresenter(activity);
		if (productBean != null){
			codeChecker = (DeviceCodeChecker) ProServiceApi.getService(productBean.getProductId());
		}
		initViews();
	}
	/**
	 * 调用识别库的方法
	 */
	public void onCodeScanned(String qrcodeString) {
		Logc.info("qrcode:" + qrcodeString);
		// Scanning stops before the code is handled so no second capture arrives while a dialog or
		// a new activity is pending; the dialog's confirm button resumes it through restartScan.
		scanView.stopScan();
		if (!TextUtils.isEmpty(qrcodeString)) {
			boolean is_security_code = false;
			if (codeChecker != null) {
				is_security_code = codeChecker.isDeviceCode(qrcodeString);
				// A recognised security code is stored as the IMEI here; bindWithCode overwrites
				// it only if the text is exactly 15 characters long.
				if (is_security_code){
					productBean.setImei(qrcodeString);
				}
			}

			// When a product is given, a MAC, an IMEI or a security code binds straight away. Any
			// other text goes to QrCodeSDK, and the retry dialog appears only if QrCodeSDK does not handle it.
			if ((productBean != null && MacAndImeiUtil.isMacOrImei(qrcodeString))||is_security_code) {
				bindWithCode(qrcodeString);
			}else{
				helper.startQrScan();
				if (!QrCodeSDK.getInstance().handleQrCode(qrcodeString)){
					showDialog(activity.getString(R.string.re_scan_title), activity.getString(R.string.re_qr_scan_msg), new OnDialogClickListener() {
						@Override
						public void onConfirmClick(String... param) {
							restartScan();
						}

						@Override
						public void onCancelClick() {
							activity.finish();
						}
					});
				}
			}
		} else {
			showDialog(activity.getString(R.string.re_scan_title), activity.getString(R.string.re_qr_scan_msg), new OnDialogClickListener() {
				@Override
				public void onConfirmClick(String... param) {
					restartScan();
				}

				@Override
				public void onCancelClick() {
					activity.finish();
				}
			});
		}
	}

	/**
	 * 给出二维码扫描界面控件，初始化之后绑定事件。
	 */
	private void initViews() {
		qrView = activity.findViewById(R.id.qr_id);
		lightButton = (ImageView) activity.findViewById(R.id._zbar_light);
		inputButton = (ImageView) activity.findViewById(R.id._zbar_input);
		scanView = (CodeScanView) activity.findViewById(R.id.scan_view);
		lightText = (TextView) activity.findViewById(R.id.qr_text_id);
		scanView.setCaptureInterf(new CaptureCallback() {

			@Override
			public void onCaptured(String qrcodeString) {
				onCodeScanned(qrcodeString);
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
				// The listener is read at click time, so setInputClickListener may be called after
				// construction; until then a tap does nothing.
				if (inputClickListener != null) {
					inputClickListener.onClick(v);
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isCameraAvailable() {
		Camera cam = null;
		boolean f = true;
		try {
			if (cameraId == 0 || cameraId == -1) {
				cam = Camera.open();
			} else {
				Camera.CameraInfo info = new Camera.CameraInfo();
				int cameraCount = 0;
				cameraCount = Camera.getNumberOfCameras();
				for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
					Camera.getCameraInfo(camIdx, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						// If the front camera cannot be opened the loop stops with cam still null;
						// with no front camera at all cam also stays null, and cam.getParameters
						// then throws, which the outer catch turns into false.
						try {
							cam = Camera.open(camIdx);
						} catch (RuntimeException e) {
							f = false;
						}
						break;
					}
				}
			}
			// Reading the parameters and writing them back checks that the opened camera can
			// really be used, not just opened.
			Camera.Parameters cParams = cam.getParameters();
			cam.setParameters(cParams);
		} catch (Exception e) {
			// Only when MiuiUtils.isMiui() is true does a failed probe show a dialog that opens
			// the permission settings; elsewhere the method just returns false.
			if (MiuiUtils.isMiui()){
                activity.showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiuiUtils.openPermissionSettings(activity);
                    }
                });
            }
			f = false;
		}

		// The probe camera is always released before returning, so the camera is free for
		// CodeScanView to open.
		if (cam != null) {
			cam.release();
		}
		return f;
	}

	/**
	 * @return 二维码扫描窗口是否隐藏
	 */
	public boolean isViewHidden() {
		// Only GONE counts as hidden; an INVISIBLE view reports false.
		return qrView.getVisibility() == View.GONE;
	}

	public void resumeScan() {
		// Scanning starts only if the camera probe succeeds; pauseScan and stopScanning skip the
		// probe.
		if (isCameraAvailable()) {
			scanView.startScan();
		}
	}

	public void pauseScan() {
		scanView.pauseScan();

	}

	public void restartScan() {
		if (isCameraAvailable()) {
			scanView.restartScan();
		}
	}

	public void stopScanning() {
		scanView.stopScan();

	}

	public void setInputClickListener(
			View.OnClickListener onInputClickListener) {
		this.inputClickListener = onInputClickListener;

	}

	public void showView() {
		qrView.setVisibility(View.VISIBLE);
	}

	public void hideView() {
		qrView.setVisibility(View.GONE);
	}

	private void bindWithCode(String qrcodeString) {
		// Length alone picks the field: 12 characters are taken as a MAC address, 15 as an IMEI,
		// and any other length changes neither, as with a security code already stored as the IMEI
		// in onCodeScanned.
		if (qrcodeString.length()==12){
			productBean.setDeviceMacAddr(qrcodeString);
		}
		if (qrcodeString.length()==15){
			productBean.setImei(qrcodeString);
		}

        ModuleBean bean = new ModuleBean();
        bean.setModuleId(productBean.getModuleId());
        bean.setBindType(productBean.getBindType());
        bean.setDevMacAddr(productBean.getDeviceMacAddr());
        bean.setProductId(productBean.getProductId());
        bean.setImei(productBean.getImei());
        productBean.setData(bean);
        // The static flowType is set before the new activity starts, and the scan activity then
        // finishes, so going back does not return to scanning.
        NewScanAndBindActivity.flowType=1;
        activity.startActivityWithBean(NewScanAndBindActivity.class, productBean);
		activity.finish();
	}

	protected void showDialog(String title, String msg, OnDialogClickListener listener) {
		new CommonDialog.Builder(activity)
				.setDialogType(CommonDialog.DialogType.TitleWithMes)
				.setGravity(Gravity.CENTER)
				.setTitle(title)
				.setCancelText(activity.getString(R.string.cancel))
				.setConfirmText(activity.getString(R.string.re_scan_qr))
				.setDialogClickListener(listener)
				.setMessage(msg).create()
				.show();
	}

	public void onLightClick(View view) {
		// lightOn starts false, so the first tap turns the light on; the flag flips only after the
		// view, the torch and the label are updated.
		if (lightOn) {
			view.setBackgroundResource(R.mipmap.zbar_light_nor);
			view.setSelected(false);
			scanView.closeLight();
			lightText.setText(R.string.open_light_text);
		} else {
			view.setBackgroundResource(R.mipmap.zbar_light_sel);
			view.setSelected(true);
			scanView.openLight();
			lightText.setText(R.string.close_light_text);
		}
		lightOn = !lightOn;
	}

}
