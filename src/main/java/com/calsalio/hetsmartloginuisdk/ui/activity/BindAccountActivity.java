/*
 * Lets the user bind or change a phone number or email, first by requesting a verification code
 * and then by submitting that code. The screen has two panels, account input and code entry,
 * swapped by setVerifyCodeVisible, with a 60-second resend countdown held in one Subscription. A
 * static third-party login result, set by startWithThirdLogin, selects the path: with it, the code
 * is requested and checked through LoginHttpApi, then the user is logged in, the token and profile
 * are stored and setAccountSuccess runs. Without it the presenter is used, with
 * getVeryCodeSuccess, setAccountSuccess and onFailed as this view's contract callbacks. Saved
 * flags choose the texts and whether a code panel appears at all.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.AccountBindPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetsmartloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.hetsmartloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Description:绑定手机或邮箱
 */
public class BindAccountActivity extends BaseHetLoginSDKActivity<AccountBindPresenter, AccountBindApi> implements AccountBindContract.IAccountBindView {
    //绑定类型（手机或邮箱）
    private int bindType;

    /**
     * Intent extra key for the bind type, which is the class's simple name; appending "third" to
     * it gives the key for the third-party login info.
     */
    public static final String EXTRA_TYPE = BindAccountActivity.class.getSimpleName();
    public static final String EXTRA_THIRD_LOGIN_INFO = EXTRA_TYPE + "third";
    private LoginTitleView titleView;
    private TextView  titleText ;
    private  TextView phoneHeader;
    private View phoneLine;
    private CommonEditText accountInput;
    private  Button nextButton;
    private  TextView tipsText;
    private  LinearLayout mainContainer;
    private  LinearLayout verificationContainer;
    private  TextView codeTipText;
    private VerificationCodeView codeView;
    private  TextView sendCodeText;
    private  Subscription countDownSubscription;
    /**
     * Length of the resend countdown in seconds: startCountDown takes this many ticks, and
     * remainingSeconds counts down from it.
     */
    private int countDownSeconds = 60;
    /**
     * Last trimmed account text, refreshed on each edit and before each request. It is used later
     * for the code tip, the password screen and the updated profile.
     */
    private String account;
    //三方登录结果（判断是否为第一次三放登录）
    private static HetThirdLoginInfo thirdLoginInfo;
    /**
     * Read once in initView from the "is_bind_before" flag. Together with thirdLoginInfo it
     * decides whether a code is entered on this screen or the flow moves on to setting a password.
     */
    private boolean isBoundBefore;

    /**
     * Starts the screen with the bind type only; without the "bind_pwd_md5" extra,
     * submitVerifyCode passes null as the password hash.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(BindAccountActivity.EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /** After the password check: the bind is sent with the checked password's md5. */
    public static void start(Context context, int type, String pwdMd5) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(BindAccountActivity.EXTRA_TYPE, type);
        intent.putExtra("bind_pwd_md5", pwdMd5);
        context.startActivity(intent);
    }

    /**
     * Besides putting the info into the Intent, this stores it in the static field, which is what
     * the rest of the class reads. It stays set until user info loads after login or the activity
     * is destroyed.
     */
    public static void startWithThirdLogin(Context context, int type, HetThirdLoginInfo loginInfo) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(BindAccountActivity.EXTRA_TYPE, type);
        intent.putExtra(EXTRA_THIRD_LOGIN_INFO, loginInfo);
        thirdLoginInfo = loginInfo;
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_smart_bindaccount;
    }

    @Override
    public void initView() {
        super.initView();
        hideTitleBar();
        titleView = findViewById(R.id.view_login_title);
        titleText = titleView.getTitleTextView();
        phoneHeader = findViewById(R.id.tv_phone_header);
        phoneLine = findViewById(R.id.view_phone_line);
        accountInput = findViewById(R.id.et_bind_account);
        nextButton = findViewById(R.id.btn_next);
        tipsText = findViewById(R.id.tv_bind_tips);
        //添加验证码布局
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        verificationContainer = (LinearLayout) findViewById(R.id.ll_verification_code);
        codeTipText = (TextView) findViewById(R.id.tv_code_tip);
        codeView = (VerificationCodeView) findViewById(R.id.verificationCodeView);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);

        setClickListeners(nextButton,sendCodeText);
        isBoundBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");

        //判断是否为第一次绑定
        if (isBoundBefore || thirdLoginInfo != null) {
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }


        Intent intent = getIntent();
        if (intent != null) {
            // A missing type extra falls back to 7. Type 7 gets the phone layout (divider, header,
            // phone keyboard) and type 8 the email layout; any other value keeps the texts from
            // the layout file.
            bindType = intent.getIntExtra(EXTRA_TYPE, 7);
            if (bindType == 7) {
                phoneLine.setVisibility(View.VISIBLE);
                // The "is_bind_mobile" flag switches between change-phone and bind-phone wording.
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_mobile")) {
                    titleText.setText((getString(R.string.login_static_change_phone)));
                    tipsText.setText(getString(R.string.login_static_newphone_enable));
                    accountInput.setHint(R.string.login_input_phone);
                } else {
                    titleText.setText(getString(R.string.login_static_input_phone));
                    tipsText.setText(getString(R.string.login_static_bindphone_enable));
                    accountInput.setHint(R.string.login_input_phone);
                }

                // A third-party login overrides the wording just chosen, whatever the mobile flag
                // said.
                if (thirdLoginInfo != null) {
                    titleText.setText(getString(R.string.login_static_input_phone));
                    tipsText.setText(R.string.first_bind_title);
                    accountInput.setHint(R.string.login_input_phone);
                }
                phoneHeader.setVisibility(View.VISIBLE);
                accountInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            } else if (bindType == 8) {
                phoneLine.setVisibility(View.GONE);
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_email")) {
                    titleText.setText(getString(R.string.login_title_change_email));
                    tipsText.setText((getString(R.string.login_static_newemail_enable)));
                    accountInput.setHint(R.string.login_input_email);
                } else {
                    titleText.setText(getString(R.string.login_title_bind_email));
                    tipsText.setText(getString(R.string.login_static_bindemail_enable));
                    accountInput.setHint(R.string.login_input_email);
                }
                phoneHeader.setVisibility(View.GONE);
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }
        HetUserInfoBean hetUserInfoBean =HetUserManager.getInstance().getUserInfo();
        // Runs after the type branch, so it wins: when the cached user's isSetPwd is "0", the tip
        // becomes INVISIBLE, which keeps its space, unlike GONE.
        if (hetUserInfoBean!=null && "0".equals(hetUserInfoBean.getIsSetPwd())){
            tipsText.setVisibility(View.INVISIBLE);
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                account = accountInput.getText().toString().trim();
                // Next is enabled only for a well-formed account. Types 2, 4 and 8 are checked as
                // email, and every other type, 7 included, as a phone number.
                if (bindType == 4 || bindType == 2 || bindType == 8) {
                    nextButton.setEnabled(HetLoginSDKStringUtils.isEmail(account));
                } else {
                    nextButton.setEnabled(HetLoginSDKStringUtils.isPhoneNum(account));
                }
            }
        });
    }

    /**
     * Hides the base class's title bar if there is one, because this screen draws its own
     * LoginTitleView.
     */
    @Override
    protected void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initTitleBar() {
    }

    /**
     * Both the Next button and the send text request a code; submitting happens only through the
     * code view's completion listener.
     */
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
     *  发送验证码
     * */
    private  void sendVerifyCode(){
        // Validation runs in order. Empty input shows a type-specific message (none for types
        // other than 7 and 8), then the phone format is checked for type 7, then the email format
        // for type 8. Loading starts only after all three pass.
        account =accountInput.getText().toString().trim();
        //没有输入账号
        if (TextUtils.isEmpty(account)) {
            if (bindType == 7) {
                CommonToast.show(mContext, getResources().getString(R.string.login_phone_nonnull));
            } else if (bindType == 8) {
                CommonToast.show(mContext, getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }
        //手机号格式错误
        if (!HetLoginSDKStringUtils.isPhoneNum(account) && bindType == 7) {
            CommonToast.show(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        //邮箱格式错误
        if (!HetLoginSDKStringUtils.isEmail(account) && bindType == 8) {
            CommonToast.show(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        showLoading();
        //三方登录
        if (thirdLoginInfo != null) {
            LoginHttpApi.getInstance()
                    .getVeriCode(account)
                    .subscribe(apiResult -> handleVeriCodeResult(apiResult), e -> { logVeriCodeError(e); hideLoading(); });
        } else {
            mPresenter.getBindVeriCode("", account);
        }
    }

    /**
     * A null result does nothing and leaves loading shown. Code 0 passes the data on as success;
     * any other code goes to onFailed.
     */
    private void handleVeriCodeResult(ApiResult<String> apiResult) {
        if (apiResult != null) {
            if (apiResult.getCode() == 0) {
                getVeryCodeSuccess(apiResult.getData());
            } else {
                onFailed(apiResult.getCode(), apiResult.getMsg());
            }
        }
    }

    private static void logVeriCodeError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the code view reports full input. It re-reads and re-validates the account because
     * the user may have gone back and edited it.
     */
    private void submitVerifyCode() {
        account = accountInput.getText().toString().trim();
        String code = codeView.getEditContent().trim();
        if (TextUtils.isEmpty(account)) {
            CommonToast.show(this, accountInput.getHint().toString());
            return;
        }
        if (bindType == 7 ) {
            if (!HetLoginSDKStringUtils.isPhoneNum(account)) {
                CommonToast.show(this, getResources().getString(R.string.login_phone_format_error));
                return;
            }

        } else if (bindType == 8 ) {
            if (!HetLoginSDKStringUtils.isEmail(account)) {
                CommonToast.show(this, getResources().getString(R.string.login_email_format_error));
                return;
            }
        }
        // With no earlier bind and no third-party login, no code is checked here: a new code is
        // requested instead, and its success leads to the password screen.
        if (!isBoundBefore && thirdLoginInfo == null) {
            showLoading();
            mPresenter.getBindVeriCode("", account);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            CommonToast.show(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        showLoading();

        // The third-party chain checks the code, then logs in, then fetches the profile. Each
        // stage stops at onFailed on a non-OK code, and each stream error logs and hides loading.
        if (thirdLoginInfo != null) {
            LoginHttpApi.getInstance().checkVeriCode(code, account)
                    .subscribe(apiResult -> handleCheckVeriCodeResult(apiResult), e -> { logCheckVeriCodeError(e); hideLoading(); });
        } else {
            // The password's md5 comes with the start from the password check.
            mPresenter.setBindAccount("", account, getIntent().getStringExtra("bind_pwd_md5"), code);
        }
    }

    /**
     * The data from a passed check becomes the second login argument, next to the account and the
     * third-party info.
     */
    private void handleCheckVeriCodeResult(ApiResult<String> apiResult) {
        if (apiResult!=null &&apiResult.getCode()==0){
            LoginHttpApi.getInstance().login(account,apiResult.getData(),thirdLoginInfo)
                    .subscribe(result->handleLoginResult(result),e->{ logLoginError(e); hideLoading(); });
        }else {
            onFailed(apiResult.getCode(),apiResult.getMsg());
        }
    }

    /**
     * The auth model goes into TokenManager before the profile is requested.
     */
    private void handleLoginResult(ApiResult<AuthModel> result) {
        if (result.isOk()) {
            TokenManager.getInstance().setAuthModel(result.getData());
            LoginHttpApi.getInstance().getUserInfo()
                    .subscribe(apiResult -> handleUserInfoResult(apiResult), e -> { logUserInfoError(e); hideLoading(); });
        } else {
            onFailed(result.getCode(), result.getMsg());
        }
    }

    /**
     * setAccountSuccess runs before thirdLoginInfo is cleared, so it still takes its third-party
     * branch. Clearing afterwards means later instances of this screen start without it.
     */
    private void handleUserInfoResult(ApiResult<HetUserInfoBean> apiResult) {
        if (apiResult.isOk()) {
            HetUserManager.getInstance().setUserInfo(apiResult.getData());
            setAccountSuccess(apiResult.getMsg());
            thirdLoginInfo = null;
        } else {
            onFailed(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private static void logUserInfoError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    private static void logLoginError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    private static void logCheckVeriCodeError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }


    /**
     * A code panel is shown only for a third-party login or an earlier bind. Otherwise
     * SetPwdActivity takes over with the account and bind type.
     */
    @Override
    public void getVeryCodeSuccess(String msg) {
        if (thirdLoginInfo != null || isBoundBefore) {
            setVerifyCodeVisible(true);
        } else {
            SetPwdActivity.start(mContext, account, null, bindType);
        }
    }

    /**
     * Writes the new phone or email into the cached profile and saves it as the last login
     * account, then routes. A third-party login whose data has first == 1 ends here with result
     * 201, a login-state broadcast, an Rx "login_success" event and the login listener. Other
     * third-party logins go to SetPersonalInfoActivity, and ordinary binds of type 7 or 8 open the
     * account-safety screen.
     */
    @Override
    public void setAccountSuccess(String msg) {
        tips(getResources().getString(R.string.login_opreate_success));
        HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance().getUserInfo();
        if (bindType == 7) {
            hetUserInfoBean.setPhone(account);
        } else if (bindType == 8) {
            hetUserInfoBean.setEmail(account);
        }
        SharePreferencesUtil.putString(mContext, "loginAccount", account);
        //更新本地用户信息
        HetUserManager.getInstance().setUserInfo(hetUserInfoBean);
        //三方登录
        if (thirdLoginInfo != null) {
            if (thirdLoginInfo.getData() != null && thirdLoginInfo.getData().getFirst()==1) {
                setResult(201);
                finish();
                LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                mPresenter.mRxManage.post("login_success", hetUserInfoBean);
                if (LoginApi.getLoginListener() != null) {
                    LoginApi.getLoginListener().onLoginSuccess(hetUserInfoBean);
                }
            } else {
                SetPersonalInfoActivity.start(mContext);
            }

        } else {
            if (bindType == 7 || bindType == 8) {
                HetAccountSafeActivity.launch(this);
            }
        }
        hideLoading();
    }

    /**
     * For code 100021000, the template's "**" is replaced by the mobile or email word and "##" by
     * the typed account. For 100021304, a fixed message is used and the code panel is shown again,
     * which restarts the countdown. Other codes show the given message unchanged.
     */
    @Override
    public void onFailed(int code, String error) {
        if (code == 100021000) {
            if (bindType == 7) {
                error = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_mobile)).replace("##", accountInput.getText().toString());
            } else if (bindType == 8) {
                error = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_email)).replace("##", accountInput.getText().toString());
            }
        } else if (code == 100021304) {
            error = getString(R.string.login_error_code_100021304);
            setVerifyCodeVisible(true);
        }
        tips(error);
        hideLoading();
    }

    /**
     * Back first leaves the code panel for the account panel, and only closes the screen when the
     * code panel is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (verificationContainer.getVisibility()== View.GONE){
            super.onBackPressed();
        }else {
            setVerifyCodeVisible(false);
        }

    }
    /**
     * Showing clears the code and hides loading every time, but swaps panels, sets the tip and
     * installs the completion listener only when the panel was hidden. The countdown restarts on
     * every show, so a resend starts a fresh 60 seconds. Hiding cancels the countdown, which skips
     * onCompleted, so the send text stays disabled until the next countdown.
     */
    private  void setVerifyCodeVisible(boolean visible){
        hideInputMethod();
        if (visible){
            titleText.setVisibility(View.GONE);
            codeView.setText(null);
            hideLoading();
            if (verificationContainer.getVisibility()==View.GONE){
                verificationContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                codeTipText.setText(String.format(getString(R.string.verification_code_tip),account));
                codeView.setInputCompleteListener(() -> onCodeInputComplete());
            }
            startCountDown();
        }else {
            titleText.setVisibility(View.VISIBLE);
            verificationContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    private  void  onCodeInputComplete(){
        submitVerifyCode();
    }

    /**
     * Any running countdown is cancelled first, so only one Subscription drives the text. interval
     * with take(60) emits 0 to 59, remainingSeconds maps these to 60 down to 1, and the displayed
     * value is that minus one, 59 down to 0.
     */
    private  void  startCountDown(){
        cancelCountDown();
        countDownSubscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(i -> remainingSeconds(i))
                .doOnSubscribe(() -> disableSendCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new  Observer<Long>(){
                    @Override
                    public void onNext(Long remaining) {
                        updateCountDownText(remaining);
                    }

                    // After the last tick, the send text is enabled again, turns blue and reads as
                    // resend.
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

    /**
     * The int field minus the Long gives a long that is boxed back; for example, i = 0 gives 60.
     */
    private Long remainingSeconds(Long i) {
        return countDownSeconds - i;
    }

    /**
     * Called from doOnSubscribe, so the text is disabled and grayed before the first tick arrives.
     */
    private void disableSendCode() {
        sendCodeText.setEnabled(false);
        sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
    }

    /**
     * Stops the ticks so they no longer touch this screen's views, and clears the static
     * third-party info so a later instance does not inherit it.
     */
    @Override
    protected void onDestroy() {
        cancelCountDown();
        thirdLoginInfo = null;
        super.onDestroy();
    }


    private void cancelCountDown() {
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }
}
