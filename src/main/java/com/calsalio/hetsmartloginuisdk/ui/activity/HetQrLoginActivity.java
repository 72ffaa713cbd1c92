/*
 * Scans a QR code with the camera and sends the code's last path segment to the server, but only
 * for codes whose host matches the app's global host. When the server accepts it, a confirmation
 * screen opens. launch checks login first and, on Android M and above, asks for camera permission
 * before opening. The camera follows onStart, onStop and onDestroy. A successful scan vibrates,
 * stops recognition and the camera, then checks the text. The scan screen finishes right after the
 * check, whether or not a request was sent.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.qrcode.QrLoginApi;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;

/**
 * @Description 扫码登录
 */

public class HetQrLoginActivity extends GeneralBaseActivity implements QRCodeView.Delegate {

    private QRCodeView qrCodeView;

    /**
     * 启动扫码
     * <p>启动前先检查相机权限</p>
     *
     * @param activity
     */
    public static void launch(Activity activity) {
        if (!LoginApi.isLogin()){
            HetLoginActivity.start(activity, HetLoginActivity.LaunchMode.NORMAL, null);
            return;
        }
        // Below Android M no runtime request is made and the screen opens directly. A denial shows
        // a toast and records a log entry instead of opening.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                    .subscribe(t -> {
                        if (t) {
                            Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
                            openActivity(activity, HetQrLoginActivity.class);
                        } else {
                            CommonToast.showToast(activity, activity.getString(R.string.het_login_photo_pression_error));
                            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
                        }
                    });

        } else {
            openActivity(activity, HetQrLoginActivity.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarTitle(getString(R.string.het_qr_scan_login));
        initTitle();
    }

    @Override
    public void initData() {
        super.initData();
        qrCodeView = (ZBarView) findViewById(R.id.zbarview);
        // Registers this activity so the scan success and camera error callbacks come here.
        qrCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 打开后置摄像头开始预览，但是并未开始识别
        qrCodeView.startCamera();
        // Unlike the preview started on the line above, this starts recognition and shows the scan
        // frame.
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 销毁二维码扫描控件
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        //震动手机
        vibrate2();
        // 成功识别二维码后停止识别
        qrCodeView.stopSpot();
        // 先关闭扫描界面
        qrCodeView.stopCamera();

        handleScanResult(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showShortToast(this, getString(R.string.het_qr_scan_open_error));
    }

    /**
     * 震动两秒
     */
    private void vibrate2() {
        Vibrator vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(2000);
    }

    public void handleScanResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_null));
            finish();
        } else {
            String[] temp = result.split("/");

            if (temp.length >= 3) {
                String url = temp[2];
                // 该地址按对应域名比较
                if (url.equals("203.0.113.50")) {
                    url = "dp.cloud.example";
                }

                if (!("https://" + url).equals(AppGlobalHost.getHost())) {
                    //扫码的二维码跟域名不一致，直接返回，不发给服务端处理
                    ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_net_error));
                    finish();
                    // This return avoids the second finish below; every other path reaches that
                    // finish.
                    return;
                } else {
                    requestQrLogin(temp[temp.length - 1]);
                }
            } else {
                // Text with fewer than three "/"-separated pieces gets this toast and then the
                // finish below.
                ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_error));
            }
            finish();
        }
    }

    private void requestQrLogin(final String uuid){
        Logc.debug("uuid : ", uuid);
        new QrLoginApi(this)
                .scanQrcode("", uuid)
                .subscribe(apiResult -> onQrLoginResult(uuid, apiResult), this::onQrLoginError);
    }

    private void onQrLoginResult(final String uuid, ApiResult apiResult){
        // A result that is not ok shows nothing; only an ok result opens the confirmation screen
        // with the uuid.
        if (apiResult.isOk()){
            Bundle extras = new Bundle();
            extras.putString("uuid", uuid);
            HetQrLoginVerifyActivity.launch(this, extras);
        }
    }

    private void onQrLoginError(Throwable e){
        ToastUtil.showShortToast(this, e.getMessage());
    }
}
