/*
 * Collects a password for one of several account flows chosen by the "type" extra, checks it, and
 * sends it through the password presenter, which answers through the IPasswordView callbacks
 * below. Registration and reset (1, 2) set a password and then log in. Recovery (3, 4) returns to
 * the login screen. Binding a phone or email (7, 8) either checks the existing password or, when
 * nothing was bound before, also asks for a verification code in a second panel.
 * showVerificationCode swaps between the two panels, and it also drives the back handling and a
 * shared 60-second resend countdown.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetsmartloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 设置密码页面。type：1 注册，2 重置，3/4 找回密码，7 绑定手机，8 绑定邮箱
 */
public class SetPwdActivity
        extends BaseHetLoginSDKActivity<PasswordPresenter, PasswordApi>
        implements PasswordContract.IPasswordView {


    public static final String TAG = "SetPwdActivity";
    private CommonEditText passwordEdit;
    private CheckBox showPasswordCheck;
    private Button nextButton;
    /**
     * Caret position read before the input type changes so it can be put back afterwards.
     */
    private int selectionStart;
    private String account;
    /**
     * Token from the "radom" extra, forwarded with the password on registration, reset and
     * recovery.
     */
    private String randomCode;
    private TextView sendCodeView;
    /**
     * Flow type from the launch extra. It defaults to 1 when the extra is absent.
     */
    private int accountType;
    private TextView bindTips;
    /**
     * Read once from preferences in initData. For types 7 and 8 it decides between checking the
     * current password and binding with a verification code.
     */
    private boolean bindBefore;
    /**
     * Filled only on the first-bind path (types 7 and 8 with bindBefore false), from the code
     * view, just before dispatching.
     */
    private String verificationCode;

    private LinearLayout mainContainer;
    private LinearLayout verificationCodeLayout;
    private TextView codeTip;
    private VerificationCodeView verificationCodeView;
    /**
     * The running resend countdown, or null when none runs. startCountDown and stopCountDown keep
     * at most one alive.
     */
    private Subscription countDownSubscription;
    /**
     * Number of one-second ticks the countdown emits.
     */
    private int countDownSeconds = 60;
    /**
     * The extra keys written here must match those read in initData, including the spelling
     * "radom".
     */
    public static void start(Context ctx, String account, String radom, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("radom", radom);
        bundle.putInt("type", type);
        Intent intent = new Intent(ctx, SetPwdActivity.class);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reg_setpassword;
    }


    @Override
    public void initView() {
        super.initView();
        hideTitle();
        passwordEdit = (CommonEditText) findViewById(R.id.et_password);
        showPasswordCheck = (CheckBox) findViewById(R.id.cb_showpassword);
        nextButton = (Button) findViewById(R.id.btn_next);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        bindTips = (TextView) findViewById(R.id.tv_bind_tips);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        verificationCodeLayout = (LinearLayout) findViewById(R.id.ll_verification_code);
        codeTip = (TextView) findViewById(R.id.tv_code_tip);

        verificationCodeView = (VerificationCodeView) findViewById(R.id.verificationCodeView);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        // Enables the next button only while the trimmed text is 6 to 20 ASCII letters or digits.
        // The stricter mixed rule is checked later in submitPassword, so "123456" enables the
        // button but is rejected on submit unless this is a repeat bind.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pwdStr = passwordEdit.getText().toString().trim();

                if (pwdStr.matches("[a-zA-Z0-9]{6,20}")) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        // Routes clicks to onClick, which acts only on the next button and the resend link.
        setOnClickListeners(passwordEdit, showPasswordCheck, nextButton,sendCodeView);
        setupShowPasswordToggle();


    }

    private void setupShowPasswordToggle() {
        showPasswordCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                onShowPasswordToggled(buttonView, isChecked)
        );
    }

    private void onShowPasswordToggled( CompoundButton buttonView, boolean isChecked) {

        // Changing the input type moves the caret, so its position is read first and restored
        // after the switch.
        selectionStart = passwordEdit.getSelectionStart();
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
        }
        passwordEdit.setSelection(selectionStart);
    }


    @Override
    public void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            account = bundle.getString("account");
            randomCode = bundle.getString("radom");
            // Defaults to registration (1) when no type was passed.
            accountType = bundle.getInt("type", 1);
        }


        // Flows that create a new password show the format hint. The bind flows, which may only
        // check an existing password, show a plain prompt.
        if (accountType == 2 ||
                accountType == 1 ||
                accountType == 3 ||
                accountType == 4) {
            //  用户注册：密码大小写字母 + 数字 且 6~20 位，不能为纯数字或者纯字母
            passwordEdit.setHint(getString(R.string.login_static_pwd_format_hint));
        } else {
            passwordEdit.setHint(getString(R.string.login_static_input_pwd));
        }

        bindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");
        // For a first bind, the tip names the target account and the code panel opens straight
        // away, which also starts the countdown.
        if (!bindBefore && ( accountType == 7 || accountType == 8)) {
            bindTips.setVisibility(View.VISIBLE);
            if (accountType == 7) {//手机
                bindTips.setText(getResources().getString(R.string.login_static_newphone_enable).replace(getString(R.string.login_static_newphone), account));

            } else {//邮箱
                bindTips.setText(getResources().getString(R.string.login_static_newemail_enable).replace(getString(R.string.login_static_newemail), account));

            }
            showVerificationCode(true);

        } else {
            bindTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.btn_next) {
            submitPassword();
        } else if (vId == R.id.tv_send_code) {
            sendBindCode();

        }
    }

    /**
     * Checks the target account against its flow type before asking the presenter for a bind code.
     * The result returns through getVeryCodeSuccess or onFailure. An empty account under any other
     * type returns silently.
     */
    private void sendBindCode() {

        if (TextUtils.isEmpty(account)) {
            if (accountType == 7) {//手机
                CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_nonnull));
            } else if (accountType == 8) {//邮箱
                CommonToast.showToast(mContext, getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }

        // Each format check applies only to its own type, so a type 8 value is always tested as an
        // email.
        if (!HetLoginSDKStringUtils.isPhoneNum(account) && accountType == 7) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }

        if (!HetLoginSDKStringUtils.isEmail(account) && accountType == 8) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }


        showLoading();
        mPresenter.getBindVeriCode("", account);



    }

    /**
     * Checks the password and, on the first-bind path, the entered code, then hands off to
     * dispatchSubmit. Unlike the watcher, this check uses the untrimmed text.
     */
    private void submitPassword() {
        String pwdStr = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(pwdStr)) {
            CommonToast.showToast(this,getResources().getString(R.string.login_input_pwd));
            return;
        } else {
            // A repeat bind only checks an existing password, so the looser alphanumeric rule
            // applies. Every other case needs both a letter and a digit: "abc123" passes, while
            // "abcdef" and "123456" fail.
            if (bindBefore && (accountType == 7 || accountType == 8)) {
                if (!pwdStr.matches("[a-zA-Z0-9]{6,20}")) {
                    CommonToast.showToast(mContext, getResources().getString(R.string.login_error_code_100021500));
                    return;
                }
            } else {
                if (!pwdStr.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {//密码大小写字母+数字为6~20位,不允许纯数字或纯字母
                    CommonToast.showToast(mContext, getResources().getString(R.string.login_static_pwd_format));
                    return;
                }
            }
        }

        if (!bindBefore && (accountType == 7 || accountType == 8)) {
            verificationCode = verificationCodeView.getEditContent();
            if (TextUtils.isEmpty(verificationCode)) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
                return;
            }
        }

        dispatchSubmit(pwdStr);
    }

    /**
     * Maps each flow type to one presenter call. Each call shows the loading state, and the
     * success or failure callback hides it. Unknown types do nothing.
     */
    private void dispatchSubmit(String pwdStr) {
        switch (accountType) {
            case 3:
            case 4:
                requestFindbackPassword(pwdStr);
                break;
            case 1:
            case 2:
                requestSetPassword(pwdStr);
                break;
            case 7:
            case 8:
                if (bindBefore) {
                    requestCheckPassword(pwdStr);
                } else {
                    bindPassword(account, pwdStr, verificationCode);
                }

                break;
            default:
                break;
        }
    }

    private void bindPassword(String account, String pwdStr, String code) {
        showLoading();
        mPresenter.setBindPwd("", account, pwdStr, code);//最后一个参数为验证码
    }

    private void requestCheckPassword(String pwdStr) {
        showLoading();
        mPresenter.checkPassword("", pwdStr);
    }

    private void requestFindbackPassword(String pwdStr) {
        showLoading();
        mPresenter.findbackSetPwd("", account, pwdStr, randomCode);
    }

    private void requestSetPassword(String pwdStr) {
        showLoading();
        mPresenter.setPassword("", account, pwdStr, randomCode);
    }

    /**
     * Called after a bind code is sent. It reopens the code panel with a cleared entry and
     * restarts the countdown.
     */
    @Override
    public void getVeryCodeSuccess(String url) {

        showVerificationCode(true);

    }


    /**
     * Success callback whose branch depends on the flow type. Recovery returns to login with the
     * account. Registration and reset record login type "4" or "5" and log in. Binding writes the
     * new phone or email into the cached user model before opening account security.
     */
    @Override
    public void setPasswordSuccess() {
        switch (accountType) {
            case 3:
            case 4:
                tips(getResources().getString(R.string.login_find_pwd_success));
                // 重置密码成功后，跳转到登录界面
                HetLoginActivity.start(this, account);
                break;
            case 1:
            case 2:
                // The stored value is copied onto the user model later, in loginAfterRegister.
                if (1 == accountType) {
                    SharePreferencesUtil.putString(mContext, "loginType", "4");
                } else if (2 == accountType) {
                    SharePreferencesUtil.putString(mContext, "loginType", "5");
                }
                // 用户注册成功后，自动登录

                loginAfterRegister();
                break;
            case 7:
            case 8:
                HetUserInfoBean info = HetUserManager.getInstance().getUserModel();
                tips(getResources().getString(R.string.login_opreate_success));
                if (accountType == 7) {//手机
                    info.setPhone(account);
                } else {//邮箱
                    info.setEmail(account);
                }
                HetUserManager.getInstance().setUserModel(info);

                HetAccountSafeActivity.launch(this);
                break;
            default:
                break;
        }
        hideLoading();
    }

    @Override
    public void updatePwdSuccess() {
        hideLoading();
    }

    @Override
    public void checkPasswordSuccess(String pwdStr) {
        hideLoading();
        // The field is cleared and this screen finished, so the bind continues on
        // BindAccountActivity.
        passwordEdit.setText(null);
        // the password's md5 goes to the bind screen with its start, not into preferences
        BindAccountActivity.start(SetPwdActivity.this, accountType, MD5.encrypt(pwdStr));
        finish();

    }

    /**
     * Every failure shows its message and clears loading. For code 100021304 the message is
     * swapped for a local string and the code panel is opened.
     */
    @Override
    public void onFailure(int error_code, String msg__code) {

        if (error_code == 100021304) { //弹出验证码输入框
            msg__code = getString(R.string.login_error_code_100021304);
            showVerificationCode(true);

        }
        tips(msg__code);
        hideLoading();
    }




    /**
     * Fetches the user profile after registration or reset and treats that as the login. A failure
     * only shows the message and leaves the screen open.
     */
    private void loginAfterRegister() {
        HetUserManager.getInstance().fetchUserInfo(SetPwdActivity.this, new ILoginCallback<HetUserInfoBean>() {
            @Override
            public void onSuccess(HetUserInfoBean hetUserInfoBean, int loginType) {
                onLoginSuccess(hetUserInfoBean, loginType);
            }

            // Helper called from onSuccess, not a callback override. It marks the session logged
            // in and stamps the stored login type on the profile. When the
            // "userRegisterNotSetUserMessage" preference is true it returns to login, otherwise it
            // opens personal info setup. The external login listener is told in both cases.
            public void onLoginSuccess(HetUserInfoBean userInfo, int loginType) {

                // 已登录
                HetUserManager.getInstance().setLogin(true);

                if (userInfo != null) {
                    userInfo.setType(SharePreferencesUtil.getString(mContext, "loginType"));
                    HetUserManager.getInstance().setUserModel(userInfo);
                }
                if (accountType == 1) {
                    HetLoginTrack.getInstance().onEvent("$Login_PhoneNumberRegister_success");
                }

                SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);

                // 未设置个人信息时，跳转到个人信息设置页面
                boolean flag = SharePreferencesUtil.getBoolean(mContext, "userRegisterNotSetUserMessage");
                if (flag) {
                    // 通知登录观察者
                    LoginObserver.getInstance().notifyObservers(LoginState.LOGIN);
                    RxManage.getInstance().post("login_success", userInfo);

                    tips(getResources().getString(R.string.login_register_success));

                    // 跳转到登录
                    navigateToLogin();

                    finish();
                } else {
                    SetPersonalInfoActivity.start(SetPwdActivity.this);
                    RxManage.getInstance().post("register_success", userInfo);
                }
                if (LoginApi.getLoginListener() != null) {
                    LoginApi.getLoginListener().onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int loginType) {
                tips(msg);
            }
        });
    }

    // 跳转到登录
    private void navigateToLogin() {
        // Prefers the class of the login screen currently held by HetLoginActivity, else an
        // implicit action limited to this app's package. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing instance forward and closes the screens above it. A missing target is only
        // logged.
        try {
            Intent intent;
            if (HetLoginActivity.getCurrentContext() != null) {
                intent = new Intent(this, HetLoginActivity.getCurrentContext().getClass());
            } else {
                intent = new Intent("HetLoginMainAction");
            }
            intent.setPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logc.log(e.getMessage(), false);
        }
    }


    @Override
    protected void hideTitle() {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.GONE);
        }
    }


    /**
     * While the code panel is showing, back returns to the password form and stops the countdown
     * instead of leaving.
     */
    @Override
    public void onBackPressed() {

        if (verificationCodeLayout.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            showVerificationCode(false);
        }

    }

    /**
     * The only place the two panels are swapped. Showing clears the entry and the loading state
     * each time, but switches layouts and sets the completion listener only when the panel was
     * hidden; the countdown restarts either way. Hiding reverses the swap and stops the countdown.
     */
    private void showVerificationCode(boolean visible) {
        hideInputMethod();
        if (visible) {
            verificationCodeView.setText(null);
            hideLoading();
            if (verificationCodeLayout.getVisibility() == View.GONE) {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                codeTip.setText(String.format(getString(R.string.verification_code_tip), account));
                verificationCodeView.setInputCompleteListener(() -> onVerificationCodeComplete());
            }
            startCountDown();
        } else {
            verificationCodeLayout.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            stopCountDown();
        }
    }


    /**
     * Filling every code box submits at once, reusing the password already typed on the main
     * panel.
     */
    private void onVerificationCodeComplete() {
        submitPassword();
    }

    /**
     * Stopping first means repeated calls never run two timers. take(60) limits the ticks and map
     * turns ticks 0..59 into 60..1. onNext shows that value minus one, so the link reads 59 down
     * to 0 before onCompleted turns it back into a resend link.
     */
    private void startCountDown(){

        stopCountDown();

        countDownSubscription= Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(aLong -> countDownSeconds-aLong)
                .doOnSubscribe(() -> {
                    sendCodeView.setEnabled(false);
                    sendCodeView.setTextColor(ContextCompat.getColor(mContext , R.color.common_login_gray_text));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                        sendCodeView.setEnabled(true);
                        sendCodeView.setTextColor(ContextCompat.getColor(mContext , R.color.common_login_blue_text));
                        sendCodeView.setText(getString(R.string.login_func_resend));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendCodeView.setText(String.format(getString(R.string.code_count_down),String.valueOf(aLong-1)));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here keeps the timer from touching views after the screen is gone.
        stopCountDown();
        super.onDestroy();
    }

    private void stopCountDown(){
        if (countDownSubscription!=null){
            countDownSubscription.unsubscribe();
            countDownSubscription=null;
        }
    }
}
