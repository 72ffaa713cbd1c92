/*
 * Shows the code-entry step for an account passed in through start and acts on the code once the
 * view reports it complete. The comeFrom extra picks the flow: 1 logs in with the phone and code
 * through the presenter, 5 checks the code for password recovery, and other values make submit do
 * nothing. Presenter results come back through onLoginSuccess, onLoginFailed, onCheckCodeSuccess,
 * onVerifyCodeSent and onFailed. A 60-second Rx countdown starts on open and after each resend,
 * keeps the resend link disabled until it ends, and is cancelled in onDestroy.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetsmartloginuisdk.presenter.GetCodeApi;
import com.calsalio.hetsmartloginuisdk.presenter.GetCodeContract;
import com.calsalio.hetsmartloginuisdk.presenter.GetCodePresenter;
import com.calsalio.hetsmartloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.library.setting.ISettingSDK;
import com.calsalio.log.Logc;
import com.calsalio.sdk.HService;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HetVerificationCodeActivity extends BaseHetLoginSDKActivity<GetCodePresenter, GetCodeApi> implements GetCodeContract.IGetCodeView {
    public static final String TAG = "HetVerificationCodeActivity";
    private static final String KEY_COME_FROM = "comeFrom";
    private static final String KEY_ACCOUNT = "account";

    private TextView codeTipView;
    private VerificationCodeView verificationCodeView;
    private TextView sendCodeView;
    private Subscription countDownSubscription;
    private String account;
    private int countDownSeconds = 60;
    /**
     * Only 1 and 5 are acted on, in submitVeriCode and resendCode.
     */
    private int comeFrom = 1;//默认

    /**
     * initData reads these extras back under the same keys.
     */
    public static void start(Context context, int comeFrom, String account) {
        Intent intent = new Intent(context, HetVerificationCodeActivity.class);
        Bundle args = new Bundle();
        args.putInt(KEY_COME_FROM, comeFrom);
        args.putString(KEY_ACCOUNT, account);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    public void initView() {
        super.initView();
        codeTipView = (TextView) findViewById(R.id.tv_code_tip);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verificationCodeView);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
    }

    @Override
    public void initData() {
        hideHeaderView();
        // Without extras comeFrom stays 1 and account stays null, so String.format writes "null"
        // into the tip.
        if (getIntent() != null && getIntent().getExtras() != null) {
            comeFrom = getIntent().getExtras().getInt(KEY_COME_FROM);
            account = getIntent().getStringExtra(KEY_ACCOUNT);
        }
        codeTipView.setText(String.format(getString(R.string.verification_code_tip), account));
        setClickListener(sendCodeView);
        verificationCodeView.setInputCompleteListener(() -> submitVeriCode());
        // Starts the countdown at once, so the resend link stays disabled for the first 60
        // seconds.
        startCountDown();
    }

    /**
     * For comeFrom 1, a login is tried only while LoginApi reports no login, and the code is
     * passed on even if empty; for comeFrom 5 an empty code is rejected with a toast before
     * checkFindPwdCode is called.
     */
    private void submitVeriCode() {
        if (comeFrom == 1) {
            if (!LoginApi.isLogin()) {
                showLoading(getResources().getString(R.string.login_prompt_logining));
                mPresenter.loginByPhone(getResources().getString(R.string.login_prompt_logining), account, verificationCodeView.getEditContent());
            }
        } else if (comeFrom == 5) {
            String veryCode = verificationCodeView.getEditContent();
            if (TextUtils.isEmpty(veryCode)) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
                return;
            }

            showProgress();
            mPresenter.checkFindPwdCode("", account, veryCode);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_send_code) {
            resendCode();
        }
    }

    /**
     * Shows loading, then asks for a new code in flow 1 or 5; onVerifyCodeSent restarts the
     * countdown and hides loading, while onFailed hides it on error.
     */
    private void resendCode() {
        showLoading("");
        if (comeFrom == 1) {
            mPresenter.requestVerifyCode(account);
        }
        if (comeFrom == 5) {
            mPresenter.requestFindPwdCode("", account);
        }
    }

    /**
     * Cancels any earlier timer first. take(60) keeps ticks 0 to 59, map turns them into 60 down
     * to 1, and showRemaining prints one less, 59 down to 0; onCompleted then re-enables the link
     * with the resend text.
     */
    private void startCountDown() {
        cancelCountDown();
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(this::remainingSeconds)
                .doOnSubscribe(this::disableResendButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        sendCodeView.setEnabled(true);
                        sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_blue_text));
                        sendCodeView.setText(getString(R.string.login_func_resend));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long second) {
                        this.showRemaining(second);
                    }

                    public void showRemaining(Long second) {
                        sendCodeView.setText(String.format(getString(R.string.code_count_down), String.valueOf(second - 1)));
                    }
                });
    }

    private Long remainingSeconds(Long elapsed) {
        return countDownSeconds - elapsed;
    }

    private void disableResendButton() {
        sendCodeView.setEnabled(false);
        sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
    }

    /**
     * Stops the timer before the screen's views go away.
     */
    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    protected void hideHeaderView() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVerifyCodeSent(String msg) {
        startCountDown();
        hideLoading();
    }

    /**
     * Replaces the text for two known code groups, otherwise shows the server message, and hides
     * loading in every case.
     */
    @Override
    public void onFailed(int code, String msg) {
        if (code == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001);
        } else if (code == 100021300 || code == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }
        showMessage(msg);
        hideLoading();
    }

    /**
     * Posts finish_last_page first and stores the account with login type "6" in preferences. If
     * getIsSetPwd is "0", SetSmsPwdActivity opens instead; otherwise the result is RESULT_OK, the
     * first-login flag from TokenManager is copied onto bean, and the login is announced to
     * LoginObserver, the login_success Rx event and any LoginApi listener before the tracking
     * event.
     */
    @Override
    public void onLoginSuccess(HetUserInfoBean bean) {
        RxManage.getInstance().post("finish_last_page", null);
        SharePreferencesUtil.putString(mContext, "loginAccount", account);
        SharePreferencesUtil.putString(mContext, "loginType", "6");
        if ("0".equals(bean.getIsSetPwd())) {// 首次登录设置短信密码
            SetSmsPwdActivity.start(mContext, true);
            finish();
        } else {
            showToast(R.string.login_success);
            setResult(RESULT_OK);
            finish();
            bean.setFirstLogin(TokenManager.getInstance().isFistLogin());
            LoginObserver.getInstance().notifyObservers(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", bean);

            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().onLoginSuccess(bean);
            }
            HetLoginTrack.getInstance().onEvent("$Login_VerificationCode_success");
        }
    }

    /**
     * Maps known codes to local messages; when an unmatched code comes with an empty msg, nothing
     * is shown. For 100021304 the countdown also restarts, disabling resend again.
     */
    @Override
    public void onLoginFailed(int code, String msg) {
        if (code == 100021001) {
            msg = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_func_mobile)).replace("##", account);
        } else if (code == 100021500) {
            msg = mContext.getString(R.string.login_error_code_100021500);
        } else if (code == 100021104) {
            msg = mContext.getString(R.string.login_error_code_100021104);
        } else if (code == 100021103) {
            msg = mContext.getString(R.string.login_error_code_100021103);
        } else if (code == 100010100) {
            msg = mContext.getString(R.string.login_error_code_100010100);
        } else if (code == 100021304) {
            msg = getString(R.string.login_error_code_100021304);
            startCountDown();
        }

        if (!TextUtils.isEmpty(msg)) {
            showMessage(msg);
        }
        hideLoading();
    }

    /**
     * A non-empty msg means the code passed: settings are saved through ISettingSDK when the
     * service is found, finish_last_page is posted and this screen closes. An empty msg counts as
     * a wrong code, and the screen stays open for another try.
     */
    @Override
    public void onCheckCodeSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Logc.info("check success");
            //同时更新一下设置
            ISettingSDK settingSDK = HService.getService(ISettingSDK.class);
            if (settingSDK != null) {
                settingSDK.saveSettings(this, null, true);
            }
            hideLoading();

            RxManage.getInstance().post("finish_last_page", null);

            finish();
        } else {
            showMessage(getString(R.string.login_vericode_error));
            hideLoading();
        }
    }

    /**
     * Unsubscribes and clears the field, so repeated calls do nothing after the first.
     */
    private void cancelCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }
}
