/*
 * Guide screen where the user types in or scans a device QR code to go on with binding. initUI
 * finds the views, sets up the scan icon and configures the WebView. initData asks DeviceBindApi
 * for a guide URL for SmartlinkInterceptor.tortanexDeviceBean and loads it into the WebView.
 * Scanning first asks for the inherited permissions and, once they are granted, writes the result
 * into the text field. onStartBind sends the code back through
 * SmartlinkInterceptor.interceptorCallback and closes the screen, so it depends on that
 * interceptor's static state having been set before this activity opens.
 */
package com.meltezo.common.wifi.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.meltezo.common.R;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.util.WebViewUtil;
import com.meltezo.common.base.view.ClearEditText;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.meltezo.common.wifi.interceptor.SmartlinkInterceptor;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class ClinkBindGuideActivity extends ClinkBaseBindActivity {
    private static final String TAG = "ClinkBindGuideActivity";
    /**
     * Re-enabled on every onResume.
     */
    private Button bindNext;
    private WebView webview;
    private ClearEditText clearEditText;

    @Override
    public int getLayoutId() {
        return R.layout.clink_bind_guide_activity;
    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.add_device));
        bindNext = (Button) findViewById(R.id.bind_next);
        getIntent().getExtras();
        webview = (WebView) findViewById(R.id.bind_webview);
        // Holds the QR code, whether typed or scanned; onStartBind reads it.
        clearEditText = (ClearEditText) findViewById(R.id.ct_activity_bind_qrcode);
        clearEditText.setmShowClearIcon(true);
        ImageView qrScan = (ImageView) findViewById(R.id.iv_scan);

        qrScan.setOnClickListener(v -> gotoScan());
        initWebView();
    }

    private void gotoScan() {
        // Both APIs are looked up at tap time. If either one is missing, a toast is shown and no
        // permission is requested.
        final PermissionApi2 permissionApi = ModuleApiService.getInstance(PermissionApi2.class);
        if (permissionApi == null) {
            Logc.debug(TAG, "permissionApi is null");
            ToastUtil.showShortToast(ClinkBindGuideActivity.this, "二维码扫描初始化失败, error:permissionApi is null");
            return;
        }
        final QrScanApi2 qrScanApi = ModuleApiService.getInstance(QrScanApi2.class);
        if (qrScanApi == null) {
            Logc.debug(TAG, "qrScanApi is null");
            ToastUtil.showShortToast(ClinkBindGuideActivity.this, "二维码扫描初始化失败, error:qrScanApi is null");
            return;
        }
        // permissions is inherited from ClinkBaseBindActivity
        permissionApi.requestPermissions(ClinkBindGuideActivity.this, new OnPermissionListener() {
            @Override
            public void onSucess(boolean isAllSuc) {
                if (isAllSuc) {
                    qrScanApi.startScan(ClinkBindGuideActivity.this, new OnQrScanApiListener() {
                        @Override
                        public void onQrScanResult(String resutStr) {
                            // A null or empty scan result leaves whatever the field already held.
                            if (!TextUtils.isEmpty(resutStr)) {
                                clearEditText.setText(resutStr);
                            } else {
                                Logc.debug(TAG, "二维码扫描结果为空");
                                ToastUtil.showShortToast(ClinkBindGuideActivity.this, "二维码扫描结果为空");
                            }
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {
                            // Falls back to an empty message when no throwable is given; the same
                            // pattern is used in onFailed below.
                            String error = "";
                            if (throwable != null) {
                                error = throwable.getMessage();
                            }
                            Logc.debug(TAG, "Scan QRCode, Open Camera Error:" + error);
                            ToastUtil.showShortToast(ClinkBindGuideActivity.this, "Scan QRCode, Open Camera Error:" + error);
                        }
                    });
                } else {
                    Logc.debug(TAG, "QR SCAN PERMISSION REFUSE ERROR");
                    ToastUtil.showShortToast(ClinkBindGuideActivity.this, "QR SCAN PERMISSION REFUSE ERROR");
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                String error = "";
                if (throwable != null) {
                    error = throwable.getMessage();
                }
                Logc.debug(TAG, "QR requestPermissions onFailed:" + error);
                ToastUtil.showShortToast(ClinkBindGuideActivity.this, "QR requestPermissions onFailed:" + error);
            }
        }, permissions);
    }

    @Override
    protected void initData() {
        // Without a device bean from SmartlinkInterceptor.init, no URL is requested and the
        // WebView stays empty.
        if (SmartlinkInterceptor.tortanexDeviceBean == null) {
            Logc.info(TAG, "initData: device object is null");
            return;
        }
        DeviceBindApi deviceBindApi = ModuleApiService.getInstance(DeviceBindApi.class);
        deviceBindApi.getDevGuideUrl(SmartlinkInterceptor.tortanexDeviceBean, new ApiCallback() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.info(TAG, "onFailed: i = " + code + throwable);
            }

            @Override
            public void onResponse(Object o) {
                // The response is cast straight to String and passed to loadUrl as the guide URL.
                String s = (String) o;
                Logc.info("getDevGuideUrl: url = " + s);
                webview.loadUrl(s);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void initView() {
        super.initView();
    }

    private void initWebView() {
        WebViewUtil.initWebView(this, webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled on each resume, so the button is usable whenever the screen comes back to the
        // front.
        bindNext.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * An empty field shows a hint and keeps the screen open. Otherwise a DeviceTempBean carrying
     * only qrCode goes to the callback stored by SmartlinkInterceptor.onInterceptor, and the
     * screen then closes.
     */
    public void onStartBind(View view) {
        String qrCode = clearEditText.getText().toString();
        if (TextUtils.isEmpty(qrCode)) {
            ToastUtil.showShortToast(ClinkBindGuideActivity.this, getString(R.string.clink_qr_empty_hint));
            return;
        }
        DeviceTempBean tmpDev = new DeviceTempBean();
        tmpDev.qrCode = qrCode;
        SmartlinkInterceptor.interceptorCallback.intercept(tmpDev);
        closeActivity();
    }
}
