/*
 * Drives a two-step screen for registering, or for recovering a password, by phone or email: the
 * account form in mainContainer and, once a code is sent, the code entry in verificationContainer,
 * both in one layout. The mode passed to start picks the title, hint, keyboard and whether the
 * agreement checkbox shows. requestVeriCode validates the account and asks the presenter for a
 * code, and the presenter answers through getVeryCode, checkVeryCode or onFailed. A complete code
 * triggers submitVeriCode, and a non-empty check result opens SetPwdActivity with the account,
 * that result and the mode. A 60-second Rx countdown gates the resend link and is cancelled when
 * leaving the code step or destroying the screen.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.presenter.RegisterFindPwdPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.hetsmartloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the view side of RegisterFindPwdContract; mPresenter, used for every request, is
 * inherited through the base class generics.
 */
public class HetRegisterFindPwdActivity extends BaseHetLoginSDKActivity<RegisterFindPwdPresenter, RegisterFindPwdApi> implements RegisterFindPwdContract.IRegisterFindPwdView {
    public static final String TAG = "HetRegisterFindPwdActivity";

    private TextView titleView;
    private TextView switchView;
    private View phoneLine;
    private TextView phoneHeader;
    private Button nextButton;
    /**
     * Last text read from accountInput, refreshed on each edit and again in requestVeriCode, then
     * used for the code tip, the presenter calls, SetPwdActivity and error messages.
     */
    private String account;
    private CheckBox userGuideCheckBox;
    private CommonEditText accountInput;
    private TextView serverNotyView;
    private LinearLayout checkboxContainer;
    /**
     * Only values 1 to 4 set up the form; any other value keeps the layout defaults, uses the
     * phone check for the next button and sends no request.
     */
    private int mode = 1;    //1:注册手机|2:注册邮箱|3:找回手机|4:找回邮箱
    private LinearLayout mainContainer;
    private LinearLayout verificationContainer;
    private TextView codeTipView;
    private VerificationCodeView verificationCodeView;
    private TextView sendCodeView;
    /**
     * Holds the running countdown so cancelCountDown can stop it; null when no countdown runs.
     */
    private Subscription countDownSubscription;
    /**
     * Number of ticks taken from the interval, and also the start value that remainingSeconds
     * counts down from.
     */
    private int countDownSeconds = 60;

    /**
     * Stores the mode under the "index" extra, which initData reads back; the switch link uses
     * this to reopen the screen in the paired mode.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, HetRegisterFindPwdActivity.class);
        Bundle args = new Bundle();
        args.putInt("index", index);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_find_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        titleView = (TextView) findViewById(R.id.tv_title_name);
        switchView = (TextView) findViewById(R.id.tv_reg_email);
        phoneLine = findViewById(R.id.view_phone_line);
        phoneHeader = (TextView) findViewById(R.id.tv_phone_header);
        userGuideCheckBox = (CheckBox) findViewById(R.id.cb_user_guide);
        accountInput = (CommonEditText) findViewById(R.id.et_register_account);
        serverNotyView = (TextView) findViewById(R.id.tvRegisterServerNoty);
        nextButton = (Button) findViewById(R.id.btn_next);
        checkboxContainer = (LinearLayout) findViewById(R.id.ll_register_cb);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        verificationContainer = (LinearLayout) findViewById(R.id.ll_verification_code);
        codeTipView = (TextView) findViewById(R.id.tv_code_tip);
        verificationCodeView = (VerificationCodeView) findViewById(R.id.verificationCodeView);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        setClickListener(switchView, serverNotyView, nextButton, sendCodeView);
    }

    @Override
    public void initData() {
        // Without extras mode keeps its default of 1; extras that lack "index" give 0 from
        // Bundle.getInt.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mode = getIntent().getExtras().getInt("index");
        }

        // Every branch below sets the switch link INVISIBLE, whatever the two stored flags hold.
        boolean isHavePhone = SharePreferencesUtil.getBoolean(mContext, "userPhone");
        boolean isHaveEmail = SharePreferencesUtil.getBoolean(mContext, "userEmail");

        if (isHavePhone && isHaveEmail) {
            switchView.setVisibility(View.INVISIBLE);
        } else if (isHavePhone) {
            switchView.setVisibility(View.INVISIBLE);
        } else if (isHaveEmail) {
            switchView.setVisibility(View.INVISIBLE);
        } else {
            switchView.setVisibility(View.INVISIBLE);
        }

        hideHeaderView();
        // Phone modes show the country header and divider and use a phone keyboard; email modes
        // hide them and use an email keyboard. The agreement checkbox shows only in modes 1 and 2,
        // matching the check in submitVeriCode.
        if (mode == 1) {
            titleView.setText(getResources().getString(R.string.login_title_reg_phone));
            accountInput.setHint(getResources().getString(R.string.login_input_phone));
            phoneLine.setVisibility(View.VISIBLE);
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            switchView.setText(getResources().getString(R.string.login_title_reg_email));
            phoneHeader.setVisibility(View.VISIBLE);
            checkboxContainer.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            titleView.setText(getResources().getString(R.string.login_title_reg_email));
            accountInput.setHint(getResources().getString(R.string.login_input_email));
            phoneLine.setVisibility(View.GONE);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            switchView.setText(getResources().getString(R.string.login_title_reg_phone));
            phoneHeader.setVisibility(View.GONE);
            checkboxContainer.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            titleView.setText(getResources().getString(R.string.login_title_to_find_pwd));
            accountInput.setHint(getResources().getString(R.string.login_input_phone));
            phoneLine.setVisibility(View.VISIBLE);
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            switchView.setText(getResources().getString(R.string.login_func_find_email));
            phoneHeader.setVisibility(View.VISIBLE);
            checkboxContainer.setVisibility(View.GONE);
        } else if (mode == 4) {
            titleView.setText(getResources().getString(R.string.login_title_to_find_pwd));
            accountInput.setHint(getResources().getString(R.string.login_input_email));
            phoneLine.setVisibility(View.GONE);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            switchView.setText(getResources().getString(R.string.login_func_find_phone));
            phoneHeader.setVisibility(View.GONE);
            checkboxContainer.setVisibility(View.GONE);
        }

        // Enables the next button only while the text passes the check for the mode: email format
        // in modes 2 and 4, phone format otherwise.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                account = accountInput.getText().toString();
                if (mode == 4 || mode == 2) {
                    nextButton.setEnabled(HetLoginSDKStringUtils.isEmail(account));
                } else {
                    nextButton.setEnabled(HetLoginSDKStringUtils.isPhoneNum(account));
                }
            }
        });
    }

    /**
     * The send-code link and the next button both call requestVeriCode, so a resend goes through
     * the same validation as the first request.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_send_code) {
            requestVeriCode();
        } else if (v.getId() == R.id.tv_reg_email) {// 切换控制手机和邮箱状态
            // Reopens the screen in the paired mode, swapping 1 with 2 and 3 with 4, then finishes
            // this one so the new instance runs initData from scratch.
            if (mode == 1) {
                start(this, 2);
            } else if (mode == 2) {
                start(this, 1);
            } else if (mode == 4) {
                start(this, 3);
            } else if (mode == 3) {
                start(this, 4);
            }
            finish();
        } else if (v.getId() == R.id.tvRegisterServerNoty) {// 用户服务条款
            UserWebViewActivity.startWebViewActivity(mContext);
        } else if (v.getId() == R.id.btn_next) {
            requestVeriCode();
        }
    }

    /**
     * Runs when the code view reports its input complete. Registration modes stop with a toast if
     * the agreement box is unchecked; otherwise account and code go to checkVeriCode for modes 1
     * and 2, or checkVeryCode_findPwd for modes 3 and 4, and the answer arrives in checkVeryCode
     * or onFailed.
     */
    private void submitVeriCode() {
        String code = verificationCodeView.getEditContent();

        // 判断用户协议是否勾选
        if (!userGuideCheckBox.isChecked() && (mode == 1 || mode == 2)) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_agree_user_rules));
            return;
        }

        // 注册手机|邮箱
        if (mode == 1 || mode == 2) {
            showLoading("");
            if (mode == 1) {
                // The tracking event fires only for phone registration, not for email.
                HetLoginTrack.getInstance().onEvent("$PhoneNumberRegister_Click_Next");
            }

            mPresenter.checkVeriCode("", account, code);// 带验证码
        } else if (mode == 3 || mode == 4) {// 忘记密码
            showProgress();
            mPresenter.checkVeryCode_findPwd("", account, code);// 带验证码
        }
    }

    /**
     * Validates account before asking for a code: an empty field toasts the mode's input hint, and
     * a value failing the phone check in modes 1 and 3 or the email check in modes 2 and 4 toasts
     * a format error. Each of these stops returns without a request; a sent code comes back
     * through getVeryCode.
     */
    private void requestVeriCode() {
        account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            if (mode == 1 || mode == 3) {//注册手机|找回手机
                CommonToast.showToast(mContext, getResources().getString(R.string.login_input_phone));
            } else if (mode == 2 || mode == 4) {//注册邮箱|找回邮箱
                CommonToast.showToast(mContext, getResources().getString(R.string.login_input_email));
            }
            return;
        }

        // 手机格式判断
        if (!HetLoginSDKStringUtils.isPhoneNum(account) && (mode == 1 || mode == 3)) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }

        // 邮箱格式判断
        if (!HetLoginSDKStringUtils.isEmail(account) && (mode == 2 || mode == 4)) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }

        if (mode == 1 || mode == 2) {// 注册手机|邮箱
            showLoading("");
            mPresenter.getVeriCode("", account);// 获取验证码
        } else if (mode == 3 || mode == 4) {// 手机或邮箱找回密码
            showLoading("");
            mPresenter.getVeryCode_findPwd("", account);
        }
    }


    /**
     * Called once a code has been sent; shows the code step, clears the previous entry and
     * restarts the countdown. If the code step is already visible, as on a resend, only the clear
     * and the countdown restart happen.
     */
    @Override
    public void getVeryCode(String result) {
        //进入获取验证码界面
        toggleVerificationView(true);
    }

    /**
     * An empty result counts as a wrong code and leaves the code step open for another try; a
     * non-empty one is handed to SetPwdActivity along with the mode, and this screen finishes.
     */
    @Override
    public void checkVeryCode(String data) {
        if (!TextUtils.isEmpty(data)) {
            SetPwdActivity.start(this, account, data, mode);
            finish();
        } else {
            showMessage(getString(R.string.login_vericode_error));
            hideLoading();
            return;
        }
    }

    /**
     * Replaces the server message for known error codes with a local one and then shows msg; any
     * other code shows the server text unchanged, and loading is hidden in every case.
     */
    @Override
    public void onFailed(int code, String msg) {
        if (code == 100021000) {
            //该字段已存在，请直接登录
            msg = mode == 1 || mode == 3 ? getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_mobile)).replace("##", account) : getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_title_email)).replace("##", account);
            if (!TextUtils.isEmpty(account)) {
                HetLoginActivity.start(this, account);
                finish();
            }
        } else if (code == 100021001) {
            //找回密码时：当前用户没有注册**帐号
            if (mode == 1 || mode == 3) {
                msg = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_mobile));
            } else {
                msg = mContext.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_title_email));
            }
        } else if (code == 100021304) {
            // Enters the code step and restarts the countdown, just as a successful send does.
            toggleVerificationView(true);
            msg = getString(R.string.login_error_code_100021304);
        } else if (code == 100021300 || code == 100021301) {
            msg = getString(R.string.login_vericode_error);
        }

        showMessage(msg);
        hideLoading();
    }

    @Override
    protected void hideHeaderView() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Back from the code step returns to the account form and stops the countdown instead of
     * leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (verificationContainer.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            toggleVerificationView(false);
        }
    }

    /**
     * true enters or refreshes the code step: it clears the entered code, hides loading and, on
     * first entry only, swaps the containers, fills the tip with account and attaches the
     * completion listener; the countdown restarts every time. false returns to the form and
     * cancels the countdown. The keyboard is hidden either way.
     */
    private void toggleVerificationView(boolean isToStart) {
        hideInputMethod();
        if (isToStart) {
            verificationCodeView.setText(null);
            hideLoading();
            if (verificationContainer.getVisibility() == View.GONE) {
                verificationContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                codeTipView.setText(String.format(getString(R.string.verification_code_tip), account));
                verificationCodeView.setInputCompleteListener(() -> onInputComplete());
            }
            startCountDown();
        } else {
            verificationContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    private void onInputComplete() {
        submitVeriCode();
    }

    /**
     * Cancels any earlier countdown first so two timers never write to the link. interval emits 0,
     * 1, 2 and so on each second starting at once, take keeps 60 ticks, map turns elapsed into
     * remaining seconds, and the observer runs on the main thread. The link is disabled on
     * subscribe and re-enabled with the resend text on completion.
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
                        // Shows one less than the remaining value: elapsed 0 maps to 60 and
                        // displays 59, elapsed 59 maps to 1 and displays 0, and then onCompleted
                        // restores the link.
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
     * Stops the countdown so the interval no longer updates views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Unsubscribes and clears the field, so any later call does nothing until a new countdown
     * starts.
     */
    private void cancelCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }
}
