/*
 * Lets the user enter a new password and sends it to the password presenter, choosing the request
 * by the integer type passed in at start: types 1 and 2 call the registration request, 3 and 4 the
 * find-back request, and 7 and 8 bind a phone number or an email. For 7 and 8, a stored preference
 * decides between checking an existing password and setting one together with a verification code.
 * A single-thread scheduler counts that code's send link down once per second. Presenter results
 * come back through the view callbacks, which pick the next screen by the same type.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 设置密码界面
 */
public class SetPwdActivity extends BaseHetLoginSDKActivity<PasswordPresenter, PasswordApi> implements PasswordContract.IPasswordView {

    public static final String TAG = SetPwdActivity.class.getSimpleName();
    /**
     * Seconds left before the send-code link works again; reset to 120 whenever a countdown is
     * started and decremented on the timer thread.
     */
    private int mLessTime = 120;
    /**
     * Read from a preference in initParams; when true the code row is hidden and types 7 and 8
     * check the existing password instead of asking for a code.
     */
    private boolean isBindBefore;//判断是否已绑定过手机号或者邮箱

    /**
     * The extras keys written here are the ones initParams reads back; a missing type falls back
     * to 1 there.
     */
    public static void startSetPwdActivity(Context context, String account, String radom, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("radom", radom);
        bundle.putInt("type", type);
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reg_setpassword;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        // initParams sets the hint and row visibility on these views, so it relies on these
        // lookups having been done first.
        etPassword = findViewById(R.id.et_password);
        mEtVeryCode = findViewById(R.id.et_very_code);
        cbShowpassword = findViewById(R.id.cb_showpassword);
        tvTitleName = findViewById(R.id.tv_title_name);
        btnNext = findViewById(R.id.btn_next);
        mLLVeryCode = findViewById(R.id.ll_very_code);
        mTvSendCode = findViewById(R.id.tv_send_code);
        mTvBindTips = findViewById(R.id.tv_bind_tips);
        setOnClickListener(etPassword, cbShowpassword, btnNext, mTvSendCode);
        bindView();
    }

    private int comeFrom;
    private String mAccount;

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle arguments = intent.getExtras();
            mAccount = arguments.getString("account");
            mRadomCode = arguments.getString("radom");
            comeFrom = arguments.getInt("type", 1);
        }
        // Types 1 to 4 show the password-format hint; every other type gets the plain input
        // prompt.
        if (comeFrom == 1 ||
                comeFrom == 2 ||
                comeFrom == 4 ||
                comeFrom == 3) {
            etPassword.setHint(getString(R.string.login_static_pwd_format_hint));
        } else {
            etPassword.setHint(getString(R.string.login_static_input_pwd));
        }
        //已绑定过则不需要再输入验证码
        isBindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");
        if (isBindBefore) {
            mLLVeryCode.setVisibility(View.GONE);
            mTvBindTips.setVisibility(View.INVISIBLE);
        } else if (comeFrom == 8 || comeFrom == 7) {
            mLLVeryCode.setVisibility(View.VISIBLE);
            mTvBindTips.setVisibility(View.VISIBLE);
            if (comeFrom == 7) {
                mTvBindTips.setText(getResources().getString(R.string.login_static_newphone_enable).replace(getString(R.string.login_static_newphone), mAccount));
                changeSendCode(1, getResources().getString(R.string.login_func_send_to_phone));
            } else {
                mTvBindTips.setText(getResources().getString(R.string.login_static_newemail_enable).replace(getString(R.string.login_static_newemail), mAccount));
                changeSendCode(1, getResources().getString(R.string.login_func_send_to_email));
            }
            // The executor is created only on this path; startCountDown does nothing while it is
            // null, so the other types never run a timer.
            if (mCountDownService == null) {
                mCountDownService = Executors.newScheduledThreadPool(1);
            }
            startCountDown();
        } else {
            mLLVeryCode.setVisibility(View.GONE);
            mTvBindTips.setVisibility(View.INVISIBLE);
        }
    }

    private void bindView() {
        // Switches between visible and hidden password input types; the caret index is saved first
        // and restored afterwards so toggling does not move it.
        cbShowpassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 记录光标的位置
            mCurrentCursorIndex = etPassword.getSelectionStart();
            if (isChecked) {
                // 显示明文密码
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                // 把文本转换为密码的形式
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // 把光标移到原来的位置
            etPassword.setSelection(mCurrentCursorIndex);
        });
    }

    /**
     * 验证码类型（0-不可用 1-可用 2-倒计时）
     */
    private void changeSendCode(int type, String msg) {
        // Type 2 leaves the colour as it is and only changes the text; an empty message leaves the
        // current text unchanged.
        if (type == 1) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        } else if (type == 0) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
        }
        if (!TextUtils.isEmpty(msg)) {
            mTvSendCode.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_next) {
            //设置密码
            setPwd();
        } else if (v.getId() == R.id.tv_send_code) {
            // isWaiting is set on the first timer tick and cleared only when the countdown reaches
            // zero, so taps during the countdown are ignored.
            if (!isWaiting) {
                sendVeryCode();
            }
        }
    }

    /**
     * 获取验证码
     */
    private void sendVeryCode() {
        // An empty account always stops here, with a toast only for types 7 and 8; the format
        // check below also applies only to those two types.
        if (TextUtils.isEmpty(mAccount)) {
            if (comeFrom == 7) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_nonnull));
            } else if (comeFrom == 8) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }
        //判断手机或邮箱格式是否正确
        if (!HetLoginSDKStringUtils.isPhoneNum(mAccount) && comeFrom == 7) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        } else if (!HetLoginSDKStringUtils.isEmail(mAccount) && comeFrom == 8) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        showLoadingDialog();
        // On success getVeryCodeSuccess restarts the countdown; on failure onFailure shows the
        // message and closes the loading dialog.
        mPresenter.getBindVeriCode("", mAccount);
    }

    private void setPwd() {
        String pwd = etPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            CommonToast.showToast(this, getResources().getString(R.string.login_input_pwd));
            return;
        }
        // Checking an existing password for 7 or 8 accepts any 6 to 20 letters or digits, so
        // 123456 passes. Every other case also needs at least one letter and one digit, so 123456
        // and abcdef fail while abc123 passes.
        if (isBindBefore && (comeFrom == 8 || comeFrom == 7)) {
            if (!pwd.matches("[a-zA-Z0-9]{6,20}")) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_error_code_100021500));
                return;
            }
        } else if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_static_pwd_format));
            return;
        }
        // The verification code is read only when 7 or 8 have no earlier binding, the same case in
        // which its row is visible.
        if (!isBindBefore) {
            if (comeFrom == 8 || comeFrom == 7) {
                //判断验证码是否为空
                mVeryCode = mEtVeryCode.getText().toString();
                if (TextUtils.isEmpty(mVeryCode)) {
                    CommonToast.showToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
                    return;
                }
            }
        }
        startSetPwd(pwd);
    }

    private void startSetPwd(String pwd) {
        // Types other than 1 to 4, 7 and 8 match no case, so no request is sent and no loading
        // dialog appears.
        switch (comeFrom) {
            case 7:
            case 8:
                if (isBindBefore) {
                    bindCheckPwd(pwd);
                } else {
                    bindSetPwd(mAccount, pwd, mVeryCode);
                }
                break;
            case 2:
            case 1:
                registerSetPwd(pwd);
                break;
            case 3:
            case 4:
                findbackSetPwd(pwd);
                break;
        }
    }

    private void bindCheckPwd(String pwd) {
        // Each request method opens the loading dialog; the matching success callback or onFailure
        // closes it.
        showLoadingDialog();
        mPresenter.checkPassword("", pwd);
    }

    private void bindSetPwd(String account, String pwd, String ver) {
        showLoadingDialog();
        mPresenter.setBindPwd("", account, pwd, ver);
    }

    private void registerSetPwd(String pwd) {
        showLoadingDialog();
        // mRadomCode comes from the start extras and is sent with the account; the find-back
        // request uses the same value.
        mPresenter.setPassword("", mAccount, pwd, mRadomCode);
    }

    private void findbackSetPwd(String pwd) {
        showLoadingDialog();
        mPresenter.findbackSetPwd("", mAccount, pwd, mRadomCode);
    }

    /**
     * Fetches the user profile once a registration password is set. onSuccess copies the stored
     * loginType onto the user bean before saving it as the current user.
     */
    private void jump2PersonalInfo() {
        HetUserManager.getInstance().fetchUserInfo(this, new ResultCallback<HetUserInfoBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, int requestCode) {
                SetPwdActivity.this.tips(errorMsg);
            }

            @Override
            public void onSuccess(HetUserInfoBean huser, int requestCode) {
                HetUserManager.getInstance().setLogin(true);
                if (huser != null) {
                    huser.setType(SharePreferencesUtil.getString(SetPwdActivity.this.mContext, "loginType"));
                    HetUserManager.getInstance().setUserModel(huser);
                }
                if (comeFrom == 1) {
                    // 统计-手机号注册成功
                    HetLoginTrack.getInstance().trackEvent("$Login_PhoneNumberRegister_success");
                }
                SharePreferencesUtil.putBoolean(SetPwdActivity.this.mContext, "isThirdLogin", false);
                // When this flag is set, the login is completed here and the screen returns to the
                // login entry and finishes. Otherwise the personal-info screen opens and this
                // activity is not finished.
                if (SharePreferencesUtil.getBoolean(SetPwdActivity.this.mContext, "userRegisterNotSetUserMessage")) {
                    LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                    RxManage.getInstance().post("login_success", huser);
                    SetPwdActivity.this.tips(SetPwdActivity.this.getResources().getString(R.string.login_register_success));
                    jump2Action();
                    SetPwdActivity.this.finish();
                } else {
                    SetPersonalInfoActivity.startSetPersonInfoActivity(SetPwdActivity.this);
                    RxManage.getInstance().post("register_success", huser);
                }

                // The external listener is told of the login on both branches, after the next
                // screen has been started.
                if (LoginApi.getLoginListener() != null) {
                    LoginApi.getLoginListener().onLoginSuccess(huser);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The running countdown is cancelled before the executor is shut down, so no further ticks
        // are scheduled once the activity is gone.
        try {
            if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                scheduledFuture.cancel(true);
            }
        } catch (Exception e) {
            Logc.error(TAG, e.getMessage());
        }
        if (mCountDownService != null) {
            mCountDownService.shutdownNow();
        }
    }

    @Override
    protected void setTopBarBgWhite() {
        // The top bar may be absent, hence the null check; its back button only finishes this
        // screen.
        CommonTopBar tophead = this.tophead;
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setBackButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void jump2Action() {
        try {
            Intent intent;
            // When the login screen's context is still held, its class is targeted directly;
            // otherwise the implicit action is used, limited to this app's package.
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above the target when it is already in
            // the task; a missing target is only logged.
            if (HetLoginActivity.getActivityContext() != null) {
                intent = new Intent(SetPwdActivity.this, HetLoginActivity.getActivityContext().getClass());
            } else {
                intent = new Intent("HetLoginMainAction");
            }
            intent.setPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logc.print(exception.getMessage(), false);
        }

    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // For this error code the message is replaced by a local string. If a countdown was
        // started before, it is restarted from 120 seconds, keeping the send link locked.
        if (errorCode == 100021304) {
            errorMsg = getString(R.string.login_error_code_100021304);
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
                mLessTime = 120;
                startCountDown();
            }
        }
        tips(errorMsg);
        hideLoadingDialog();
    }

    @Override
    public void setPasswordSuccess() {
        // loginType is written before jump2PersonalInfo because its onSuccess copies the
        // preference onto the user: type 2 stores 5 and type 1 stores 4.
        switch (comeFrom) {
            case 1:
            case 2:
                if (comeFrom == 2) {
                    SharePreferencesUtil.putString(mContext, "loginType", "5");
                } else if (comeFrom == 1) {
                    SharePreferencesUtil.putString(mContext, "loginType", "4");
                }
                jump2PersonalInfo();
                break;
            case 3:
            case 4:
                tips(getResources().getString(R.string.login_find_pwd_success));
                // back to the screen the login was opened from (this and the login below it close), the
                // login with the account on top of it
                jump2Action();
                HetLoginActivity.startHetLoginActivity(this, mAccount);
                break;
            case 7:
            case 8:
                // For 7 and 8 the cached user model gets the new phone or email and is stored back
                // before the account-security screen opens.
                HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
                tips(getResources().getString(R.string.login_opreate_success));
                if (comeFrom == 7) {
                    user.setPhone(mAccount);
                } else if (comeFrom == 8) {
                    user.setEmail(mAccount);
                }
                HetUserManager.getInstance().setUserModel(user);
                HetAccountSafeActivity.startHetAccountSafeActivity(this);
                break;
        }
        hideLoadingDialog();
    }

    @Override
    public void updatePwdSuccess() {
        hideLoadingDialog();
    }

    @Override
    public void checkPasswordSuccess(String beforePwd) {
        hideLoadingDialog();
        // Clears the typed password before leaving; this screen finishes once the bind screen has
        // been started.
        etPassword.setText(null);
        // the password's md5 goes to the bind screen with its start, not into preferences
        BindAccountActivity.startBindAccountActivity(this, comeFrom, MD5.encrypt(beforePwd));
        finish();
    }

    @Override
    public void getVeryCodeSuccess(String msg) {
        //获取验证码接口成功了，开始验证码倒计时
        hideLoadingDialog();
        // Every successful send restarts the lock from the full 120 seconds.
        mLessTime = 120;
        startCountDown();
    }

    private void startCountDown() {
        if (mCountDownService != null) {
            // The first tick runs with no delay, then once per second; the future is kept so the
            // runnable, onFailure and onDestroy can cancel it.
            scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Traced from 120: the first tick shows 119 and the 120th shows 0. The 121st sees zero,
     * re-enables sending on the UI thread and cancels its own future, about two minutes in all.
     */
    class CountDownTimeRunnable implements Runnable {

        @Override
        public void run() {
            // Set on the timer thread on every tick; it is cleared only on the UI thread once the
            // count reaches zero.
            isWaiting = true;
            if (mLessTime > 0) {
                mLessTime--;
                runOnUiThread(() -> {
                    // The XX placeholder in the sent-message string is replaced with the seconds
                    // left.
                    String msg = getString(R.string.login_already_sent).replace("XX", String.valueOf(mLessTime));
                    changeSendCode(2, msg);
                });
            } else if (mLessTime == 0) {
                runOnUiThread(() -> {
                    isWaiting = false;
                    changeSendCode(2, getResources().getString(R.string.login_func_resend));
                });
                try {
                    scheduledFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caret index saved by the show-password toggle so it can be restored after the input type
     * changes.
     */
    private int mCurrentCursorIndex;
    private CommonEditText etPassword;
    private Button btnNext;
    private CommonEditText mEtVeryCode;
    private TextView tvTitleName;
    private CheckBox cbShowpassword;
    private LinearLayout mLLVeryCode;
    private TextView mTvSendCode;
    private TextView mTvBindTips;

    private String mVeryCode;
    /**
     * Value passed in with the start extras and sent with the registration or find-back request.
     */
    private String mRadomCode;
    private ScheduledFuture<?> scheduledFuture;
    private boolean isWaiting;
    private ScheduledExecutorService mCountDownService;
}
