/*
 * Confirms a QR login that HetQrLoginActivity has already reported to the server. The id arrives
 * in the launch bundle under "uuid". The login button sends it with the current access token, or
 * opens the login screen when no token is available, while the cancel text simply closes. A
 * successful result toasts and closes; a result that is not ok leaves the screen open, and an
 * error toasts its message.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.qrcode.QrLoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

import rx.functions.Action1;

public class HetQrLoginVerifyActivity extends GeneralBaseActivity{

    private Button  qrLoginBtn;
    private TextView qrLoginCancel;
    private String uuid;

    /**
     * The bundle must hold the "uuid" string that initParams reads.
     */
    public static void startHetQrLoginVerifyActivity(@NonNull Activity activity, @NonNull Bundle bundle) {
           AppTools.startForwardActivity((activity), HetQrLoginVerifyActivity.class, bundle, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_verify_login;
    }

    @Override
    public void initParams() {
        super.initParams();
        // Reads the id put in the bundle by the caller; the screen needs extras to be present.
        uuid = getIntent().getExtras().getString("uuid");
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.het_qr_scan_login_verify));
        setUpNavigateMode();
        qrLoginBtn = (Button) findViewById(R.id.btn_qr_login);
        qrLoginCancel = (TextView) findViewById(R.id.tv_qr_login_cancle);
        setOnClickListeners(qrLoginBtn,qrLoginCancel);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_qr_login) {
            verifyLogin();
        } else if (v.getId() == R.id.tv_qr_login_cancle) {
            finish();
        }
    }

    private void verifyLogin(){
        // Without an auth model or with a blank token, the user is sent to the normal login screen
        // and this screen closes.
        if (TokenManager.getInstance().getAuthModel() == null || StringUtils.isBlank(TokenManager.getInstance().getAuthModel().getAccessToken())){
            HetLoginActivity.startHetLoginActy(this,HetLoginActivity.LaunchMode.NORMAL, null, 0);
            finish();
            return;
        }
        String accessToken = TokenManager.getInstance().getAuthModel().getAccessToken();
        QrLoginApi qrLoginApi = new QrLoginApi(this);
        // The loading text, the scanned id and the access token are passed to the server call.
        qrLoginApi.startQRLogin(getString(R.string.het_qr_scan_login_loding),uuid,accessToken)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {
                          // A result that is not ok returns silently and keeps the screen open, so
                          // the user can retry or cancel.
                          if(!apiResult.isOk()){
                                return;
                          }
                          ToastUtil.showShortToast(HetQrLoginVerifyActivity.this,HetQrLoginVerifyActivity.this.getString(R.string.het_qr_scan_login_verify_success));
                          finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showShortToast(HetQrLoginVerifyActivity.this,throwable.getMessage());
                    }
                });
    }

}
