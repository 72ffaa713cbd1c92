/*
 * Binds or changes the current user's phone number (type 7) or email (type 8), talking to
 * AccountBindPresenter and receiving its results through the IAccountBindView callbacks. initView
 * reads the bind type from the launch intent and a stored "is_bind_before" flag, and that flag
 * picks one of two flows. Without the flag, the next button requests a verification code and, once
 * it is sent, hands the account to NewSetPwdActivity. With the flag, the code field is shown, and
 * the send-code label requests a code and starts a 60-second countdown on a one-thread scheduler
 * created in initParams. The next button then submits the account, the code and the password md5
 * from the intent, and on success the cached user and the stored login account are updated.
 */
package com.calsalio.appliances.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.AccountBindPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NewBindAccountActivity extends BaseHetLoginSDKActivity<AccountBindPresenter, AccountBindApi> implements AccountBindContract.IAccountBindView {

    /**
     * Also used as the intent extra key for the bind type, so both launchers and initView share
     * it.
     */
    public static final String TAG = "NewBindAccountActivity";

    /**
     * 7 means phone and 8 means email; initView falls back to 7 when the extra is missing, and the
     * text watcher also checks types 2 and 4 as email.
     */
    private int bindType;

    private TextView mTitleName;

    private TextView mTvPhoneHeader;
    private CommonEditText mEtAccount;
    private CommonEditText mEtVeryCode;
    private TextView mTvSendCode;
    private LinearLayout mLLVeryCode;
    private TextView mTvBindTips;
    private Button mBindNextButton;

    /**
     * Read from preferences in initView; initParams creates the countdown scheduler only if this
     * is already true, and startCountDown does nothing without that scheduler.
     */
    private boolean isBindBefore;
    /**
     * True while the countdown runs, so onClick ignores send-code taps; each tick sets it on the
     * scheduler thread, and it is cleared on the UI thread when the count reaches zero.
     */
    private boolean isWaiting;
    private ScheduledExecutorService mCountDownService;
    /**
     * Seconds left before a new code may be requested; reset to 60 on each successful code request
     * and lowered by one each second by CountDownTimeRunnable.
     */
    private int mLessTime = 60;
    /**
     * Handle of the running countdown, cancelled by the runnable at zero and by onDestroy.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Last account read from the input, refreshed by the text watcher, sendVeryCode and
     * bindAccount; the success callbacks use it as the bound account.
     */
    private String mAccount;

    /**
     * Starts the screen without a password md5, so bindAccount passes null for it, since
     * getStringExtra returns null for an absent key.
     */
    public static void startBindAccountActivity(Context context, int bindType) {
        Intent intent = new Intent(context, NewBindAccountActivity.class);
        intent.putExtra(TAG, bindType);
        context.startActivity(intent);
    }

    /** After the password check: the bind is sent with the checked password's md5. */
    public static void startBindAccountActivity(Context context, int bindType, String pwdMd5) {
        Intent intent = new Intent(context, NewBindAccountActivity.class);
        intent.putExtra(TAG, bindType);
        intent.putExtra("bind_pwd_md5", pwdMd5);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindaccount;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        mTvPhoneHeader = (TextView) findViewById(R.id.tv_phone_header);
        mEtAccount = (CommonEditText) findViewById(R.id.et_bind_account);
        mEtVeryCode = (CommonEditText) findViewById(R.id.et_very_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mBindNextButton = (Button) findViewById(R.id.btn_next);
        mLLVeryCode = (LinearLayout) findViewById(R.id.ll_very_code);
        mTvBindTips = findViewById(R.id.tv_bind_tips);

        setOnClickListener(mBindNextButton, mTvSendCode);

        // The stored flag picks the flow; the code field and the tips are visible only when it is
        // true.
        isBindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");
        if (isBindBefore) {
            mLLVeryCode.setVisibility(View.VISIBLE);
            mTvBindTips.setVisibility(View.VISIBLE);
        } else {
            mLLVeryCode.setVisibility(View.GONE);
            mTvBindTips.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            bindType = intent.getIntExtra(TAG, 7);
            if (bindType == 7) {
                // "is_bind_mobile" tells whether a phone is already bound: the page is then worded
                // as a change of number with an update button, otherwise as a first bind.
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_mobile")) {
                    mTitleName.setText(getString(R.string.login_static_change_phone));
                    mTvBindTips.setText(getString(R.string.login_static_newphone_enable));
                    mEtAccount.setHint(R.string.login_static_input_newphone);
                    mBindNextButton.setText(R.string.login_common_update_email_or_phone);
                } else {
                    mTitleName.setText(getString(R.string.login_static_input_phone));
                    mTvBindTips.setText(getString(R.string.login_static_bindphone_enable));
                    mEtAccount.setHint(R.string.login_static_input_bindphone);
                }
                mTvPhoneHeader.setVisibility(View.VISIBLE);
                mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
                // Starts the send-code label in the unusable colour with phone wording; the text
                // watcher recolours it as the input changes.
                changeSendCode(0, getResources().getString(R.string.login_func_send_to_phone));
            } else if (bindType == 8) {
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_email")) {
                    mTitleName.setText(getString(R.string.login_title_change_email));
                    mTvBindTips.setText(getString(R.string.login_static_newemail_enable));
                    mEtAccount.setHint(R.string.login_static_input_newemail);
                    mBindNextButton.setText(R.string.login_common_update_email_or_phone);
                } else {
                    mTitleName.setText(getString(R.string.login_title_bind_email));
                    mTvBindTips.setText(getString(R.string.login_static_bindemail_enable));
                    mEtAccount.setHint(R.string.login_static_input_bindemail);
                }
                mTvPhoneHeader.setVisibility(View.GONE);
                mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                changeSendCode(0, getResources().getString(R.string.login_func_send_to_email));
            }
        }

        // A user whose password flag is "0" gets the tips hidden with INVISIBLE, so the layout
        // keeps their space.
        HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance().getCurrentUser();
        if (hetUserInfoBean != null) {
            if ("0".equals(hetUserInfoBean.getIsSetPwd())) {
                mTvBindTips.setVisibility(View.INVISIBLE);
            }
        }

        //设置请求验证码不可点击
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only recolours the send-code label, using state 1 for a valid phone or email and
                // 0 otherwise, with empty text so the wording stays. Taps still reach
                // sendVeryCode, which runs its own checks, and types other than 2, 4 and 8 are
                // checked as phone numbers.
                mAccount = mEtAccount.getText().toString();
                if (bindType != 4 && bindType != 2 && bindType != 8) {
                    if (HetLoginSDKStringUtils.isPhoneNum(String.valueOf(mAccount))) {
                        changeSendCode(1, "");
                    } else {
                        changeSendCode(0, "");
                    }
                } else {
                    if (HetLoginSDKStringUtils.isEmail(String.valueOf(mAccount))) {
                        changeSendCode(1, "");
                    } else {
                        changeSendCode(0, "");
                    }
                }
            }
        });
    }

    @Override
    public void initParams() {
        // A single-thread scheduler runs the countdown; in the first-bind flow none is created,
        // because that flow leaves the screen once the code is sent.
        if (isBindBefore && mCountDownService == null) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }
    }

    /**
     * 设置头部颜色为白色
     */
    @Override
    protected void setTopBarBgWhite() {
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops the countdown before shutting the scheduler down, so no further tick posts
            // label updates to the destroyed activity.
            if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                scheduledFuture.cancel(true);
            }
        } catch (Exception e) {
            Logc.e(TAG, e.getMessage());
        }

        if (null != mCountDownService) {
            mCountDownService.shutdownNow();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_send_code) {
            // Taps during the countdown are ignored.
            if (!isWaiting) {
                sendVeryCode();
            }
        } else if (id == R.id.btn_next) {
            bindAccount();
        }
    }

    /**
     * 请求验证码 ,需要校验格式
     */
    private void sendVeryCode() {
        // Empty input gets a message specific to phone or email; for other bind types it simply
        // returns.
        mAccount = mEtAccount.getText().toString();
        //判断手机号码是否有效
        if (TextUtils.isEmpty(mAccount)) {
            if (bindType == 7) {
                CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_phone_nonnull));
            } else if (bindType == 8) {
                CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }

        // Only the check matching the bind type applies, so for types other than 7 and 8 any
        // non-empty text is sent.
        if (!HetLoginSDKStringUtils.isPhoneNum(mAccount) && bindType == 7) {
            CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        if (!HetLoginSDKStringUtils.isEmail(mAccount) && bindType == 8) {
            CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        //请求验证码
        mPresenter.getBindVeriCode("", mAccount);
    }


    /**
     * 绑定邮箱或手机号码 ,需要校验格式
     */
    private void bindAccount() {
        // Account and code are trimmed here, so surrounding spaces do not fail validation.
        mAccount = mEtAccount.getText().toString().trim();
        String veryCode = mEtVeryCode.getText().toString().trim();

        if (TextUtils.isEmpty(mAccount)) {
            // The hint set in initView also serves as the empty-input message.
            CommonToast.showErrorToast(this, mEtAccount.getHint().toString());
            return;
        }

        //判断手机号码是否有效
        if (bindType == 7) {
            if (!HetLoginSDKStringUtils.isPhoneNum(mAccount)) {
                CommonToast.showErrorToast(this, getResources().getString(R.string.login_phone_format_error));
                return;
            }
        } else if (bindType == 8) {
            if (!HetLoginSDKStringUtils.isEmail(mAccount)) {
                CommonToast.showErrorToast(this, getResources().getString(R.string.login_email_format_error));
                return;
            }
        }

        // In the first-bind flow the code request is the whole step, and getVeryCodeSuccess moves
        // on to setting a password; the other flow needs a typed code before it submits.
        if (!isBindBefore) {
            //请求验证码
            mPresenter.getBindVeriCode("", mAccount);
        } else {
            if (TextUtils.isEmpty(veryCode)) {
                CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
                return;
            }

            // The password's md5 comes with the start from the password check.
            mPresenter.setBindAccount("", mAccount
                    , getIntent().getStringExtra("bind_pwd_md5")
                    , veryCode);
        }
    }

    @Override
    public void getVeryCodeSuccess(String tips) {
        // First bind opens NewSetPwdActivity with the account and bind type, then finishes this
        // screen; otherwise the 60-second countdown restarts.
        if (!isBindBefore) {
            NewSetPwdActivity.startSetPwdActivity(mContext, mAccount, null, this.bindType);
            finish();
        } else {
            mLessTime = 60;
            startCountDown();
        }
    }

    @Override
    public void setAccountSuccess(String tips) {
        tips(getResources().getString(R.string.login_opreate_success));

        // Writes the new phone or email into the cached user, stores it as "loginAccount" and
        // saves the user, so later reads see the change; this screen is not finished here.
        HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance().getCurrentUser();

        if (bindType == 7) {
            hetUserInfoBean.setPhone(mAccount);
        } else if (bindType == 8) {
            hetUserInfoBean.setEmail(mAccount);
        }
        SharePreferencesUtil.putString(mContext, "loginAccount", mAccount);
        HetUserManager.getInstance().saveUser(hetUserInfoBean);

        if (bindType == 7 || bindType == 8) {
            //跳转到账号安全页面
            HetAccountSafeActivity.startHetAccountSafeActivity(this);
        }
    }

    @Override
    public void onFailed(int code, String error) {
        if (code == 100021000) {
            if (bindType == 7) {
                error = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_mobile)).replace("##", mEtAccount.getText().toString());
            } else if (bindType == 8) {
                error = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_email)).replace("##", mEtAccount.getText().toString());
            }
        } else if (code == 100021304) {
            error = getString(R.string.login_error_code_100021304);
        }

        tips(error);
    }

    /**
     * State 1 sets the active colour, 0 the unusable colour, and any other value (the countdown
     * passes 2) keeps the colour; empty text leaves the label's wording as it is.
     */
    private void changeSendCode(int state, String text) {
        if (state == 1) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        } else if (state == 0) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
        }
        if (!TextUtils.isEmpty(text)) {
            mTvSendCode.setText(text);
        }
    }

    private void startCountDown() {
        if (null != mCountDownService) {
            // A zero initial delay with a one-second period makes the first tick run at once.
            scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Each tick lowers the count and shows it in place of "XX". Starting at 60, the first tick
     * shows 59 and the sixtieth shows 0; the next tick, about 60 seconds after the start, finds 0,
     * re-enables sending, shows the resend wording and cancels its own future.
     */
    class CountDownTimeRunnable implements Runnable {
        @Override
        public void run() {
            isWaiting = true;
            if (mLessTime > 0) {
                mLessTime--;
                runOnUiThread(() -> {
                    String tips = getString(R.string.login_already_sent).replace("XX", String.valueOf(mLessTime));
                    changeSendCode(2, tips);
                });
            } else if (mLessTime == 0) {
                runOnUiThread(() -> {
                    isWaiting = false;
                    changeSendCode(2, getResources().getString(R.string.login_func_resend));
                });

                try {
                    // Cancelling the future from within its own run stops further ticks; any
                    // exception here is only logged.
                    scheduledFuture.cancel(true);
                } catch (Exception e) {
                    Logc.e(TAG, e.toString());
                }
            }
        }
    }


}
