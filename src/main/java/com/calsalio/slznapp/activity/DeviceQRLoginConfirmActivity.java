/*
 * Confirms a login after a QR code scan. initData sends the path of the qr_code_url extra to the
 * presenter's confirmLogin, and the presenter answers through the view callbacks. A confirmed
 * login shows the confirm layout and stores the returned uuid, which the confirm button passes to
 * requestQrInfo; success shows a toast and closes the screen. Each failure switches to the refresh
 * layout, whose button hides both layouts and reopens the scanner, and an accepted scan goes back
 * through confirmLogin.
 */
package com.calsalio.slznapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.QrLoginConfirmConstract;
import com.calsalio.slznapp.api.QrLoginConfirmPresenter;
import com.calsalio.slznapp.constant.UrlConfig;
import com.calsalio.ui.sdk.CommonToast;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 描述:扫面登录二维码的确认页面
 */

public class DeviceQRLoginConfirmActivity extends BaseTortaNexActivity<QrLoginConfirmPresenter>
        implements QrLoginConfirmConstract.QrLoginConfirmView {
    // 超时的阈值
    private static final int QR_TIMEOUT_MS = 5 * 60 * 1000;
    /**
     * 确认页面隐藏
     */
    private static final int UI_HIDDEN = 0;
    /**
     * 确认页面显示
     */
    private static final int UI_CONFIRM = 1;
    /**
     * 重新扫码页面显示
     */
    private static final int UI_REFRESH = 2;

    private LinearLayout confirmLayout;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Stays null until onLoginConfirmed stores the presenter's uuid; the confirm layout holding
     * the button is shown at that same moment.
     */
    private String loginUuid;

    private Handler handler = new Handler();

    private LinearLayout refreshLayout;

    private Button scanAgainButton;

    /**
     * Keeps at most one of the two layouts visible. An unknown status leaves both unchanged.
     */
    private void updateUiStatus(int uiStatus) {
        switch (uiStatus) {
            case UI_HIDDEN:
                confirmLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                break;

            case UI_CONFIRM:
                confirmLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;

            case UI_REFRESH:
                confirmLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;

            default:
        }
    }


    public static void start(Context context, String url) {
        Intent starter = new Intent(context, DeviceQRLoginConfirmActivity.class);
        starter.putExtra("qr_code_url", url);
        context.startActivity(starter);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_device_qrlogin, null);

        confirmLayout = mView.findViewById(R.id.ll_confirm);
        confirmButton = mView.findViewById(R.id.btn_confirm);
        cancelButton = mView.findViewById(R.id.btn_cancel);


        refreshLayout = mView.findViewById(R.id.ll_refresh);
        scanAgainButton = mView.findViewById(R.id.btn_scan_again);


        Logc.logWithTag("tester01", "initView");

        return mView;
    }

    private void startQrScan() {


        ModuleApiService.getInstance(IQrScanApi.class).startQrScan(this, new OnQrScanApiListener() {
            @Override
            public void onQrScanResult(String qrCode) {
                Logc.logWithTag("tester01", "扫描到的内容:" + qrCode);

                // Only codes containing UrlConfig.scanQrcodeUrl are accepted. Any other code shows
                // a toast and leaves both layouts hidden, as the scan-again button left them.
                if (qrCode.contains(UrlConfig.scanQrcodeUrl)) {
                    try {
                        URL url = new URL(qrCode);
                        // 再次扫码小程序登录
                        mPresenter.confirmLogin(url.getPath());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        CommonToast.showToast(DeviceQRLoginConfirmActivity.this, getString(R.string.qr_not_support));
                        updateUiStatus(UI_REFRESH);
                    }
                } else {
                    CommonToast.showToast(DeviceQRLoginConfirmActivity.this, getString(R.string.qr_not_support));
                }
            }

            @Override
            public void onScanQRCodeOpenCameraError(Throwable e) {

            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        Logc.logWithTag("tester01", "initEvent");
        // 先确认登录
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the uuid stored by onLoginConfirmed. The outcome arrives in onQrInfoLoaded
                // or onQrInfoFailed.
                mPresenter.requestQrInfo(loginUuid);
            }
        });

        // 取消登录
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 再次扫码计划
        scanAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUiStatus(UI_HIDDEN);
                startQrScan();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

        mTitleView.setTitleText(getString(R.string.QR_LOGIN_Confirm));


        String qrCodeUrl = getIntent().getStringExtra("qr_code_url");
        try {
            // Only the URL path goes to the presenter. For example a code whose path is /x/abc
            // sends '/x/abc', dropping the host and any query.
            URL url = new URL(qrCodeUrl);
            // 执行登录
            mPresenter.confirmLogin(url.getPath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            CommonToast.showToast(this, getString(R.string.qr_not_support));
            // An unparsable code goes straight to the refresh layout so the user can scan again.
            updateUiStatus(UI_REFRESH);
        }


    }

    @Override
    public void onLoginConfirmed(String uuid) {
        // 隐藏的把确认登录按钮展示出来
        updateUiStatus(UI_CONFIRM);
        // The uuid is what the confirm button later sends to requestQrInfo.
        loginUuid = uuid;
    }

    @Override
    public void onLoginConfirmFailed() {
        updateUiStatus(UI_REFRESH);
    }

    @Override
    public void onQrInfoLoaded() {
        // Closes this screen after a successful login, so returning does not offer the
        // confirmation again.
        CommonToast.showToast(this, getString(R.string.login_success));
        // 登录成功的情况下，把二维码扫描页面进行关闭
        finish();
    }

    @Override
    public void onQrInfoFailed() {
        // 展示重试页面
        updateUiStatus(UI_REFRESH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }
}
