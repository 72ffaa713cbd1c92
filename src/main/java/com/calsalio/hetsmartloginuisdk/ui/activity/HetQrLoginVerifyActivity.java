/*
 * Confirmation screen for a scanned QR login. It reads the uuid from the launch extras, and when
 * the user taps login it sends that uuid with the current access token; tapping cancel just closes
 * the screen. Without a stored auth model, or with a blank token, it opens the login screen and
 * closes instead. A successful result shows a toast and finishes. A result that is not ok does
 * nothing, and an error shows its message and leaves the screen open.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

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
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.GeneralBaseActivity;

/**
 * @Description 二维码确认登录页
 */

public class HetQrLoginVerifyActivity extends GeneralBaseActivity {

    private Button loginButton;
    private TextView cancelView;

    private String qrUuid;


    public static void launch(@NonNull Activity activity, @NonNull Bundle extras){
        AppTools.startForwardActivity(activity, HetQrLoginVerifyActivity.class, extras, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_verify_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarTitle(getString(R.string.het_qr_scan_login_verify));
        initTitle();

        loginButton = findViewById(R.id.btn_qr_login);
        cancelView = findViewById(R.id.tv_qr_login_cancle);
        setOnClickListeners(loginButton, cancelView);
    }

    @Override
    public void initData() {
        super.initData();

        final Bundle bundle = getIntent().getExtras();
        // The "uuid" key must match the one HetQrLoginActivity puts in the bundle. launch requires
        // a non-null bundle, and this line relies on it.
        qrUuid = bundle.getString("uuid");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.btn_qr_login){
            doQrLogin();
        } else if (viewId == R.id.tv_qr_login_cancle){
            finish();
        }
    }

    private void doQrLogin(){
        // A missing auth model and a blank token are handled the same way: the login screen opens
        // and this screen closes without sending any request.
        if (TokenManager.getInstance().getAuthModel() == null || StringUtils.isBlank(TokenManager.getInstance().getAuthModel().getAccessToken())) {
            HetLoginActivity.start(this, HetLoginActivity.LaunchMode.NORMAL, null, 0);
            finish();
            return;
        }

        final String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        new QrLoginApi(this)
                .startQRLogin(this.getString(R.string.het_qr_scan_login_loding), qrUuid, token)
                .subscribe(this::handleLoginResult, this::handleLoginError);
    }

    private void handleLoginResult(ApiResult apiResult){
        // A result that is not ok returns silently and keeps the screen open, so the user can tap
        // login again.
        if (!apiResult.isOk()){ return; }

        ToastUtil.showShortToast(this, this.getString(R.string.het_qr_scan_login_verify_success));
        finish();
    }

    private void handleLoginError(Throwable e){
        ToastUtil.showShortToast(this, e.getMessage());
    }

}
