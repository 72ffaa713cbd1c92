/*
 * Drives one screen that serves four flows (phone or email registration, phone or email password
 * recovery), chosen by the integer "index" extra that initParams reads into mComeFrome. The user
 * types an account, taps send to have the presenter request a verification code, then taps next to
 * have the presenter check that code; the presenter answers through getVeryCode, checkVeryCode or
 * onFailed. A successful send starts a 120-second countdown on a single-thread scheduled executor,
 * and isWaiting blocks further sends until it ends. initView must run before initParams, because
 * initParams writes to the views that initView looks up, and onDestroy stops the countdown task
 * and the executor.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.presenter.RegisterFindPwdPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.hetloginuisdk.ui.helper.NoLineClickSpan;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 注册/忘记密码：输入账号与验证码
 */
public class HetRegisterFindPwdActivity extends BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements RegisterFindPwdContract.IRegisterFindPwdView {
    public static final String TAG = HetRegisterFindPwdActivity.class.getSimpleName();
    //1手机注册 2邮箱注册 3手机找回密码 4邮箱找回密码
    private int mComeFrome = 1;
    /**
     * Last text read from the account field; next, sendVeryCode and the text watcher rewrite it,
     * while checkVeryCode and onFailed read it.
     */
    private String mAccount;
    /**
     * True from the countdown's first tick until it reaches zero; onClick ignores send taps while
     * it is set.
     */
    private boolean isWaiting;
    /**
     * Seconds left in the countdown; getVeryCode and the 100021304 case in onFailed reset it to
     * 120 before scheduling.
     */
    private int mLessTime = 120;

    private TextView mTvTitle;
    private CommonEditText mEtAccount;//账号
    private CommonEditText mEtVeryCode;//验证码
    private TextView mEmailReg;
    private TextView mReaderServices;

    private TextView mTvSendCode;
    private Button mBtnNext;//下一步
    private TextView mTvPhoneHeader;
    private LinearLayout mLlRegisterCb;
    private CheckBox mCBGuider;
    private ScheduledFuture<?> scheduledFuture;//执行的倒计时服务
    private ScheduledExecutorService mCountDownService;//倒计时定时任务

    /**
     * Does nothing if the executor was never created; otherwise the first tick runs at once and
     * then one runs every second, and the handle is kept so the task can be cancelled.
     */
    private void startCountDown() {
        if (mCountDownService != null) {
            scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Type 1 uses the tip colour and type 0 the unusable colour, while any other type (the
     * countdown passes 2) keeps the current colour; an empty content keeps the current text, so
     * the text watcher can recolour the button without changing its label.
     */
    private void changeSendCode(int type, String content) {
        if (type == 1) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        } else if (type == 0) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
        }
        if (!TextUtils.isEmpty(content)) {
            mTvSendCode.setText(content);
        }
    }

    /**
     * Runs on the executor thread and posts each view update to the UI thread. Example from 120:
     * the first tick shows 119, the 120th shows 0, and the 121st, about 120 seconds in, shows the
     * resend text, clears isWaiting and cancels its own task.
     */
    class CountDownTimeRunnable implements Runnable {

        @Override
        public void run() {
            isWaiting = true;
            if (mLessTime > 0) {
                mLessTime--;
                runOnUiThread(() -> {
                    String content = getString(R.string.login_already_sent).replace("XX", String.valueOf(mLessTime));
                    changeSendCode(2, content);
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
     * 下一步操作
     */
    private void next() {
        // The same account checks as sendVeryCode are repeated here, so an edited account is
        // checked again before the code is submitted.
        mAccount = mEtAccount.getText().toString();
        String verycode = mEtVeryCode.getText().toString();

        if (TextUtils.isEmpty(mAccount)) {
            if (mComeFrome == 1 || mComeFrome == 3) {
                CommonToast.showTipToast(mContext, getResources().getString(R.string.login_input_phone));
            } else if (mComeFrome == 2 || mComeFrome == 4) {
                CommonToast.showTipToast(mContext, getResources().getString(R.string.login_input_email));
            }
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneNum(mAccount) && (mComeFrome == 1 || mComeFrome == 3)) {
            CommonToast.showTipToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        if (!HetLoginSDKStringUtils.isEmail(mAccount) && (mComeFrome == 2 || mComeFrome == 4)) {
            CommonToast.showTipToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        if (TextUtils.isEmpty(verycode)) {
            CommonToast.showTipToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        // The terms checkbox is required only for the two registration modes; the recovery modes
        // hide it in initParams.
        if (!mCBGuider.isChecked() && (mComeFrome == 1 || mComeFrome == 2)) {
            CommonToast.showTipToast(mContext, getResources().getString(R.string.login_agree_user_rules));
            return;
        }
        // Registration codes are checked with checkVeriCode and recovery codes with
        // checkVeryCode_findPwd; the result comes back through checkVeryCode or onFailed, which
        // hide the loading dialog on failure.
        if (mComeFrome == 1 || mComeFrome == 2) {
            showLoadingDialog("");
            if(mComeFrome == 1){
                HetLoginTrack.getInstance().onEvent("$PhoneNumberRegister_Click_Next");
            }
            mPresenter.checkVeriCode("", mAccount, verycode);
        } else if (mComeFrome == 3 || mComeFrome == 4) {
            showLoadingDialog();
            mPresenter.checkVeryCode_findPwd("", mAccount, verycode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_find_pwd;
    }

    /**
     * 点击获取验证码发送验证码
     */
    private void sendVeryCode() {
        // Checks run in order (empty account, then phone or email format for the mode) and stop at
        // the first failure with a toast, so the presenter is called only with an account that
        // passes the mode's format check.
        mAccount = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {

            if (mComeFrome == 1 || mComeFrome == 3) {
                CommonToast.showTipToast(mContext, getResources().getString(R.string.login_input_phone));
            } else if (mComeFrome == 2 || mComeFrome == 4) {
                CommonToast.showTipToast(mContext, getResources().getString(R.string.login_input_email));
            }
            return;
        }

        if (!HetLoginSDKStringUtils.isPhoneNum(mAccount) && (mComeFrome == 1 || mComeFrome == 3)) {
            CommonToast.showTipToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        if (!HetLoginSDKStringUtils.isEmail(mAccount) && (mComeFrome == 2 || mComeFrome == 4)) {
            CommonToast.showTipToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        // Moves focus to the code field before the request goes out, so the user can type the code
        // as soon as it arrives.
        mEtVeryCode.requestFocus();
        if (mComeFrome == 1 || mComeFrome == 2) {
            showLoadingDialog("");
            // The countdown does not start here; it starts only when getVeryCode reports success.
            mPresenter.getVeriCode("", mAccount);
        } else if (mComeFrome == 3 || mComeFrome == 4) {
            showLoadingDialog("");
            mPresenter.getVeryCode_findPwd("", mAccount);

        }
    }

    @Override
    public void initParams() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mComeFrome = getIntent().getExtras().getInt("index");
        }
        // Both flags come from shared preferences; only when both are true is the switch link
        // shown, and every other combination leaves it invisible while still taking up its space.
        boolean create_isHasPhone = SharePreferencesUtil.getBoolean(mContext, "userPhone");
        boolean create_isHasEmail = SharePreferencesUtil.getBoolean(mContext, "userEmail");
        if (create_isHasPhone && create_isHasEmail) {
            mEmailReg.setVisibility(View.VISIBLE);
        } else if (create_isHasPhone) {
            mEmailReg.setVisibility(View.INVISIBLE);
        } else if (create_isHasEmail) {
            mEmailReg.setVisibility(View.INVISIBLE);
        } else {
            mEmailReg.setVisibility(View.INVISIBLE);
        }
        setTopBarBgWhite();

        // Each mode sets the title, hint, keyboard type, the label of the switch link, whether the
        // phone prefix and terms row show, and the initial send-code label in the unusable colour.
        if (mComeFrome == 1) {
            mTvTitle.setText(getResources().getString(R.string.login_title_reg_phone));
            mEtAccount.setHint(getResources().getString(R.string.login_input_phone));
            mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            mEmailReg.setText(getResources().getString(R.string.login_title_reg_email));
            mTvPhoneHeader.setVisibility(View.VISIBLE);
            mLlRegisterCb.setVisibility(View.VISIBLE);
            changeSendCode(0, getResources().getString(R.string.login_func_send_to_phone));
        } else if (mComeFrome == 2) {
            mTvTitle.setText(getResources().getString(R.string.login_title_reg_email));
            mEtAccount.setHint(getResources().getString(R.string.login_input_email));
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEmailReg.setText(getResources().getString(R.string.login_title_reg_phone));
            mTvPhoneHeader.setVisibility(View.GONE);
            mLlRegisterCb.setVisibility(View.VISIBLE);
            changeSendCode(0, getResources().getString(R.string.login_func_send_to_email));
        } else if (mComeFrome == 3) {
            mTvTitle.setText(getResources().getString(R.string.login_title_to_find_pwd));
            mEtAccount.setHint(getResources().getString(R.string.login_input_phone));
            mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
            mEmailReg.setText(getResources().getString(R.string.login_func_find_email));
            mTvPhoneHeader.setVisibility(View.VISIBLE);
            mLlRegisterCb.setVisibility(View.GONE);
            changeSendCode(0, getResources().getString(R.string.login_func_send_to_phone));
        } else if (mComeFrome == 4) {
            mTvTitle.setText(getResources().getString(R.string.login_title_to_find_pwd));
            mEtAccount.setHint(getResources().getString(R.string.login_input_email));
            mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEmailReg.setText(getResources().getString(R.string.login_func_find_phone));
            mTvPhoneHeader.setVisibility(View.GONE);
            mLlRegisterCb.setVisibility(View.GONE);
            changeSendCode(0, getResources().getString(R.string.login_func_send_to_email));
        }

        // Created once here and shut down in onDestroy; startCountDown does nothing until this
        // exists.
        if (mCountDownService == null) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }

        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mAccount = mEtAccount.getText().toString();
                if (mComeFrome == 4 || mComeFrome == 2) {
                    if (HetLoginSDKStringUtils.isEmail(String.valueOf(mAccount))) {
                        changeSendCode(1, "");
                    } else {
                        changeSendCode(0, "");
                    }
                } else {
                    if (HetLoginSDKStringUtils.isPhoneNum(String.valueOf(mAccount))) {
                        changeSendCode(1, "");
                    } else {
                        changeSendCode(0, "");
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title_name);
        mEmailReg = findViewById(R.id.tv_reg_email);
        mTvPhoneHeader = findViewById(R.id.tv_phone_header);
        mCBGuider = findViewById(R.id.cb_user_guide);
        mEtAccount = findViewById(R.id.et_register_account);
        mEtVeryCode = findViewById(R.id.et_very_code);
        mReaderServices = findViewById(R.id.tvRegisterServerNoty);
        mTvSendCode = findViewById(R.id.tv_send_code);
        mBtnNext = findViewById(R.id.btn_next);
        mLlRegisterCb = findViewById(R.id.ll_register_cb);

        // One onClick handles the switch link, the next button and the send-code text.
        setOnClickListener(mEmailReg, mBtnNext, mTvSendCode);
        // The two click spans cover characters 0 to 6 and 7 to 13 of the string resource, so
        // changing that string's wording requires moving these offsets; each span opens a web page
        // through UserWebViewActivity with a key string.
        SpannableString click = new SpannableString(getString(R.string.rigister_privacy_policy_agree));
        NoLineClickSpan AgreementClickSpan = new NoLineClickSpan(() -> {
            UserWebViewActivity.startWebViewActivity(mContext, "USER_AGREEMENT_URL");
        });

        NoLineClickSpan PrivacyClickSpan = new NoLineClickSpan(() -> {
            UserWebViewActivity.startWebViewActivity(mContext, "USER_PRIVACYT_URL");
        });
        click.setSpan(AgreementClickSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        click.setSpan(PrivacyClickSpan, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mReaderServices.append(click);
        // Without LinkMovementMethod the TextView would not send taps to the click spans.
        mReaderServices.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Puts the mode under the "index" key that initParams reads back.
     */
    public static void startRegisterFindPwdActivity(Context context, int index) {
        Intent intent = new Intent(context, HetRegisterFindPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_send_code) {
            if (!isWaiting) {
                sendVeryCode();
            }
        } else if (i == R.id.tv_reg_email) {
            if (mComeFrome == 1) {
                startRegisterFindPwdActivity(this, 2);
            } else if (mComeFrome == 2) {
                startRegisterFindPwdActivity(this, 1);
            } else if (mComeFrome == 4) {
                startRegisterFindPwdActivity(this, 3);
            } else if (mComeFrome == 3) {
                startRegisterFindPwdActivity(this, 4);
            }
            finish();
        } else if (i == R.id.btn_next) {
            next();

        }
    }

    /**
     * 获取邮箱或者手机验证码
     */
    @Override
    public void getVeryCode(String errorMed) {
        // A non-empty error text means the send failed: a retry toast is shown and no countdown
        // starts.
        if (!TextUtils.isEmpty(errorMed)) {
            ToastUtil.showLongToast(this, getString(R.string.login_retry));
            hideLoadingDialog();
            return;
        }
        // Resets the countdown to its full length, since an earlier run may have left it at zero.
        mLessTime = 120;
        startCountDown();
        hideLoadingDialog();
    }

    /**
     * @param token 获取下一步验证码成功
     */
    @Override
    public void checkVeryCode(String token) {
        // A non-empty token passes the account, token and mode to SetPwdActivity and closes this
        // screen; an empty token is treated as a wrong code.
        if (!TextUtils.isEmpty(token)) {
            SetPwdActivity.startSetPwdActivity(this, mAccount, token, mComeFrome);
            finish();
        } else {
            showToast(getString(R.string.login_vericode_error));
            hideLoadingDialog();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the running countdown before shutdownNow, so no tick tries to update views after
        // the screen is gone.
        try {
            if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                scheduledFuture.cancel(true);
            }
        } catch (Exception e) {
            Logc.info(TAG, e);
        }
        if (mCountDownService != null) {
            mCountDownService.shutdownNow();

        }

    }

    @Override
    public void onFailed(int errorCode, String errorTips) {
        // Rewrites errorTips for known codes before the shared toast at the end; any other code
        // shows the server's text unchanged.
        switch (errorCode) {
            case 100021000:
                if (mComeFrome == 1 || mComeFrome == 3) {
                    // Fills the "**" placeholder with the mobile or email label according to the
                    // mode, and "##" with the account.
                    errorTips = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_mobile)).replace("##", mAccount);
                } else {
                    errorTips = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_email)).replace("##", mAccount);
                }
                // With a non-empty account this case also opens the login screen with that account
                // and closes this one, and the toast still shows afterwards.
                if (!TextUtils.isEmpty(mAccount)) {
                    HetLoginActivity.startHetLoginActivity(this, mAccount);
                    finish();
                }
                break;
            case 100021001:
                if (mComeFrome == 1 || mComeFrome == 3) {
                    errorTips = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_mobile));
                } else {
                    errorTips = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_email));
                }
                break;

            case 100021304:
                // Restarts the countdown at 120 only if one was scheduled before; if no send ever
                // succeeded, only the message is set.
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(true);
                    mLessTime = 120;
                    startCountDown();
                }
                errorTips = getString(R.string.login_error_code_100021304);
                break;

            case 100021300:
            case 100021301:
                errorTips = getString(R.string.login_vericode_error);
                break;
            default:
                break;
        }

        showToast(errorTips);
        hideLoadingDialog();
    }

    @Override
    protected void setTopBarBgWhite() {
        // tophead comes from the base class and may be null, so the whole bar setup is skipped
        // then; the back button only closes this screen.
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    HetRegisterFindPwdActivity.this.finish();
                }
            });
        }
    }
}
