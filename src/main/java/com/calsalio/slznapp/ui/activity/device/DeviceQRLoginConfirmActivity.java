/*
 * Confirms a login that was started by scanning a QR code. initData takes the scanned URL from the
 * "qr_code_url" extra that start puts in, and sends only its path to the presenter. The presenter
 * answers through the View callbacks: showQrLoginSuccess stores the code and shows the confirm
 * layout, while the error callbacks show the refresh layout. Confirm sends the stored code back
 * through the presenter, and rescan hides both layouts and opens the scanner, whose result goes
 * through the same request path. setState keeps at most one of the two layouts visible.
 */
package com.calsalio.slznapp.ui.activity.device;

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
import com.calsalio.slznapp.presenter.myhome.QrLoginConfirmConstract;
import com.calsalio.slznapp.presenter.myhome.QrLoginConfirmPresenter;
import com.calsalio.ui.sdk.CommonToast;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 家电二维码登录确认
 */
public class DeviceQRLoginConfirmActivity extends BaseTortaNexActivity<QrLoginConfirmPresenter> implements QrLoginConfirmConstract.View {

    private LinearLayout confirmLayout;
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout refreshLayout;
    private Button refreshButton;
    /**
     * Code given to showQrLoginSuccess; it is null until a request succeeds, and the confirm tap
     * sends whatever is stored.
     */
    private String qrCode;
    /**
     * States used by setState: no layout, the confirm buttons, or the rescan button.
     */
    private static final int STATE_HSIDDEN = 0;
    private static final int STATE_CONFIRM = 1;
    private static final int STATE_REFRESH = 2;
    private Handler handler=new Handler();
    private static final int TIMEOUT = 5 * 60 * 1000;


    /**
     * Entry point; it stores the URL under the key that initData reads.
     */
    public static void start(Context context, String qrcodeurl) {
        final Intent i = new Intent(context, DeviceQRLoginConfirmActivity.class);

        i.putExtra("qr_code_url", qrcodeurl);
        context.startActivity(i);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_device_qrlogin, null);

        confirmLayout = (LinearLayout) mView.findViewById(R.id.ll_confirm);
        confirmButton = (Button) mView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) mView.findViewById(R.id.btn_cancel);
        refreshLayout = (LinearLayout) mView.findViewById(R.id.ll_refresh);
        refreshButton = (Button) mView.findViewById(R.id.btn_scan_again);
        Logc.e("devtag", "initView");
        return mView;
    }

    /**
     * Any other value leaves the visibility unchanged.
     */
    private void setState(int state) {
        switch (state) {
            case STATE_HSIDDEN:
                confirmLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case STATE_CONFIRM:
                confirmLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case STATE_REFRESH:
                confirmLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setTitleText(getString(R.string.QR_LOGIN_Confirm));

        //二维码扫码原始链接
        String qrCodeUrl = getIntent().getStringExtra("qr_code_url");

        // A malformed URL makes no request; it gets a tip and offers a rescan.
        URL url = null;
        try {
            // Only the path is sent, so any query string on the scanned URL is dropped.
            url = new URL(qrCodeUrl);
            mPresenter.requestQrLogin(url.getPath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            CommonToast.showTip(this, getString(R.string.qr_not_support));
            setState(STATE_REFRESH);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        Logc.e("devtag", "initEvent");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored code; showConfirmSuccess then closes the screen, and
                // showConfirmError offers a rescan.
                mPresenter.confirmQrLogin(qrCode);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both layouts stay hidden while the scanner runs, so an old confirm button cannot
                // be tapped meanwhile.
                setState(STATE_HSIDDEN);
                startScan();
            }
        });

    }

    private void startScan() {
        IQrScanApi iQrScanApi = ModuleApiService.getApi(IQrScanApi.class);

        iQrScanApi.startQrScan(this, new OnQrScanApiListener() {
            @Override
            public void onQrScanResult(String result) {
                Logc.e("devtag", "扫描到的内容:" + result);
                // Only results that contain the scan-login path are requested; any other text
                // shows a tip and leaves both layouts hidden.
                if (result.contains("/v1/account/scanLogin/scanQrcode")) {
                    URL url = null;
                    try {
                        url = new URL(result);
                        // Same handling as in initData: a valid URL sends its path, and a
                        // malformed one shows a tip and the rescan button.
                        mPresenter.requestQrLogin(url.getPath());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        CommonToast.showTip(DeviceQRLoginConfirmActivity.this, getString(R.string.qr_not_support));
                        setState(STATE_REFRESH);
                    }
                } else {
                    CommonToast.showTip(DeviceQRLoginConfirmActivity.this, getString(R.string.qr_not_support));
                }
            }

            @Override
            public void onScanQRCodeOpenCameraError(Throwable throwable) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);

    }

    @Override
    public void showQrLoginSuccess(String qrcode) {
        // Shows the confirm buttons and keeps the code for the confirm tap.
        setState(STATE_CONFIRM);
        qrCode = qrcode;

    }

    @Override
    public void showQrLoginError() {
        setState(STATE_REFRESH);//显示刷新按钮
    }

    @Override
    public void showConfirmSuccess() {
        CommonToast.showTip(this, getString(R.string.login_success));
        finish();

    }

    @Override
    public void showConfirmError() {
        setState(STATE_REFRESH);//显示刷新按钮
    }
}
