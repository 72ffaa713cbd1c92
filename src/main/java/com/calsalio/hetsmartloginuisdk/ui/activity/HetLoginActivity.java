/*
 * Runs the login screen, where a user signs in with an account and password, with a phone number
 * and an SMS code, or through the WeiXinLogin, SinaWeiboLogin and QQLogin helpers, and then
 * reports the outcome. Static start overloads build the launch intent, and most of them record the
 * caller in currentContext, with an optional account string under the TAG extra. initView and
 * initData read SharedPreferences flags to pick hints, registration and find-password modes, the
 * visible third-party icons and whether SMS mode is offered. Text watchers keep the login button's
 * state matched to the input. Clicks go to doLogin or sendVeriCode, which call the presenter, and
 * its callbacks save the last account, set result codes, notify LoginObserver, post RxManage
 * events and call LoginApi's listener. Once a code is requested, a verification panel replaces the
 * main panel and a 60-step RxJava countdown locks the resend link until it completes.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.Validator;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.HetLoginTrack;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.hetsmartloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.hetsmartloginuisdk.ui.widget.VerificationCodeView;
import com.calsalio.hetsmartloginuisdk.utils.FastClickUtils;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.thirdlogin.QQLogin;
import com.calsalio.thirdlogin.SinaWeiboLogin;
import com.calsalio.thirdlogin.WeiXinLogin;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 类描述：登录页面
 */
public class HetLoginActivity extends BaseHetLoginSDKActivity<LoginPresenter,LoginApi> implements LoginContract.ILoginView, IHetThirdLogin {

    /**
     * Also serves as the extras key for the account prefill string: the start overloads write it
     * and initData reads it back into accountInput.
     */
    public static final String TAG = HetLoginActivity.class.getSimpleName();

    private CommonEditText accountInput;
    private CommonEditText passwordInput;
    private CommonEditText phoneInput;
    private TextView registerView;
    private TextView findPwdView;
    private TextView switchModeView; //切换登录方式
    private TextView currentModeView; //当前登录方式
    private TextView smsAgreementView; //短信验证码协议
    private LinearLayout accountLoginLayout; //账号密码登录布局
    private LinearLayout smsLoginLayout; //验证码登录布局

    private RelativeLayout thirdLoginLayout; //第三方登录
    private RelativeLayout accountLoginRow; //短信登录时隐藏

    private boolean emailLoginEnabled;//邮箱登录是否支持
    private boolean phoneLoginEnabled;//手机号登录是否支持
    private boolean accountAndSmsEnabled;//是否支持登录方式切换

    private ImageView qqIcon;
    private ImageView wxIcon;
    private ImageView weiboIcon;

    private Button loginButton;
    /**
     * Refreshed only by updateLoginButton, from phoneInput in SMS mode and from accountInput
     * otherwise. Login, sendVeriCode, the saved "loginAccount" value and the failure text all read
     * this cached copy rather than the views.
     */
    private String currentAccount; //当前账号 ,包括手机号和邮箱
    private String password;
    /**
     * Set from the account format before each login request. loginSuccess turns it into loginType
     * "4" or "5", and loginFailure uses it to choose the mobile or email wording.
     */
    private boolean isPhoneAccount = true;   //是否为手机号

    private ThirdPlatformKey platformKey;
    private SinaWeiboLogin sinaWeiboLogin;
    private QQLogin qqLogin;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private boolean noBackPress;//是否禁止返回

    /**
     * Static, so it keeps the last caller passed to start until another start call replaces it.
     * The start(Context, String) overload leaves it unchanged.
     */
    private static Context currentContext;
    /**
     * Permission scope passed with the Sina app key and redirect URL into the AuthInfo built in
     * initData.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * Passed to HetRegisterFindPwdActivity.start on the register click. initView sets 2 only when
     * email login alone is enabled, and 1 in every other case.
     */
    private int registerMode = 1; //注册方式，默认手机
    /**
     * initView sets 4 for email-only and 3 otherwise. onClick also raises it to 4 once the saved
     * loginType contains "5", and it stays 4 for later clicks.
     */
    private int findPwdMode = 3;//默认手机找回密码
    private CheckBox showPasswordCheck;  //是否显示密码checkBox

    /**
     * Cached from preferences in initData so getPhoneRegexSuccess can skip storing a pattern equal
     * to the one already saved.
     */
    private String savedPhoneRegex; //保存的正则
    /**
     * Changed only by switchToSmsLogin and switchToAccountLogin. It decides what the login button
     * does, which input updateLoginButton reads, which route doLogin takes and which loginSuccess
     * branch runs.
     */
    private boolean isSmsMode = false; //是否为短信登录模式

    private CheckBox.OnCheckedChangeListener onCheckedChangeListener =  new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
            // Changing the input type can move the caret, so its position is saved first and
            // restored after the swap between visible and hidden password text.
            selectionStart = passwordInput.getSelectionStart();
            if (ischeck) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            passwordInput.setSelection(selectionStart);
        }
    };
    /**
     * Scratch value used only inside the checkbox listener, between reading and restoring the
     * caret position.
     */
    private int selectionStart;

    /**
     * 获取Context
     */
    public static Context getCurrentContext() {
        // Returns null until one of the start overloads that record a context has run.
        return currentContext;
    }

    /**
     * 启动登录界面
     *
     * @param activity     当前页面
     * @param launcherMode 启动模式
     * @param any          填入账号输入框的内容
     */
    public static void start(@NonNull Activity activity, @Nullable LaunchMode launcherMode, @Nullable String any, int... any2) {
        // args is the minimum array length for the animation modes, so indexes 0 to 4 always
        // exist. Varargs are read by position: index 0 is a request code, used only by the RESULT
        // modes, and indexes 1 to 4 are animation resources.
        int args = 5;
        int len;
        int k = 0;
        currentContext = activity;
        // A null mode falls back to NORMAL, which is a plain launch without a result or a prefill.
        launcherMode = launcherMode == null ? LaunchMode.NORMAL : launcherMode;
        switch (launcherMode) {
            case NORMAL:
                launchActivity(activity, HetLoginActivity.class);
                break;
            case NORMAL_RESULT:
                // k is 0 here, so this requires at least one vararg. With none, the request code
                // at any2[0] would be missing and the call fails fast.
                if (any2.length < (k + 1)) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                start(activity, any2[k], null);
                break;
            case NORMAL_ANIM:
                // Copying into a padded array turns missing trailing values into 0 instead of an
                // index error. For example, NORMAL_ANIM with {0, enterAnim, exitAnim} passes
                // enterAnim, exitAnim, 0 and 0.
                len = any2.length >= args ? any2.length : args;
                int[] any3NormalAnim = new int[len];
                while (k < any2.length) {
                    any3NormalAnim[k] = any2[k];
                    k++;
                }
                startTargetActivityWithAnim(activity, HetLoginActivity.class, any3NormalAnim[1], any3NormalAnim[2], any3NormalAnim[3], any3NormalAnim[4]);
                break;
            case NORMAL_ANIM_RESULT:
                len = any2.length >= args ? any2.length : args;
                int[] any3NormalAnimResult = new int[len];
                for (int i = 0; i < any2.length; i++) {
                    any3NormalAnimResult[i] = any2[i];
                }
                // For NORMAL_ANIM_RESULT with {100, a, b}, the padded array is {100, a, b, 0, 0},
                // so the request code is 100, the animations are a and b, and the last two
                // animation slots are 0.
                launchActivityForResult(activity, HetLoginActivity.class,
                        any3NormalAnimResult[0],
                        null,
                        any3NormalAnimResult[1],
                        any3NormalAnimResult[2],
                        any3NormalAnimResult[3],
                        any3NormalAnimResult[4]);
                break;
            case ONE:
                // The ONE variants carry the any string under TAG, which initData copies into
                // accountInput when it is not empty.
                Bundle bundleOne = new Bundle();
                bundleOne.putString(TAG, any);
                AppTools.startForwardActivity(activity, HetLoginActivity.class, bundleOne, false);
                break;
            case ONE_RESULT:
                if (any2.length < (k + 1)) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                Bundle bundleOneResult = new Bundle();
                bundleOneResult.putString(TAG, any);
                // Same as NORMAL_RESULT but with the prefill bundle. All four animation arguments
                // are 0.
                launchActivityForResult(activity, HetLoginActivity.class,
                    any2[k], bundleOneResult, 0, 0, 0, 0);
                break;
            case ONE_ANIM:
                len = any2.length >= args ? any2.length : args;
                int[] any3One = new int[len];
                for (int i = 0; i < any2.length; i++) {
                    any3One[i] = any2[i];
                }
                Bundle bundleOneAnim = new Bundle();
                bundleOneAnim.putString(TAG, any);
                // ONE_ANIM uses only indexes 1 and 2. The request code slot and indexes 3 and 4
                // are ignored.
                AppTools.startForwardActivity(activity, HetLoginActivity.class, bundleOneAnim, false, any3One[1], any3One[2]);
                break;
            case ONE_ANIM_RESULT:
                len = any2.length >= args ? any2.length : args;
                int[] any3 = new int[len];
                for (int i = 0; i < any2.length; i++) {
                    any3[i] = any2[i];
                }
                Bundle bundleOneAnimResult = new Bundle();
                bundleOneAnimResult.putString(TAG, any);
                launchActivityForResult(activity, HetLoginActivity.class,
                        any3[0],
                        bundleOneAnimResult,
                        any3[1],
                        any3[2],
                        any3[3],
                        any3[4]);
                break;
            default:
                launchActivity(activity, HetLoginActivity.class);
                break;
        }
    }

    /**
     * 不带返回的启动登录界面
     *
     * @param mContext   上下文
     * @param tempString 填入账号输入框的内容
     */
    public static void start(Context mContext, String tempString) {
        // Starts without asking for a result. FLAG_ACTIVITY_CLEAR_TOP clears any activities
        // stacked above an existing login screen in the task.
        Bundle tempBundle = new Bundle();
        tempBundle.putString(TAG, tempString);
        Intent tempIntent = new Intent(mContext, HetLoginActivity.class);
        tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tempIntent.putExtras(tempBundle);
        mContext.startActivity(tempIntent);

    }

    /**
     * 启动登录界面
     *
     * @param mContext     上下文
     * @param tempString   填入账号输入框的内容
     * @param isHideTopBar true:隐藏标题
     * @param noBackPress  true:禁止返回
     */
    public static void start(Context mContext, String tempString, boolean isHideTopBar, boolean noBackPress) {
        // Also sends isHideTopBar, read by initTitle, and noBackPress, read by initData to block
        // onBackPressed.
        currentContext = mContext;
        Bundle tempBundle = new Bundle();
        tempBundle.putString(TAG, tempString);
        Intent tempIntent = new Intent(mContext, HetLoginActivity.class);
        tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tempIntent.putExtras(tempBundle);
        tempIntent.putExtra("isHideTopBar", isHideTopBar);
        tempIntent.putExtra("noBackPress", noBackPress);
        mContext.startActivity(tempIntent);
    }

    public static void start(@NonNull Activity activity,
                             int requestCode, @Nullable Bundle bundle) {
        // The result-returning launch: the caller later receives RESULT_OK, 201 or 202 as set by
        // the login callbacks. The bundle is optional and may carry the TAG prefill.
        currentContext = activity;
        Intent intent = new Intent(activity, HetLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main_smart;
    }

    @Override
    public void initView() {
        super.initView();
        // titleView must be found before initTitle runs, because initTitle may hide it.
        titleView = (LoginTitleView) findViewById(R.id.view_login_title);
        initTitle();
        accountInput = (CommonEditText) findViewById(R.id.et_input_account_login);
        passwordInput = (CommonEditText) findViewById(R.id.et_input_pass_login);
        phoneInput = (CommonEditText) findViewById(R.id.et_input_phone_login);
        registerView = (TextView) findViewById(R.id.tv_register);
        findPwdView = (TextView) findViewById(R.id.tv_findpass);
        switchModeView = (TextView) findViewById(R.id.tv_switch_login_mode);
        currentModeView = (TextView) findViewById(R.id.tv_cur_login_mode);
        smsAgreementView = (TextView) findViewById(R.id.tvSmsRegisterRead);
        loginButton = (Button) findViewById(R.id.btn_login);

        smsLoginLayout = (LinearLayout) findViewById(R.id.ll_sms_login);
        accountLoginLayout = (LinearLayout) findViewById(R.id.ll_account_login);
        thirdLoginLayout = (RelativeLayout) findView(R.id.rl_third_login);
        accountLoginRow = (RelativeLayout) findViewById(R.id.rl_account_login);

        qqIcon = (ImageView) findViewById(R.id.iv_third_qq);
        wxIcon = (ImageView) findViewById(R.id.iv_third_wx);
        weiboIcon = (ImageView) findViewById(R.id.iv_third_wb);

        showPasswordCheck = (CheckBox) findViewById(R.id.cb_show_password);

        // These verification-panel views are fields declared at the end of the class.
        // toggleVerificationView, the countdown and onBackPressed depend on them being found here.
        mainContainer = findViewById(R.id.ll_main_container);
        verificationContainer = findViewById(R.id.ll_verification_code);
        codeTipView = findViewById(R.id.tv_code_tip);
        verificationCodeView = findViewById(R.id.verificationCodeView);
        sendCodeView = findViewById(R.id.tv_send_code);

        // Both account-mode inputs share one watcher, so every edit re-runs updateLoginButton.
        // phoneInput is hooked up in initLoginMode.
        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        showPasswordCheck.setOnCheckedChangeListener(onCheckedChangeListener);

        //设置点击监听
        setOnClickListeners(findPwdView,
                registerView,
                loginButton,
                qqIcon,
                wxIcon,
                weiboIcon, switchModeView, sendCodeView);

        // With both flags set, the hint asks for phone or email and the keyboard type is left
        // unchanged, so letters can still be typed. Phone-only, and the case with neither flag,
        // force a phone keyboard.
        phoneLoginEnabled = SharePreferencesUtil.getBoolean(this, "userPhone");
        emailLoginEnabled = SharePreferencesUtil.getBoolean(this, "userEmail");
        if (phoneLoginEnabled && emailLoginEnabled) {
            accountInput.setHint(mContext.getResources().getString(R.string.login_input_phone_email));
            registerMode = 1;
            findPwdMode = 3;

        } else {
            if (phoneLoginEnabled) {
                accountInput.setHint(mContext.getResources().getString(R.string.login_input_phone));
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                registerMode = 1;
                findPwdMode = 3;

            } else if (emailLoginEnabled) {
                accountInput.setHint(mContext.getResources().getString(R.string.login_input_email));
                registerMode = 2;
                findPwdMode = 4;
            } else {
                //默认开启手机
                accountInput.setHint(mContext.getResources().getString(R.string.login_input_phone));
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                registerMode = 1;
                findPwdMode = 3;
            }
        }
        // Prefills the account that loginSuccess saved under "loginAccount" after the last
        // successful login.
        if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "loginAccount"))) {
            accountInput.setText(SharePreferencesUtil.getString(mContext, "loginAccount"));
        }

        //是否使用第三方登录
        boolean useThird = SharePreferencesUtil.getBoolean(this, "useThirdAccount");
        // Even when enabled here, updateThirdLoginVisibility still removes the row if no platform
        // allows login.
        if (useThird) {
            thirdLoginLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
        }
        initLoginMode();
        updateThirdLoginVisibility();
        initAgreementText();
        HetUserManager.getInstance().init();
    }

    /**
     * 初始化登录方式
     */
    private void initLoginMode() {
        // When switching is allowed, the screen opens in SMS mode. The switch link then offers
        // account login, and the verification-code click event is tracked as if the user had
        // chosen it.
        accountAndSmsEnabled = SharePreferencesUtil.getBoolean(this, "userAccountAndSmsCode");
        if (accountAndSmsEnabled) {
            if (switchModeView != null) {
                switchModeView.setVisibility(View.VISIBLE);
            }
            if (smsLoginLayout != null) {
                smsLoginLayout.setVisibility(View.GONE);
            }

            if (accountLoginLayout != null) {
                accountLoginLayout.setVisibility(View.VISIBLE);
            }
            switchModeView.setText(getString(R.string.login_func_account_login));
            currentModeView.setText(getString(R.string.login_func_sms_login));
            HetLoginTrack.getInstance().track("$Login_Click_Verification_code");
            switchToSmsLogin();
        } else {
            if (switchModeView != null) {
                switchModeView.setVisibility(View.GONE);
            }
            if (smsLoginLayout != null) {
                smsLoginLayout.setVisibility(View.GONE);
            }

            if (accountLoginLayout != null) {
                accountLoginLayout.setVisibility(View.VISIBLE);
            }

        }
        // Attached in both branches, so the phone field also drives updateLoginButton whenever SMS
        // mode is later entered.
        phoneInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void initData() {
        // The SSO handler is kept in a field so onActivityResult can pass Weibo authorization
        // results back to it.
        platformKey = ThirdPlatformKey.getInstance();

        authInfo = new AuthInfo(mContext, platformKey.getSinaAppKey(),
                platformKey.getSinaDirectUrl(), SCOPE);
        ssoHandler = new SsoHandler((Activity) mContext, authInfo);
        sinaWeiboLogin = new SinaWeiboLogin(this, "");
        qqLogin = new QQLogin(this);
        sinaWeiboLogin.setSsoHandler(ssoHandler);
        Intent tempIntent = getIntent();
        if (tempIntent != null) {
            Bundle tempBundle = tempIntent.getExtras();
            if (tempBundle != null) {
                String tempString = tempBundle.getString(TAG);
                if (!TextUtils.isEmpty(tempString)) {
                    accountInput.setText(tempString);
                }
            }
             // Defaults to false when the extra is missing. It is read only when an intent is
             // present.
             noBackPress = tempIntent.getBooleanExtra("noBackPress", false);
        }

        // A previously synced pattern replaces the static Validator.REGEX_MOBILE, shared by all
        // phone checks, before checkPhone asks for the latest one.
        savedPhoneRegex = SharePreferencesUtil.getString(mContext, "SavedPhoneRegex");
        if (!TextUtils.isEmpty(savedPhoneRegex)) {
            Validator.REGEX_MOBILE = savedPhoneRegex;
        }

        //同步最新的手机号正则表达式
        mPresenter.checkPhone();
    }

    private void updateLoginButton() {
        // The only place currentAccount and password are refreshed. In SMS mode the button reads
        // "send code" and needs only a valid phone number.
        if (isSmsMode) {
            currentAccount = phoneInput.getText().toString().trim();
            loginButton.setEnabled(HetLoginSDKStringUtils.isPhoneNum(currentAccount));
            loginButton.setText(getString(R.string.send_code));

        } else {
            currentAccount = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // Account mode needs a phone or email and a password of 6 to 20 ASCII letters or
            // digits. For example, "abc12" keeps the button disabled, while "abc123" enables it.
            loginButton.setEnabled((HetLoginSDKStringUtils.isPhoneNum(currentAccount) || HetLoginSDKStringUtils.isEmail(currentAccount)) && password.matches("[a-zA-Z0-9]{6,20}"));
            loginButton.setText(getString(R.string.login_func_login));
        }
    }

    @Override
    public void isFirstLogin(HetThirdLoginInfo tempModel) {
        // Marks the static firstLogin flag when a model arrives, then hands the third-party info
        // to BindAccountActivity and closes this screen.
        hideLoading();
        if (tempModel != null) {
            firstLogin = true;
        }

        BindAccountActivity.startWithThirdLogin(HetLoginActivity.this, 7, tempModel);
        closeActivity();
    }

    @Override
    public void notFirstLogin(HetThirdLoginInfo tempModel) {
        // A returning third-party user is logged in through the presenter. thirdLoginSuccess then
        // sees firstLogin false and finishes normally.
        hideLoading();
        if (tempModel != null) {
            firstLogin = false;
            mPresenter.thirdLogin(tempModel);
        }

    }

    @Override
    public void queryError(int code, String message) {
        // For codes other than the unbound one, a toast shows only when the message mentions the
        // not-installed string. Then result 202 is set, "login_fail" is posted and the global
        // listener is told, while the screen stays open.
        hideLoading();
        if (code == 100010112) { //未绑定账号，走绑定流程
            BindAccountActivity.start(HetLoginActivity.this, 7);
        } else { //第三方其他原因
            if (message != null) {
                if (message.contains(getString(R.string.not_installed))) {
                    CommonToast.showLongToast(mContext,message);
                }
            }

            setResult(202);
            mPresenter.mRxManage.post("login_fail", message);

            if (null != LoginApi.getLoginListener()) {
                LoginApi.getLoginListener().onLoginFailure(message);
            }
        }
    }

    @Override
    public void getThirdIdSuccess(String s, String s1) {
        // Only dismisses the loading state. No result or navigation follows.
        hideLoading();
    }

        public void loginSuccess(String s, String s1) {
        // Finishes with result 201, without notifying LoginObserver, RxManage or the listener.
        hideLoading();
        setResult(201);
        finish();

    }


    @Override
    public void thirdLoginSuccess(HetUserInfoBean userInfoBean) {

        // The type strings "1", "2" and "3" choose the WeChat, Weibo or QQ success event. Other
        // types are not tracked.
        if (null != userInfoBean) {
            if ("1".equals(userInfoBean.getType())) {
                HetLoginTrack.getInstance().track("$Login_Wechat_success");
            } else if ("2".equals(userInfoBean.getType())) {
                HetLoginTrack.getInstance().track("$Login_Weibo_success");
            } else if ("3".equals(userInfoBean.getType())) {
                HetLoginTrack.getInstance().track("$Login_QQ_success");
            }
        }


        // The static firstLogin set by isFirstLogin or notFirstLogin picks the branch. A first
        // login opens SetPersonalInfoActivity and leaves this screen open with no result set.
        if (firstLogin) {
            SetPersonalInfoActivity.start(mContext);
        } else {
            setResult(201);
            finish();
            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
            //发送RxJava广播
            mPresenter.mRxManage.post("login_success", userInfoBean);

            if (null != LoginApi.getLoginListener()) {
                LoginApi.getLoginListener().onLoginSuccess(userInfoBean);
            }
        }
    }


    @Override
    public void thirdLoginFailure(int code, String message) {
        // Shows the message and forwards it to the global listener. No result code is set and the
        // screen stays open.
        CommonToast.showToast(this, message);
        if (null != LoginApi.getLoginListener()) {
            LoginApi.getLoginListener().onLoginFailure(message);
        }
    }

    /**
     * 对应的按钮隐藏
     */
    private void updateThirdLoginVisibility() {
        // Counts the platforms whose config allows login, then hides the icons of the disabled
        // ones. With all three enabled, nothing is hidden.
        List<Object> all = new ArrayList<>();
        final WXShareModel weChatBeans = HetShareDBHelper.select(mContext, WXShareModel.class);
        final SinaShareModel zhifuBaoBeans = HetShareDBHelper.select(mContext, SinaShareModel.class);
        final QQShareModel qqShareModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        if (weChatBeans.isDoLogin()) {
            all.add(weChatBeans);
        }
        if (zhifuBaoBeans.isDoLogin()) {
            all.add(zhifuBaoBeans);
        }
        if (qqShareModel.isDoQQLogin()) {
            all.add(qqShareModel);
        }

        // With two enabled, exactly one is off and the chain finds it. For example, with WX and QQ
        // on and Sina off, both first tests fail and the third hides weiboIcon.
        if (all.size() == 2) {
            if (!qqShareModel.isDoQQLogin()) {
                qqIcon.setVisibility(View.GONE);
            } else if (!weChatBeans.isDoLogin()) {
                wxIcon.setVisibility(View.GONE);
            } else if (!zhifuBaoBeans.isDoLogin()) {
                weiboIcon.setVisibility(View.GONE);
            }

        } else if (all.size() == 1) {
            if (qqShareModel.isDoQQLogin()) {
                wxIcon.setVisibility(View.GONE);
                weiboIcon.setVisibility(View.GONE);
            } else if (weChatBeans.isDoLogin()) {
                qqIcon.setVisibility(View.GONE);
                weiboIcon.setVisibility(View.GONE);
            } else if (zhifuBaoBeans.isDoLogin()) {
                qqIcon.setVisibility(View.GONE);
                wxIcon.setVisibility(View.GONE);
            }
        } else if (all.size() == 0) {
            thirdLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every return to the foreground, not only on the first display.
        HetLoginTrack.getInstance().track("$Login_View");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps getIntent returning the newest extras instead of the original launch intent.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.btn_login) {
            // In SMS mode the main button only requests a code. The SMS login itself starts from
            // onCodeInputComplete.
            if (isSmsMode) {
                sendVeriCode();
            } else {
                doLogin();
            }
        } else if (viewId == R.id.tv_register) { //注册
            HetLoginTrack.getInstance().track("$Login_Click_Register");
            HetRegisterFindPwdActivity.start(mContext, registerMode);
        } else if (viewId == R.id.tv_findpass) { //找回密码
            String loginType = SharePreferencesUtil.getString(mContext, "loginType");
            if (loginType != null) {
                // loginSuccess writes "5" for email accounts, so after an email login, password
                // recovery uses email mode.
                if (loginType.contains("5")) {
                    findPwdMode = 4;
                }
            }
            HetRegisterFindPwdActivity.start(this, findPwdMode);
        } else if (viewId == R.id.tv_switch_login_mode) { //切换登录方式
            // The link's current text shows the target mode. Both labels swap on each click, so
            // repeated clicks alternate between the two modes.
            if (switchModeView.getText().equals(getString(R.string.login_func_sms_login))) {
                switchModeView.setText(getString(R.string.login_func_account_login));
                currentModeView.setText(getString(R.string.login_func_sms_login));
                HetLoginTrack.getInstance().track("$Login_Click_Verification_code");
                switchToSmsLogin();
            } else {
                switchModeView.setText(getString(R.string.login_func_sms_login));
                currentModeView.setText(getString(R.string.login_func_account_login));
                HetLoginTrack.getInstance().track("$Login_Click_Password_code");
                switchToAccountLogin();
            }
        } else if (viewId == R.id.iv_third_wx) { //微信登录
            HetLoginTrack.getInstance().track("$Login_Click_Wechat");
            // The loading shown here is dismissed by isFirstLogin, notFirstLogin, queryError or
            // getThirdIdSuccess.
            showLoading(getString(R.string.common_third_wx_logining));
            WeiXinLogin.getInstance().login(this, this);
        } else if (viewId == R.id.iv_third_wb) {  //微博登录
            HetLoginTrack.getInstance().track("$Login_Click_Weibo");
            showLoading(getString(R.string.common_third_sina_logining));
            sinaWeiboLogin.login(this);
        } else if (viewId == R.id.iv_third_qq) { //QQ登录
            HetLoginTrack.getInstance().track("$Login_Click_QQ");
            showLoading(getString(R.string.common_third_qq_logining));
            qqLogin.login(this, false);
        } else if (viewId == R.id.tv_send_code) { //重新发送验证码
            sendVeriCode();
        }

    }

    /**
     * 切换为账号密码登录方式
     */
    private void switchToAccountLogin() {
        // Whatever was typed is replaced by the last saved account, and the password is cleared.
        // The explicit updateLoginButton at the end restores the account-mode label even when no
        // text actually changed.
        if (isSmsMode) {
            isSmsMode = false;
        }
        if (accountLoginLayout != null) {
            accountLoginLayout.setVisibility(View.VISIBLE);
        }
        if (smsLoginLayout != null) {
            smsLoginLayout.setVisibility(View.GONE);
        }
        if (accountLoginRow != null) {
            accountLoginRow.setVisibility(View.VISIBLE);
        }
        if (smsAgreementView != null) {
            smsAgreementView.setVisibility(View.GONE);
        }
        //切换模式时，展示上次登录的账号
        String loginAccount = SharePreferencesUtil.getString(mContext, "loginAccount");
        if (TextUtils.isEmpty(loginAccount)) {
            accountInput.setText(null);
        } else {
            accountInput.setText(loginAccount);
        }
        passwordInput.setText(null);
        updateLoginButton();
    }

    /**
     * 切换为短信登录方式
     */
    private void switchToSmsLogin() {
        // The saved account is copied into the phone field only when it is a valid phone number.
        // An email account leaves the field empty.
        if (!isSmsMode) {
            isSmsMode = true;
        }
        if (accountLoginLayout != null) {
            accountLoginLayout.setVisibility(View.GONE);
        }
        if (smsLoginLayout != null) {
            smsLoginLayout.setVisibility(View.VISIBLE);
        }
        if (accountLoginRow != null) {
            accountLoginRow.setVisibility(View.GONE);
        }
        if (smsAgreementView != null) {
            smsAgreementView.setVisibility(View.VISIBLE);
        }
        if (phoneInput != null) {
            //切换模式时，展示上次登录的账号
            String loginAccount = SharePreferencesUtil.getString(mContext, "loginAccount");
            if (TextUtils.isEmpty(loginAccount) || !HetLoginSDKStringUtils.isPhoneNum(loginAccount)) {
                phoneInput.setText(null);
            } else {
                phoneInput.setText(loginAccount);
            }
        }
        updateLoginButton();
    }

    /**
     * 登录
     */
    private void doLogin() {
        // Returns silently when LoginApi reports an existing login. It is also reached from
        // onCodeInputComplete, where isSmsMode picks the route.
        if (LoginApi.isLogin()) return;

        showLoading(getResources().getString(R.string.login_prompt_logining));
        if (isSmsMode) {
            loginWithSms();
        } else {
            loginWithAccount();
        }
    }

    /**
     * 使用账号登录
     */
    private void loginWithAccount() {
        // Checks run in a fixed order, and each failure hides the loading state. For example, an
        // empty account with password "abc" shows the account message, "abc" alone fails the
        // length check, and "abc_123" fails the format check.
        if (TextUtils.isEmpty(currentAccount) && TextUtils.isEmpty(password)) {
            tips(getString(R.string.login_account_pwd_not_null));
            hideLoading();
            return;
        }
        if (TextUtils.isEmpty(currentAccount)) {
            tips(getString(R.string.login_account_not_null));
            hideLoading();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            tips(getString(R.string.login_input_pwd));
            hideLoading();
            return;
        }
        if (password.length() < 6) {
            tips(getString(R.string.common_login_pwd_fail));
            hideLoading();
            return;
        }
        //密码格式校验
        if (!password.matches("[a-zA-Z0-9]{6,20}")) {
            CommonToast.showToast(mContext,getResources().getString(R.string.login_pwd_format_error));
            hideLoading();
            return;
        }

        // The account format is checked last. A valid account also decides isPhoneAccount, which
        // later picks loginType and the error wording.
        if (!HetLoginSDKStringUtils.isPhoneNum(currentAccount) && !HetLoginSDKStringUtils.isEmail(currentAccount)) {
            tips(getString(R.string.login_account_format_error));
            hideLoading();
            return;
        } else {
            isPhoneAccount = HetLoginSDKStringUtils.isPhoneNum(currentAccount);
        }

        // The button stays unclickable until loginSuccess or loginFailure makes it clickable
        // again, or until the quick-click guard refuses the request.
        loginButton.setClickable(false);
        if (FastClickUtils.isClickAllowed()) {
            //防止快速重复点击
            mPresenter.login(getResources().getString(R.string.login_prompt_logining), currentAccount, password);
        } else {
            hideLoading();
            loginButton.setClickable(true);
        }
    }

    /**
     * 使用验证码登录
     */
    private void loginWithSms() {
        // No local checks happen here. currentAccount still holds the phone number typed before
        // the code panel opened, because the main panel is hidden while the code is entered.
        isPhoneAccount = HetLoginSDKStringUtils.isPhoneNum(currentAccount);

        loginButton.setClickable(false);
        if (FastClickUtils.isClickAllowed()) {
            //防止快速重复点击
            mPresenter.loginByMobilePhone(getResources().getString(R.string.login_prompt_logining), currentAccount, verificationCodeView.getEditContent());
        } else {
            hideLoading();
            loginButton.setClickable(true);
        }
    }

    @Override
    public void loginSuccess(HetUserInfoBean userInfoBean) {
        // The branches save different loginType values: "6" for SMS, and "4" or "5" for account
        // logins.
        if (isSmsMode) {
            /**登录成功信息存储***/
            //保存最近一次的登录信息
            SharePreferencesUtil.putString(mContext, "loginAccount", currentAccount);
            SharePreferencesUtil.putString(mContext, "loginType", "6");
            //跳转
            if ("0".equals(userInfoBean.getIsSetPwd())) {//isSetPwd为0:未设置密码
               //跳转到设置密码页
                SetSmsPwdActivity.start(mContext,true);
                finish();
            } else {
                showToast(R.string.login_success);
                setResult(RESULT_OK);
                // finish only schedules the close, so the notifications below still run.
                // setFirstLogin copies TokenManager's flag into the bean before the bean is
                // broadcast.
                finish();
                userInfoBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
                LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                //发送RxJava广播
                RxManage.getInstance().post("login_success", userInfoBean);
                if (null != LoginApi.getLoginListener()) {
                    LoginApi.getLoginListener().onLoginSuccess(userInfoBean);
                }

                HetLoginTrack.getInstance().track("$Login_VerificationCode_success");
            }
        } else {
            showToast(R.string.login_success);
            /**登录成功信息存储***/
            //保存最近一次的登录信息
            SharePreferencesUtil.putString(mContext, "loginAccount", currentAccount);
            SharePreferencesUtil.putBoolean(mContext,"isThirdLogin",false);
            SharePreferencesUtil.putString(mContext, "loginType", isPhoneAccount ? "4" : "5");
            //跳转
            setResult(RESULT_OK);
            finish();
            userInfoBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
            //发送RxJava广播
            RxManage.getInstance().post("login_success", userInfoBean);
            if (null != LoginApi.getLoginListener()) {
                LoginApi.getLoginListener().onLoginSuccess(userInfoBean);
            }
            HetLoginTrack.getInstance().track("$Login_Password_success");
        }

        // Pairs with setClickable(false) in loginWithAccount and loginWithSms.
        loginButton.setClickable(true);
    }


    @Override
    public void loginFailure(int code, String tips) {
        // Re-enabling comes first so every failure path unlocks the button. Known codes replace
        // the incoming text with localized strings, and unknown codes keep the server text.
        loginButton.setClickable(true);
        if (code == 100021001) {
            tips = mContext.getString(R.string.login_error_code_100021001);
            if (isPhoneAccount) {
                tips = tips.replace("**", getString(R.string.login_func_mobile)).replace("##", currentAccount);
            } else {
                tips = tips.replace("**", getString(R.string.login_func_email)).replace("##", currentAccount);
            }
        } else if (code == 100021500) {
            tips = mContext.getString(R.string.login_error_code_100021500);
        } else if (code == 100021104) {
            tips = mContext.getString(R.string.login_error_code_100021104);
        } else if (code == 100021103) {
            tips = mContext.getString(R.string.login_error_code_100021103);
        } else if (code == 100010100) {
            tips = mContext.getString(R.string.login_error_code_100010100);
        } else if (code == 100021304) {
            tips = getString(R.string.login_error_code_100021304);
            // This code opens the verification panel, which also hides the loading state and
            // starts the countdown.
            toggleVerificationView(true);
        }
        if (!TextUtils.isEmpty(tips)) {
            showErrorTips(tips);
        }
        hideLoading();
    }

    @Override
    public void getPhoneRegexSuccess(String regex) {
        // An empty pattern is ignored, so the previous one stays active. A new pattern updates
        // both the shared Validator and the preferences used by the next initData.
        if (!TextUtils.isEmpty(regex)) {
            if (!regex.equals(savedPhoneRegex)) {
                Validator.REGEX_MOBILE = regex;
                SharePreferencesUtil.putString(mContext, "SavedPhoneRegex", regex);
            }
        }
    }



    @Override
    public void smsGetCodeSuccess(String message) {
        // Opens the code panel. When it is already open, as on a resend, this only clears the
        // entered code and restarts the countdown.
        toggleVerificationView(true);
    }

    @Override
    public void smsGetCodeFailure(int code, String message) {
        // The panel state is left unchanged. An empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            tips(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both the QQ and Weibo handlers, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        qqLogin.onActivityResult(requestCode, resultCode, data);
        SsoHandler handler = ssoHandler;
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initTitle() {
        // If neither the launch extra nor the saved flag asks to hide it, the bar is set GONE.
        // Otherwise the back button is hidden, the bar turns INVISIBLE so it keeps its space, and
        // titleView is removed.
        if (titleBar != null) {
            titleBar.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            titleBar.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            titleBar.setTitle("");
            Intent tempIntent = getIntent();
            boolean isHideTopBar = tempIntent.getBooleanExtra("isHideTopBar", false);
            boolean isSavedHideTopBar = SharePreferencesUtil.getBoolean(this, "isHideTopBar");

            if (!isHideTopBar &&  !isSavedHideTopBar) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.hideLeftButton();
                titleBar.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 发送验证码
     */
    private void sendVeriCode() {
        // Reached from the main button in SMS mode and from the resend link. The link stays
        // disabled while the countdown runs.
        if (TextUtils.isEmpty(currentAccount)) {
            CommonToast.showToast(mContext,getResources().getString(R.string.login_phone_nonnull));
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneNum(currentAccount)) {
            CommonToast.showToast(mContext,getResources().getString(R.string.login_phone_format_error));
            return;
        }
        mPresenter.getVeriCode(currentAccount);
    }

    private void initAgreementText() {
        // The last four characters of the localized text become a colored link that opens the user
        // agreement, so the string must be at least four characters long. LinkMovementMethod is
        // what delivers taps to the ClickableSpan.
        String baseText = getResources().getString(R.string.login_sms_read_agree);
        SpannableString spannableString = new SpannableString(baseText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserWebViewActivity.startWebViewActivity(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.common_login_topbar_text));
            }
        }, baseText.length() - 4, baseText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        smsAgreementView.setText(spannableString);
        smsAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Only afterTextChanged acts. It re-evaluates the button after each edit in any of the three
     * inputs.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };


    @Override
    public void finish() {
        // The isFinishing check makes repeated calls do nothing, since several callbacks may
        // finish the screen. Loading is hidden before closing.
        if (!isFinishing()) {
            hideLoading();
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When noBackPress is set, back does nothing. While the code panel shows, back returns to
        // the main panel and stops the countdown instead of leaving.
        if (this.noBackPress) {
            return;
        } else {
            if (verificationContainer.getVisibility() == View.GONE) {
                super.onBackPressed();
            } else {
                toggleVerificationView(false);
            }
        }
    }

    /**
     * 显示或隐藏验证码布局
     */
    private void toggleVerificationView(boolean show) {
        // On show, any entered code is cleared. The panels swap, and the tip and input-complete
        // listener are set, only on the first open, while the countdown restarts on every show.
        hideInputMethod();
        if (show) {
            verificationCodeView.setText(null);
            hideLoading();
            if (verificationContainer.getVisibility() == View.GONE) {
                verificationContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                codeTipView.setText(String.format(getString(R.string.verification_code_tip), currentAccount));
                verificationCodeView.setInputCompleteListener(this::onCodeInputComplete);
            }
            startCountDown();
        } else {
            verificationContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            cancelCountDown();
        }
    }

    /**
     * 验证码输入完成事件
     */
    private void onCodeInputComplete() {
        // doLogin chooses the route by isSmsMode. After an account-mode failure opened the panel,
        // completing the code re-runs the account login.
        doLogin();
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Cancelling first keeps a single subscription writing to sendCodeView. interval emits 0,
        // 1, 2 and so on each second, take(60) keeps 0 to 59, map turns them into 60 down to 1,
        // and the text shows 59 down to 0.
        cancelCountDown();
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDownSeconds)
                .map(this::remainingSeconds)
                .doOnSubscribe(this::disableResendButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Runs after the last tick, about 59 seconds after the start, and turns the
                    // link back into an enabled "resend" action.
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
                    public void onNext(Long aLong) {
                        showCountDown(aLong);
                    }

                    public void showCountDown(Long seconds) {
                        sendCodeView.setText(String.format(getString(R.string.code_count_down), String.valueOf(seconds - 1)));
                    }
                });
    }

    /**
     * Converts a tick index into seconds left, for example tick 0 gives 60 and tick 59 gives 1. It
     * uses countDownSeconds so it stays in step with take.
     */
    private Long remainingSeconds(Long time) {
        //计算剩余的秒数
        return countDownSeconds - time;
    }

    /**
     * 发送验证码倒计时期间禁止点击重新发送
     */
    private void disableResendButton() {
        // Called through doOnSubscribe, so the link locks as soon as the countdown is subscribed,
        // before the first tick arrives.
        sendCodeView.setEnabled(false);
        sendCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_gray_text));
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick updates views after the activity is destroyed.
        cancelCountDown();
        super.onDestroy();
    }

    private void cancelCountDown() {
        // Clearing the field after unsubscribing makes later calls do nothing.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    /**
     * Number of countdown ticks. Changing it changes both the take count and the remaining-seconds
     * calculation.
     */
    private int countDownSeconds = 60;
    private Subscription countDownSubscription;
    private LoginTitleView titleView;
    private LinearLayout mainContainer;
    private LinearLayout verificationContainer;
    private TextView codeTipView;
    private VerificationCodeView verificationCodeView;
    private TextView sendCodeView;
    /**
     * Static, so it is shared by every instance and keeps its value across launches. isFirstLogin
     * and notFirstLogin set it, and thirdLoginSuccess reads it.
     */
    public static boolean firstLogin = false;

    /**
     * Selects the start branch. The ONE variants add the account prefill, the RESULT variants need
     * a request code in the varargs, and the ANIM variants read animation ids from the varargs.
     */
    public enum LaunchMode {
        NORMAL, NORMAL_RESULT, NORMAL_ANIM, NORMAL_ANIM_RESULT, ONE, ONE_RESULT, ONE_ANIM, ONE_ANIM_RESULT

    }

}
