/*
 * Verifies a given account with a find-password verification code, then saves settings and closes.
 * The account arrives as the "account" extra and is displayed; each tap on Next or the send text
 * asks the presenter for a code. getVeryCode then swaps to the code panel and starts a 60-second
 * resend countdown. When the code view is complete, verifyCode asks the presenter to check the
 * code, and checkVeryCode saves settings through the ISettingSDK service when the reply is
 * non-empty. Failures arrive in onFailed, which maps known codes to local messages.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.presenter.RegisterFindPwdPresenter;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetsmartloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.setting.ISettingSDK;
import com.calsalio.log.Logc;
import com.calsalio.sdk.HService;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CheckActivity extends BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements RegisterFindPwdContract.IRegisterFindPwdView {
    private TextView accountText;
    private Button nextButton;
    private LinearLayout mainContainer;
    private LinearLayout verificationContainer;
    private TextView codeTipText;
    private VerificationCodeView codeView;
    private TextView sendCodeText;
    private Subscription countDownSubscription;
    private int countDownSeconds = 60;
    private String params;
    public static final String TAG = CheckActivity.class.getSimpleName();

    /**
     * Passes the account in a Bundle under the "account" key that initView reads back.
     */
    public static void start(Activity activity, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("account", params);
        AppTools.startForwardActivity(activity, CheckActivity.class, bundle, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check;
    }

    @Override
    public void initTitleBar() {
        hideTitleBar();
    }

    @Override
    public void initView() {
        super.initView();
        accountText = (TextView) findViewById(R.id.tv_register_account);
        nextButton = (Button) findViewById(R.id.btn_next);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        verificationContainer = (LinearLayout) findViewById(R.id.ll_verification_code);
        codeTipText = (TextView) findViewById(R.id.tv_code_tip);
        codeView = (VerificationCodeView) findViewById(R.id.verificationCodeView);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);

        setClickListeners(nextButton, sendCodeText);

        // The account string is used as given for every request and for the code tip; no format
        // check is made on this screen.
        params = getIntent().getStringExtra("account");
        accountText.setText(params);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_send_code) {
            sendVerifyCode();
        } else if (id == R.id.btn_next) {
            sendVerifyCode();
        }
    }

    /***
     * 验证验证码
     */
    private void verifyCode() {
        String verifyCode = codeView.getEditContent();
        if (TextUtils.isEmpty(verifyCode)) {
            CommonToast.show(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        showLoading();
        mPresenter.checkVeryCode_findPwd("", params, verifyCode);

    }

    /**
     *发送验证码
     */
    private void sendVerifyCode() {
        showLoadingDialog("");
        mPresenter.getVeryCode_findPwd("", params);
    }

    @Override
    public void getVeryCode(String ret) {
        //更换ui
        setVerifyCodeVisible(true);

    }

    /**
     * A non-empty reply counts as a passed check. The settings service is optional: a missing one
     * only skips saving, and the screen still finishes.
     */
    @Override
    public void checkVeryCode(String ret) {
        if (!TextUtils.isEmpty(ret)) {
            Logc.log("check success");
            ISettingSDK iSettingSDK = HService.getService(ISettingSDK.class);
            if (iSettingSDK != null) {
                iSettingSDK.saveSettings(this, null, true);
            }
            hideLoading();
            finish();
        } else {
            showTip(getString(R.string.login_vericode_error));
            hideLoading();
        }
    }

    /**
     * Codes 100021001, 100021300 and 100021301 map to local messages. 100021304 also reopens the
     * code panel and restarts the countdown, and other codes keep the given message.
     */
    @Override
    public void onFailed(int code, String msg) {
        if (code == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001);

        } else if (code == 100021304) {
            setVerifyCodeVisible(true);
            msg = getString(R.string.login_error_code_100021304);

        } else if (code == 100021300 || code == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }
        showTip(msg);
        hideLoading();

    }

    @Override
    protected void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Back first returns from the code panel to the account panel, and only closes the screen when
     * that panel is hidden.
     */
    @Override
    public void onBackPressed() {
        if (verificationContainer.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            setVerifyCodeVisible(false);
        }
    }
    /**
     * Showing clears the code and hides loading every time, but swaps panels, fills the tip with
     * the account and sets the completion listener only when the panel was hidden. The countdown
     * restarts on every show, and hiding cancels it, which leaves the send text disabled.
     */
    private void setVerifyCodeVisible(boolean visible) {
        hideInputMethod();
        if (visible) {
            codeView.setText(null);
            hideLoading();
            if (verificationContainer.getVisibility() == View.GONE) {
                verificationContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                codeTipText.setText(String.format(getString(R.string.verification_code_tip), params));
                codeView.setInputCompleteListener(() -> onCodeInputComplete());
            }
            startCountDown();
        } else {
            verificationContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }
    private void onCodeInputComplete() {
        verifyCode();
    }
    /**
     * With countDownSeconds at 60, ticks 0 to 59 become 60 down to 1, and the text shows 59 down
     * to 0. The send text is disabled on subscribe and re-enabled as resend on completion.
     */
    private void startCountDown() {
        cancelCountDown();
        countDownSubscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(i -> remainingSeconds(i))
                .doOnSubscribe(() -> disableSendCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long remaining) {
                        updateCountDownText(remaining);
                    }

                    @Override
                    public void onCompleted() {
                        sendCodeText.setEnabled(true);
                        sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_blue_text));
                        sendCodeText.setText(getString(R.string.login_func_resend));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    private void updateCountDownText(Long remaining) {
                        sendCodeText.setText(String.format(getString(R.string.code_count_down), String.valueOf(remaining - 1)));
                    }
                });
    }
    private Long remainingSeconds(Long i) {
        return countDownSeconds - i;
    }

    private void disableSendCode() {
        sendCodeText.setEnabled(false);
        sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
    }

    /**
     * Cancels the countdown so no tick updates the views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }


    private void cancelCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }
}
