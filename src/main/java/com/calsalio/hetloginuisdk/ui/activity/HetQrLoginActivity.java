/*
 * Scans a QR code with the camera to approve a login and hands the code's id to a confirmation
 * screen. The starter sends users who are not logged in to the login screen, and on API 23 and up
 * it asks for the CAMERA permission before opening, showing a toast on denial. The camera runs
 * between onStart and onStop, stops early after a successful scan, and the scanner view is
 * released in onDestroy. onResult checks that the code's host matches the app host, takes the last
 * path segment as the id, and parseQrCode reports it to the server, opening
 * HetQrLoginVerifyActivity with that id when the result is ok.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.app.Activity;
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
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;

import rx.functions.Action1;

/**
 * 二维码扫描登录
 *
 */
public class HetQrLoginActivity extends GeneralBaseActivity implements QRCodeView.Delegate {

    /**
     * Set in initParams; every lifecycle method below uses it without a null check.
     */
    private QRCodeView mQRCodeView;

    public static void startHetQrLoginActivity(Activity activity) {
        if(!LoginApi.isLogin()){
            HetLoginActivity.startHetLoginActivity(activity,null);
            return;
        }
        // Camera access is a runtime permission from API 23; older versions launch directly.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
                        GeneralBaseActivity.startTargetActyWithoutAnim(activity, HetQrLoginActivity.class);
                    } else {
                        CommonToast.showToast(activity, activity.getString(R.string.het_login_photo_pression_error));
                        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"@@@@@@@@@@@@@相机权限:申请失败");
                    }
                }
            });
        }else {
            GeneralBaseActivity.startTargetActyWithoutAnim(activity, HetQrLoginActivity.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan_login;
    }

    @Override
    public void initParams() {
        super.initParams();
        // The layout view is a ZBarView; setting the delegate routes scan callbacks to this
        // activity.
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.het_qr_scan_login));
        setUpNavigateMode();
    }

    @Override
    protected void onDestroy() {
        // The scanner is released before the base class tears the activity down.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Scanning and the camera stop before the result is handled, so one code cannot be
        // reported twice.
        vibrate();
        mQRCodeView.stopSpot();
        mQRCodeView.stopCamera();
        onResult(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
         ToastUtil.showShortToast(this,getString(R.string.het_qr_scan_open_error));
    }


    /**
     * Brightness changes need no action on this screen.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 2000 milliseconds on each successful scan.
        vibrator.vibrate(2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera and scan box restart each time the screen becomes visible, paired with the
        // stop in onStop.
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    public void onResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showShortToast(this,getResources().getString(R.string.het_qr_scan_null));
            finish();
            return;
        }
        String[] array = result.split("/");
        if (array.length >= 3) {
            String qrHost = array[2];
            // One specific host value in a code is swapped for another before comparison; any
            // other host is used as read.
            qrHost = qrHost.equals("203.0.113.50") ? "dp.vendor.example" : qrHost;
            String host = "https://" + qrHost;
            // The rebuilt host must equal AppGlobalHost.getHost() exactly, so an added port or
            // different host gives the network error toast.
            if (host.equals(AppGlobalHost.getHost())) {
                String uuid = array[array.length - 1];
                parseQrCode(uuid);
            } else {
                 ToastUtil.showShortToast(this,getResources().getString(R.string.het_qr_scan_net_error));
            }
        } else {
           ToastUtil.showShortToast(this,getResources().getString(R.string.het_qr_scan_error));
        }
        // Every path through onResult ends by closing this screen.
        finish();
    }

    private void parseQrCode(final String uuid){
        Logc.debug("uuid : " ,uuid);
        QrLoginApi qrLoginApi = new QrLoginApi(this);
        // The first argument is passed as an empty string; the id is the only scan data sent.
        qrLoginApi.scanQrcode("",uuid)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {
                            // A result that is not ok shows a scan error message.
                            if(apiResult.isOk()){
                                Bundle bundle = new Bundle();
                                bundle.putString("uuid",uuid);
                                HetQrLoginVerifyActivity.startHetQrLoginVerifyActivity(HetQrLoginActivity.this,bundle);
                            } else {
                                ToastUtil.showShortToast(HetQrLoginActivity.this,getString(R.string.het_qr_scan_error));
                            }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request errors show the throwable's message as a toast.
                        ToastUtil.showShortToast(HetQrLoginActivity.this,throwable.getMessage());
                    }
                });
    }
}
