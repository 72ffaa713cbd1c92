/*
 * Lets the user scan or type the code of a Haier device and hands it back to the Wi-Fi flow.
 * initData opens the QR scanner at once, and after camera permission is granted the scanned text
 * fills the input field. bind validates the trimmed text by length, wraps it in a DeviceTempBean
 * and passes it to the static HaierInterceptor.callback before finishing. The back button closes
 * the screen without calling the callback.
 */
package com.meltezo.haier.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.view.ClearEditText;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.meltezo.haier.interceptor.HaierInterceptor;
import com.galdarix.uhome.usdk.api.R;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.api.qr.OnQrScanApiListener;

/**
 * description   填写SN界面
 */

public class HaierQrCodeActivity extends ClinkBaseBindActivity {

    private ClearEditText macImeiInput;
    private static final String TAG = "BindMacImeiActivity";
    /**
     * Filled by bind according to the input's length, but the bean that is handed on always
     * carries the whole trimmed text instead.
     */
    private String macAddress, imei, sn;
    /**
     * Chooses the validation rule in bind and the hint in initUI: 1 means MAC, 2 means IMEI, 3
     * means SN, and anything else uses the length-based guess. It starts at 0 and nothing in this
     * class changes it.
     */
    private int inputType = 0;//未定义

    @Override
    public int getLayoutId() {
        return R.layout.activity_haier_qrcode;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void initUI() {

        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        ScreenUtils.initStatusBarColorTransparent(this);
        tophead.setTitle(getString(com.meltezo.common.R.string.macimei_title));
        macImeiInput = (ClearEditText) findViewById(R.id.ct_activity_bind_macorimei);
        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrCode();

            }
        });

        macImeiInput.setmShowClearIcon(true);


        TextView tvBindTips = (TextView) findViewById(R.id.tv_bind_tips);

        // With inputType at 0, the generic qr_text3 hint is the one shown.
        if (inputType == 1) {
            tvBindTips.setText(com.meltezo.common.R.string.qr_text_mac);
        } else if (inputType == 2) {
            tvBindTips.setText(com.meltezo.common.R.string.qr_text_imei);
        } else if (inputType == 3) {
            tvBindTips.setText(com.meltezo.common.R.string.qr_text_sn);
        } else {
            tvBindTips.setText(com.meltezo.common.R.string.qr_text3);
        }
    }

    @Override
    protected void initData() {
        // Scanning starts as soon as the screen loads; tapping the scan icon runs the same
        // permission and scan sequence again.
        scanQrCode();
    }

    public void bind(View v) {


        String temp = macImeiInput.getText().toString().trim();


        // An empty or whitespace-only entry stops here with a tip, and the callback is not called.
        if (TextUtils.isEmpty(temp)) {
            tips(getResources().getString(com.meltezo.common.R.string.bind_macimei_tips1));
            return;
        }
        if (inputType == 1) {//MAC
            // MAC mode needs exactly 12 characters; which characters they are is not checked.
            if (temp.length() != 12) {//mac的长度不为12
                tips(getResources().getString(com.meltezo.common.R.string.bind_macimei_tips_mac));
                return;
            } else {
                macAddress = temp;
            }
        } else if (inputType == 2) {//IMEI
            if (temp.length() != 15) {
                tips(getResources().getString(com.meltezo.common.R.string.bind_macimei_tips_imei));
                return;
            } else {
                imei = temp;
            }
        } else if (inputType == 3) {//SN
            if (temp.length() < 6) {
                tips(getResources().getString(com.meltezo.common.R.string.bind_macimei_tips_sn));
                return;
            } else {
                sn = temp;
            }

        }
        else {
            // The fallback guesses the kind from length: 12 characters are kept as a MAC and 15 as
            // an IMEI. Lengths of 6 to 11, 13, 14, or 16 and more are kept as an SN, and fewer
            // than 6 are rejected. For example, "A1B2C3" (6) becomes sn, while "A1B2C" (5) shows
            // bind_macimei_tips2 and returns.
            if (temp.length() == 12) {//mac的长度
                macAddress = temp;
            } else if (temp.length() == 15) {
                imei = temp;
            } else if (temp.length() < 6) {
                tips(getResources().getString(com.meltezo.common.R.string.bind_macimei_tips2));
                return;
            } else {
                sn = temp;
            }
        }

        // The identifier is the trimmed text itself, whatever kind was guessed. HaierQrCodeConfig
        // reads a DeviceTempBean's identifier as the QR code it binds.
        DeviceTempBean bean = new DeviceTempBean();
        bean.identifier = temp;

        // HaierInterceptor.onInterceptor stores this callback just before it starts this activity,
        // so it is set whenever the screen was opened that way.
        HaierInterceptor.callback.intercept(bean);

        // The screen closes right after handing the bean on. Any failed validation above returns
        // before this point and keeps the screen open for another try.
        finish();
    }

    /**
     * 扫描二维码
     */
    private void scanQrCode() {
        // Both module services are looked up before permission is requested, so a missing service
        // shows a toast and no permission prompt appears.
        final PermissionApi2 permissionApi = ModuleApiService.getInstance(PermissionApi2.class); // the bind SDK's (HeTBindSdkLifeCycle)
        if (permissionApi == null) {
            Logc.debug(TAG, "permissionApi is null");
            ToastUtil.showShortToast(this, "二维码扫描初始化失败, error:permissionApi is null");
            return;
        }
        final QrScanApi2 qrScanApi = ModuleApiService.getInstance(QrScanApi2.class);
        if (qrScanApi == null) {
            Logc.debug(TAG, "qrScanApi is null");
            ToastUtil.showShortToast(this, "二维码扫描初始化失败, error:qrScanApi is null");
            return;
        }
        permissionApi.requestPermissions(this, new OnPermissionListener() {

            @Override
            public void onSucess(boolean b) {//是否获取权限成功

                // The scanner opens only when the permission request reports success; a refusal
                // only logs and shows a toast.
                if (b) {
                    qrScanApi.startScan(HaierQrCodeActivity.this, new OnQrScanApiListener() {
                        @Override
                        public void onQrScanResult(String qrData) {
                            // A non-empty result replaces the field text but does not bind; the
                            // user still has to trigger bind to validate and hand it on.
                            if (!TextUtils.isEmpty(qrData)) {
                                macImeiInput.setText(qrData);
                            } else {
                                Logc.debug(TAG, "二维码扫描结果为空");
                                ToastUtil.showShortToast(HaierQrCodeActivity.this, "二维码扫描结果为空");
                            }
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {
                            // The empty default is used when no throwable is given. A throwable
                            // without a message appears as "null" in the log and toast text.
                            String temp = "";
                            if (throwable != null) {
                                temp = throwable.getMessage();
                            }
                            Logc.debug(TAG, "Scan QRCode, Open Camera Error:" + temp);
                            ToastUtil.showShortToast(HaierQrCodeActivity.this, "Scan QRCode, Open Camera Error:" + temp);

                        }
                    });

                } else {
                    Logc.debug(TAG, "QR SCAN PERMISSION REFUSE ERROR");
                    ToastUtil.showShortToast(HaierQrCodeActivity.this, "QR SCAN PERMISSION REFUSE ERROR");
                }

            }

            @Override
            public void onFailed(Throwable throwable) {
                String temp = "";
                if (throwable != null) {
                    temp = throwable.getMessage();
                }
                Logc.debug(TAG, "QR requestPermissions onFailed:" + temp);
                ToastUtil.showShortToast(HaierQrCodeActivity.this, "QR requestPermissions onFailed:" + temp);
            }
        }, permissions);

    }

}
