/*
 * Shows a login screen that accepts account and password, phone number and SMS code, or a WeChat,
 * Weibo or QQ account, and reports the outcome to the caller. Static launch helpers start it in
 * several modes and record the starting context in a static field. initView binds the views and
 * reads preferences to choose hints, tabs and third-party icons. initParams sets up Weibo SSO, the
 * countdown executor, the prefilled account and the phone pattern. Clicks go through onClick to
 * methods that validate input, disable the login button and call the presenter. The presenter
 * answers through the LoginContract callbacks, which store the account and login type, notify the
 * listeners and finish; the countdown task runs on its own thread and shares countdownSeconds,
 * isCodeSending and countDownFuture with the UI thread.
 */
package com.tortanex.unioauth;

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
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.BindAccountActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterFindPwdActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetSmsPwdActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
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
import com.calsalio.ui.sdk.CommonTopBar;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 描述：登录页面
 */
public class OauthLoginActivity extends BaseHetLoginSDKActivity<LoginPresenter, LoginApi> implements
        LoginContract.ILoginView, IHetThirdLogin {

    private CommonEditText phoneInput;
    private CommonEditText passwordInput;
    private Button btn_login;
    public static final String TAG = OauthLoginActivity.class.getSimpleName();
    private CommonEditText smsPhoneInput;
    private CommonEditText smsCodeInput;
    private TextView registerText;
    private TextView findPassText;
    private TextView loginTitle;
    /**
     * Read from the "userPhone" preference in initView; together with emailLoginAllowed it picks
     * the account hint, keyboard type, accountType and findPassType.
     */
    private boolean phoneLoginAllowed;
    private boolean emailLoginAllowed;
    private TextView accountLoginTab;
    private TextView smsLoginTab;
    private TextView sendCodeText;
    private TextView registerReadText;
    private View firstDivider;
    private View secondDivider;

    private LinearLayout smsLoginLayout;
    private LinearLayout accountLoginLayout;
    private RelativeLayout thirdLoginLayout;
    private ImageView qqLoginIcon;
    private ImageView wxLoginIcon;
    private ImageView weiboLoginIcon;
    private LinearLayout accountTitleLayout;

    private SinaWeiboLogin weiboLogin;
    private QQLogin qqLogin;
    private ThirdPlatformKey platformKey;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    public static final String EXIT_ACTION = "hetLoginExit";
    private List<View> thirdLoginViews = new ArrayList<>(3);
    /**
     * Passed to the register screen: 1 when phone login is allowed or neither preference is set, 2
     * when only email login is allowed.
     */
    private int accountType = 1;
    private RelativeLayout accountLoginContainer;
    private CheckBox showPasswordCheck;
    /**
     * Cursor position saved before the password input type changes and restored after it, because
     * the type change can move the cursor.
     */
    private int selectionStart;
    /**
     * Mode handed to the find-password screen: 3 for phone accounts, 4 for email; onClick forces 4
     * when the stored loginType contains "5".
     */
    private int findPassType = 3;
    /**
     * Seconds left before a new SMS code may be requested; reset to 60 before each countdown and
     * decremented once per tick by CountDownTask.
     */
    private int countdownSeconds = 60;
    /**
     * Single-thread scheduler for the SMS countdown, created in initParams and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService countDownExecutor;
    private ScheduledFuture<?> countDownFuture;
    /**
     * Guards sendVeryCode against a second request while one is in flight or the countdown runs;
     * set by sendVeryCode and on each tick, cleared by showResend or smsGetCodeFailure.
     */
    private boolean isCodeSending;
    /**
     * Phone pattern loaded from preferences; getPhoneRegexSuccess compares against it so an
     * unchanged pattern is not written again.
     */
    private String savedPhoneRegex;
    /**
     * Taken from the "noBackPress" intent extra; when true, onBackPressed ignores the back key.
     */
    private boolean backPressDisabled;

    /**
     * Mirrors the "userAccountAndSmsCode" preference, which decides whether the password/SMS tab
     * bar is shown.
     */
    private boolean smsLoginEnabled;
    /**
     * Account last read from whichever input was used; loginSuccess stores it as "loginAccount"
     * and loginFailure puts it into one of its error messages.
     */
    private String currentAccount;
    /**
     * Chooses btnSmsLogin or btnAccountLogin in startLogin and the branch taken in loginSuccess;
     * switched by smsLogin and accountLogin.
     */
    private boolean isSmsLoginMode = false;
    /**
     * Decides whether loginSuccess stores loginType "4" (phone) or "5" (email), and whether one
     * error message names the account as mobile or email.
     */
    private boolean isPhoneLogin = true;
    private boolean loginPending = false;

    /**
     * Static flag set true by isFirstLogin and false by notFirstLogin; thirdLoginSuccess reads it
     * to choose between the personal-info screen and finishing.
     */
    public static boolean isNewUser = false;

    /**
     * Comma-separated Weibo permission scope handed to AuthInfo in initParams.
     */
    public static final String WEIBO_SCOPE =
            "email,"
                    + "direct_messages_read,"
                    + "direct_messages_write,"
                    + "friendships_groups_read,"
                    + "friendships_groups_write,"
                    + "statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    // 登录方式
    public enum LaunchMode {
        /**
         * Each mode picks which launch helper launch calls and how it reads the codes array; only
         * the ONE modes pass the account to the new screen.
         */
        NORMAL, NORMAL_RESULT, NORMAL_ANIM, NORMAL_ANIM_RESULT,
        ONE, ONE_RESULT, ONE_ANIM, ONE_ANIM_RESULT
    }

    /**
     * Context of the screen that started the login, set by launch, the four-argument
     * startHetLoginActivity and startHetLoginOnActivityResult, and returned by getActivityContext.
     */
    private static Context activityContext;

    /**
     * The account goes into the extras under the TAG key, where initParams reads it to prefill the
     * phone field; this overload leaves activityContext unchanged.
     */
    public static void startHetLoginActivity(Context context, String account) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG, account);
        Intent intent = new Intent(context, OauthLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 登录
     *
     * @param fromActy    发起登录的Activity
     * @param launchModel 启动模式
     * @param account     登录参数, 登录账号
     * @param codes       登录拓展参数
     *                    NORMAL: 无
     *                    NORMAL_RESULT: [requestCode]
     *                    NORMAL_ANIM: [未使用, 动画参数1, 动画参数2, 动画参数3, 动画参数4]
     *                    NORMAL_ANIM_RESULT: [requestCode, 动画参数1, 动画参数2, 动画参数3, 动画参数4]
     *                    ONE: 无
     *                    ONE_RESULT: [requestCode]
     *                    ONE_ANIM: [未使用, 动画进入id，动画退出Id]
     *                    ONE_ANIM_RESULT: [requestCode, 动画参数1, 动画参数2, 动画参数3, 动画参数4]
     */
    public static void launch(
            @NonNull Activity fromActy,
            @Nullable LaunchMode launchModel,
            @Nullable String account,
            int... codes) {

        // Recorded before any argument check, so it is updated even when a RESULT mode later
        // throws for a missing request code.
        activityContext = fromActy;
        // A null mode is treated as NORMAL, and the default label shares the NORMAL branch, so any
        // mode not listed also starts the screen plainly.
        launchModel = launchModel == null ? LaunchMode.NORMAL : launchModel;

        switch (launchModel) {
            default:
            case NORMAL:
                startTargetActyWithoutAnim(fromActy, OauthLoginActivity.class);
                break;
            case NORMAL_RESULT:
                // The request code must be codes[0]; with an empty varargs array the call throws
                // IllegalArgumentException before anything starts.
                if (codes.length < 1)
                    throw new IllegalArgumentException("the requestCode must be offered!");

                // A null bundle is passed, so the account argument is not forwarded in this mode.
                startHetLoginOnActivityResult(fromActy, codes[0], null);

                break;
            case NORMAL_ANIM:
                int enter, exit;
                // Codes are copied into an array of at least five ints, so missing animation
                // values become 0 instead of going out of bounds; for codes {0, 7, 8} the copy is
                // {0, 7, 8, 0, 0}, giving enter 7, exit 8 and zeros for the last two.
                int[] requestCodesWithAnim = new int[codes.length >= 5 ? codes.length : 5];
                for (int i = 0; i < codes.length; i++) {
                    requestCodesWithAnim[i] = codes[i];
                }

                enter = requestCodesWithAnim[1];
                exit = requestCodesWithAnim[2];

                startTargetActivityWithAnim(fromActy, OauthLoginActivity.class, enter, exit,
                        requestCodesWithAnim[3], requestCodesWithAnim[4]);

                break;
            case NORMAL_ANIM_RESULT:
                // Same zero padding as NORMAL_ANIM, but index 0 is used here as the request code.
                int[] requestCodesWithAnimResult = new int[codes.length >= 5 ? codes.length : 5];
                for (int i = 0; i < codes.length; i++) {
                    requestCodesWithAnimResult[i] = codes[i];
                }

                enter = requestCodesWithAnimResult[1];
                exit = requestCodesWithAnimResult[2];

                startTargetActyForResultWithAnim(fromActy, OauthLoginActivity.class,
                        requestCodesWithAnimResult[0], null, enter, exit,
                        requestCodesWithAnimResult[3], requestCodesWithAnimResult[4]);

                break;
            case ONE:
                Bundle bundle = new Bundle();
                bundle.putString(TAG, account);

                // Only the ONE modes put the account under TAG, so only they prefill the phone
                // field.
                AppTools.startForwardActivity(fromActy, OauthLoginActivity.class, bundle, false);
                break;
            case ONE_RESULT:
                if (codes.length < 1)
                    throw new IllegalArgumentException("the requestCode must be offered!");

                Bundle bundle1 = new Bundle();
                bundle1.putString(TAG, account);

                // All four animation values are 0, so this mode starts for a result without a
                // custom transition.
                startTargetActyForResultWithAnim(fromActy, OauthLoginActivity.class,
                        codes[0], bundle1, 0, 0, 0, 0);
                break;
            case ONE_ANIM:
                int enterAnim, exitAnim;
                // Padded like the other animation modes, but only indices 1 and 2 are read, as the
                // enter and exit animations.
                int[] requestCodes = new int[codes.length >= 5 ? codes.length : 5];
                for (int i = 0; i < codes.length; i++) {
                    requestCodes[i] = codes[i];
                }

                enterAnim = requestCodes[1];
                exitAnim = requestCodes[2];

                Bundle bundle2 = new Bundle();
                bundle2.putString(TAG, account);

                AppTools.startForwardActivity(fromActy, OauthLoginActivity.class, bundle2, false,
                        enterAnim, exitAnim);
                break;
            case ONE_ANIM_RESULT:
                // Index 0 is the request code and indices 1 to 4 the animation values; missing
                // entries become 0 after the padding.
                int[] requestCodesWitheResult = new int[codes.length >= 5 ? codes.length : 5];
                for (int i = 0; i < codes.length; i++) {
                    requestCodesWitheResult[i] = codes[i];
                }

                Bundle bundle3 = new Bundle();
                bundle3.putString(TAG, account);

                startTargetActyForResultWithAnim(fromActy, OauthLoginActivity.class,
                        requestCodesWitheResult[0], bundle3, requestCodesWitheResult[1],
                        requestCodesWitheResult[2], requestCodesWitheResult[3], requestCodesWitheResult[4]);
                break;
        }
    }

    public static Context getActivityContext() {
        return activityContext;
    }

    /**
     * Besides the account, this overload passes "isHideTopBar", read in setTopBarBgWhite, and
     * "noBackPress", read in initParams.
     */
    public static void startHetLoginActivity(Context context, String account, boolean isHideTopBar, boolean noBackPress) {
        activityContext = context;
        Bundle bundle = new Bundle();
        bundle.putString(TAG, account);
        Intent intent = new Intent(context, OauthLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        intent.putExtra("isHideTopBar", isHideTopBar);
        intent.putExtra("noBackPress", noBackPress);
        context.startActivity(intent);
    }

    /**
     * The bundle is optional; when given, its extras such as TAG reach initParams.
     */
    public static void startHetLoginOnActivityResult(
            @NonNull Activity fromActivity,
            int requestCode,
            @Nullable Bundle bundle) {

        activityContext = fromActivity;
        Intent intent = new Intent(fromActivity, OauthLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null)
            intent.putExtras(bundle);

        fromActivity.startActivityForResult(intent, requestCode);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main;
    }

    @Override
    public void initParams() {
        platformKey = ThirdPlatformKey.getInstance();
        // Builds Weibo authorisation from the app key and redirect URL held by ThirdPlatformKey;
        // the cast on the next line requires mContext to be an Activity.
        authInfo = new AuthInfo(mContext, platformKey.getSinaAppKey(), platformKey.getSinaDirectUrl(), WEIBO_SCOPE);
        ssoHandler = new SsoHandler((Activity) mContext, authInfo);
        weiboLogin = new SinaWeiboLogin(this, "");
        qqLogin = new QQLogin(this);
        // weiboLogin runs its authorisation through this handler, which onActivityResult also
        // feeds so the flow can finish.
        weiboLogin.setSsoHandler(ssoHandler);

        // The null check keeps a repeated initParams call from creating a second pool.
        if (countDownExecutor == null) {
            countDownExecutor = Executors.newScheduledThreadPool(1);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String account = bundle.getString(TAG);

                // Needs phoneInput already bound by initView; an empty account leaves the field as
                // it is, and if initView also set saved text, the later call wins.
                if (!TextUtils.isEmpty(account))
                    phoneInput.setText(account);
            }

            // Read outside the bundle check, so it works even when the intent has no other extras.
            backPressDisabled = intent.getBooleanExtra("noBackPress", false);
        }

        savedPhoneRegex = SharePreferencesUtil.getString(mContext, "SavedPhoneRegex");
        if (!TextUtils.isEmpty(savedPhoneRegex)) {
            // A stored pattern replaces the static Validator.REGEX_MOBILE for the whole process,
            // not just this screen.
            Validator.REGEX_MOBILE = savedPhoneRegex;
        }
        // Asks the presenter for the phone pattern; a new value arrives through
        // getPhoneRegexSuccess.
        mPresenter.checkPhone();
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();

        phoneInput = (CommonEditText) findViewById(R.id.edt_input_phone_login);
        passwordInput = (CommonEditText) findViewById(R.id.edt_input_pass_login);
        smsPhoneInput = (CommonEditText) findViewById(R.id.et_sms_register_account);
        smsCodeInput = (CommonEditText) findViewById(R.id.et_sms_very_code);
        registerText = (TextView) findViewById(R.id.tv_register);
        findPassText = (TextView) findViewById(R.id.tv_findpass);
        loginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        accountLoginTab = (TextView) findViewById(R.id.tv_title_account_login);
        smsLoginTab = (TextView) findViewById(R.id.tv_title_sms_login);
        sendCodeText = (TextView) findViewById(R.id.tv_sms_send_code);
        registerReadText = (TextView) findViewById(R.id.tvSmsRegisterRead);
        btn_login = (Button) findViewById(R.id.btn_login);
        smsLoginLayout = (LinearLayout) findViewById(R.id.ll_sms_login);
        accountLoginLayout = (LinearLayout) findViewById(R.id.ll_account_login);
        accountTitleLayout = (LinearLayout) findViewById(R.id.ll_account_ams_login_title);
        thirdLoginLayout = (RelativeLayout) findView(R.id.rl_third_login);
        accountLoginContainer = (RelativeLayout) findViewById(R.id.rl_account_login);
        qqLoginIcon = (ImageView) findViewById(R.id.iv_third_qq);
        wxLoginIcon = (ImageView) findViewById(R.id.iv_third_wx);
        weiboLoginIcon = (ImageView) findViewById(R.id.iv_third_wb);
        firstDivider = findViewById(R.id.v_third_line_one);
        secondDivider = findViewById(R.id.v_third_line_two);

        showPasswordCheck = (CheckBox) findViewById(R.id.cb_showpassword);
        showPasswordCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Example: with the cursor at 4 in "abcdef", the type toggles and setSelection(4) puts
            // it back at 4.
            selectionStart = passwordInput.getSelectionStart();
            if (isChecked) {
                //选择状态 显示明文--设置为可见的密码
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                //默认状态隐藏密码--两个类型要一起写才能起作用
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            passwordInput.setSelection(selectionStart);
        });

        // All these views route their taps to onClick, which dispatches on the view id.
        setOnClickListener(findPassText, registerText, btn_login, qqLoginIcon,
                wxLoginIcon, weiboLoginIcon, smsLoginTab, accountLoginTab, sendCodeText);

        phoneLoginAllowed = SharePreferencesUtil.getBoolean(this, "userPhone");
        emailLoginAllowed = SharePreferencesUtil.getBoolean(this, "userEmail");
        // Both allowed: combined hint with types 1/3. Phone only, or neither: phone keyboard with
        // types 1/3. Email only: email hint with types 2/4.
        if (phoneLoginAllowed && emailLoginAllowed) {
            phoneInput.setHint(mContext.getResources().getString(R.string.login_input_phone_email));
            accountType = 1;
            findPassType = 3;
        } else if (phoneLoginAllowed) {
            phoneInput.setHint(mContext.getResources().getString(R.string.login_input_phone));
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountType = 1;
            findPassType = 3;
        } else if (emailLoginAllowed) {
            phoneInput.setHint(mContext.getResources().getString(R.string.login_input_email));
            accountType = 2;
            findPassType = 4;
        } else {
            phoneInput.setHint(mContext.getResources().getString(R.string.login_input_phone));
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountType = 1;
            findPassType = 3;
        }
        // The last saved account prefills the field; a blank value leaves any account set from the
        // intent in place.
        if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "loginAccount"))) {
            phoneInput.setText(SharePreferencesUtil.getString(mContext, "loginAccount"));
        }

        // 设置第三方登录,系统设置
        if (SharePreferencesUtil.getBoolean(this, "useThirdAccount")) {
            // initThirdLoginView may still hide this layout when no platform is enabled, so the
            // preference alone does not show it.
            thirdLoginLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
        }

        isSupportSmsLogin();
        initThirdLoginView();
        setSmsRegisterRead();
        HetUserManager.getInstance().queryAllUsers();
    }

    private void initThirdLoginView() {

        // Collects the platforms whose stored config enables login; the list size decides how many
        // icons and dividers stay visible.
        List<Object> list = new ArrayList<>();
        WXShareModel wxShareModel = HetShareDBHelper.select(mContext, WXShareModel.class);
        SinaShareModel sinaShareModel = HetShareDBHelper.select(mContext, SinaShareModel.class);
        QQShareModel qqShareModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        if (wxShareModel.isDoLogin()) {
            list.add(wxShareModel);
        }
        if (sinaShareModel.isDoLogin()) {
            list.add(sinaShareModel);
        }
        if (qqShareModel.isDoQQLogin()) {
            list.add(qqShareModel);
        }
        // With two platforms enabled, the disabled one is found by checking QQ, then WeChat, then
        // Weibo; its icon and the divider next to it are hidden.
        if (list.size() == 2) {
            if (!qqShareModel.isDoQQLogin()) {
                qqLoginIcon.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
            } else {
                if (!wxShareModel.isDoLogin()) {
                    wxLoginIcon.setVisibility(View.GONE);
                    firstDivider.setVisibility(View.GONE);
                } else {
                    if (!sinaShareModel.isDoLogin()) {
                        weiboLoginIcon.setVisibility(View.GONE);
                        secondDivider.setVisibility(View.GONE);
                    }
                }
            }
        } else if (list.size() == 1) {
            if (qqShareModel.isDoQQLogin()) {
                wxLoginIcon.setVisibility(View.GONE);
                weiboLoginIcon.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
            } else if (wxShareModel.isDoLogin()) {
                qqLoginIcon.setVisibility(View.GONE);
                weiboLoginIcon.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
            } else if (sinaShareModel.isDoLogin()) {
                qqLoginIcon.setVisibility(View.GONE);
                wxLoginIcon.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
            }
        } else if (list.size() == 0) {
            thirdLoginLayout.setVisibility(View.GONE);
        }

    }

    private void isSupportSmsLogin() {
        smsLoginEnabled = SharePreferencesUtil.getBoolean(this, "userAccountAndSmsCode");
        // The account form shows and the SMS form hides in both branches; only the title changes,
        // between a plain title and the two-tab bar.
        if (smsLoginEnabled) {
            if (loginTitle != null) {
                loginTitle.setVisibility(View.GONE);
            }
            if (accountTitleLayout != null) {
                accountTitleLayout.setVisibility(View.VISIBLE);
            }
            if (smsLoginLayout != null) {
                smsLoginLayout.setVisibility(View.GONE);
            }
            if (accountLoginLayout != null) {
                accountLoginLayout.setVisibility(View.VISIBLE);
            }


        } else {
            if (loginTitle != null) {
                loginTitle.setVisibility(View.VISIBLE);
            }
            if (accountTitleLayout != null) {
                accountTitleLayout.setVisibility(View.GONE);
            }
            if (smsLoginLayout != null) {
                smsLoginLayout.setVisibility(View.GONE);
            }
            if (accountLoginLayout != null) {
                accountLoginLayout.setVisibility(View.VISIBLE);
            }
        }

        // Recolors the send-code text whenever the SMS phone number changes; the empty message
        // leaves the text itself as it is.
        smsPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                currentAccount = smsPhoneInput.getText().toString();
                // A valid number gives status 1 (active color), anything else status 0 (inactive
                // color).
                if (HetLoginSDKStringUtils.isPhoneNum(String.valueOf(currentAccount))) {
                    changeSendCode(1, "");
                } else {
                    changeSendCode(0, "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.btn_login) {

            startLogin();

        } else if (viewId == R.id.tv_register) {
            HetLoginTrack.getInstance().track("$Login_Click_Register");
            HetRegisterFindPwdActivity.startRegisterFindPwdActivity(mContext, accountType);
        } else if (viewId == R.id.tv_findpass) {
            String loginType = SharePreferencesUtil.getString(mContext, "loginType");
            // loginSuccess writes "5" for email password logins, so after such a login the
            // find-password screen opens in email mode (4).
            if (loginType != null && loginType.contains("5")) {
                findPassType = 4;
            }
            HetRegisterFindPwdActivity.startRegisterFindPwdActivity(this, findPassType);
        } else if (viewId == R.id.tv_title_account_login) {
            HetLoginTrack.getInstance().track("$Login_Click_Password_code");
            accountLogin();
        } else if (viewId == R.id.tv_title_sms_login) {
            HetLoginTrack.getInstance().track("$Login_Click_Verification_code");
            smsLogin();
        } else if (viewId == R.id.iv_third_wx) {
            HetLoginTrack.getInstance().track("$Login_Click_Wechat");
            // The loading dialog stays up until a third-party callback such as notFirstLogin,
            // isFirstLogin, queryError or getThirdIdSuccess hides it.
            showLoadingDialog(getString(R.string.common_third_wx_logining));
            WeiXinLogin.getInstance().login(this, this);
        } else if (viewId == R.id.iv_third_wb) {
            HetLoginTrack.getInstance().track("$Login_Click_Weibo");
            showLoadingDialog(getString(R.string.common_third_sina_logining));
            weiboLogin.login(this);
        } else if (viewId == R.id.iv_third_qq) {
            HetLoginTrack.getInstance().track("$Login_Click_QQ");
            showLoadingDialog(getString(R.string.common_third_qq_logining));
            qqLogin.login(this, false);
        } else if (viewId == R.id.tv_sms_send_code) {
            sendVeryCode();
        }
    }

    private void startLogin() {
        // Returns before the dialog is shown, so nothing needs hiding when a login is already
        // active.
        if (LoginApi.isLogin()) {
            return;
        }
        showLoadingDialog(this.getResources().getString(R.string.login_prompt_logining));
        if (isSmsLoginMode) {
            btnSmsLogin();
        } else {
            btnAccountLogin();
        }
    }

    private void sendVeryCode() {
        currentAccount = smsPhoneInput.getText().toString();
        // An empty number and a malformed number each get their own toast, and no code is
        // requested.
        if (TextUtils.isEmpty(currentAccount)) {
            CommonToast.showToast(mContext, this.getResources().getString(R.string.login_phone_nonnull));
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneNum(currentAccount)) {
            CommonToast.showToast(mContext, this.getResources().getString(R.string.login_phone_format_error));
            return;
        }

        // While a request or countdown is active the tap is ignored; the flag is set before the
        // request so a quick second tap cannot send again.
        if (!isCodeSending) {
            isCodeSending = true;
            mPresenter.getVeriCode(currentAccount);
        }
    }

    private void smsLogin() {

        // Switches the form to SMS mode; startLogin then sends taps to btnSmsLogin.
        if (!isSmsLoginMode) {
            isSmsLoginMode = true;
        }

        if (accountLoginLayout != null) {
            accountLoginLayout.setVisibility(View.GONE);
        }
        if (smsLoginLayout != null) {
            smsLoginLayout.setVisibility(View.VISIBLE);
        }
        if (accountLoginTab != null) {
            accountLoginTab.setTextColor(getResources().getColor(R.color.color_register_tips));
        }
        if (smsLoginTab != null) {
            smsLoginTab.setTextColor(getResources().getColor(R.color.color1));
        }

        if (accountLoginContainer != null) {
            accountLoginContainer.setVisibility(View.GONE);
        }

        // 初始化账号
        if (smsPhoneInput != null) {
            String account = SharePreferencesUtil.getString(mContext, "loginAccount");
            // The saved account is reused only if it is a valid phone number, so an email account
            // is not put into the SMS field; the text change also recolors the send-code text.
            if (!TextUtils.isEmpty(account) && HetLoginSDKStringUtils.isPhoneNum(account)) {
                smsPhoneInput.setText(account);
            } else {
                smsPhoneInput.setText(null);
            }
        }
        // 初始化验证码
        if (smsCodeInput != null) {
            // Any old code is cleared so a code from an earlier attempt is not submitted.
            smsCodeInput.setText(null);
        }
    }

    private void accountLogin() {

        // Switches back to password mode; startLogin then sends taps to btnAccountLogin.
        if (isSmsLoginMode) {
            isSmsLoginMode = false;
        }

        if (accountLoginLayout != null) {
            accountLoginLayout.setVisibility(View.VISIBLE);
        }
        if (smsLoginLayout != null) {
            smsLoginLayout.setVisibility(View.GONE);
        }
        if (accountLoginTab != null) {
            accountLoginTab.setTextColor(getResources().getColor(R.color.color1));
        }
        if (smsLoginTab != null) {
            smsLoginTab.setTextColor(getResources().getColor(R.color.color_register_tips));
        }

        if (accountLoginContainer != null) {
            accountLoginContainer.setVisibility(View.VISIBLE);
        }

        // 初始化账号
        String account = SharePreferencesUtil.getString(mContext, "loginAccount");
        // The field always shows the saved account, or is cleared when none is saved, replacing
        // whatever was typed.
        if (TextUtils.isEmpty(account)) {
            phoneInput.setText(null);
        } else {
            phoneInput.setText(account);
        }
    }

    private void btnSmsLogin() {
        if (smsCodeInput != null) {
            smsCodeInput.requestFocus();
        }
        currentAccount = smsPhoneInput.getText().toString().trim();
        String verycCodeStr = smsCodeInput.getText().toString().trim();
        // Each failed check hides the dialog that startLogin showed. Both fields empty gives one
        // combined tip; an empty number with a code fails the phone-format check next.
        if (TextUtils.isEmpty(currentAccount) && TextUtils.isEmpty(verycCodeStr)) {
            tips(getString(R.string.login_account_code_not_null));
            hideLoadingDialog();
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneNum(currentAccount)) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_format_error));
            hideLoadingDialog();
            return;
        }
        if (TextUtils.isEmpty(verycCodeStr)) {
            CommonToast.showToast(mContext, this.getResources().getString(R.string.login_verycode_nonnull));
            hideLoadingDialog();
            return;
        }

        // Reaching this point needs isPhoneNum to have passed, so isPhoneLogin ends up true.
        if (HetLoginSDKStringUtils.isPhoneNum(currentAccount)) {
            isPhoneLogin = true;
        } else {
            isPhoneLogin = false;
        }

        // The button stays disabled until loginSuccess or loginFailure turns it back on, or
        // until FastClickUtils drops the request.
        btn_login.setClickable(false);
        if (FastClickUtils.isClickAllowed()) {
            mPresenter.loginByMobilePhone(this.getResources().getString(R.string.login_prompt_logining), currentAccount, verycCodeStr);
        } else {
            hideLoadingDialog();
            btn_login.setClickable(true);
        }
    }

    private void btnAccountLogin() {
        currentAccount = phoneInput.getText().toString().trim();
        String passwordStr = passwordInput.getText().toString().trim();
        // Checks run in order: both empty, account empty, password empty, too short, then format,
        // so the user sees one tip for the first problem.
        if (TextUtils.isEmpty(currentAccount) && TextUtils.isEmpty(passwordStr)) {
            tips(getString(R.string.login_account_pwd_not_null));
            hideLoadingDialog();
            return;
        }
        if (TextUtils.isEmpty(currentAccount)) {
            tips(getString(R.string.login_account_not_null));
            hideLoadingDialog();
            return;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            tips(getString(R.string.login_input_pwd));
            hideLoadingDialog();
            return;
        }
        // Example: "abc12" fails here as too short; "abc 123" passes this check but fails the next
        // one for the space.
        if (passwordStr.length() < 6) {
            tips(getString(R.string.common_login_pwd_fail));
            hideLoadingDialog();
            return;
        }
        // Only 6 to 20 ASCII letters or digits pass, so a 21-character password or one with
        // symbols is rejected with a toast.
        if(!passwordStr.matches("[a-zA-Z0-9]{6,20}")){
            CommonToast.showToast(mContext, this.getResources().getString(R.string.login_pwd_format_error));
            hideLoadingDialog();
            return;
        }

        // The account must be a phone number or an email; the result then sets isPhoneLogin, which
        // loginSuccess turns into loginType "4" or "5".
        if (!HetLoginSDKStringUtils.isPhoneNum(currentAccount) && !HetLoginSDKStringUtils.isEmail(currentAccount)) {
            tips(getString(R.string.login_account_format_error));
            hideLoadingDialog();
            return;
        }

        if (HetLoginSDKStringUtils.isPhoneNum(currentAccount)) {
            isPhoneLogin = true;
        } else {
            isPhoneLogin = false;
        }

        // The button is re-enabled by loginSuccess or loginFailure, or right here when
        // FastClickUtils drops the tap.
        btn_login.setClickable(false);
        if (FastClickUtils.isClickAllowed()) {
            mPresenter.login(this.getResources().getString(R.string.login_prompt_logining), currentAccount, passwordStr);
        } else {
            hideLoadingDialog();
            btn_login.setClickable(true);
        }

    }

    private void setSmsRegisterRead() {
        String register = getResources().getString(R.string.login_sms_read_agree);

        SpannableString spName = new SpannableString(register);
        // Only the last four characters of the string resource form the link; for a 20-character
        // string the span covers 16 to 20 and opens UserWebViewActivity.
        spName.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserWebViewActivity.startWebViewActivity(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.common_login_link_text));
            }
        }, register.length() - 4, register.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerReadText.setText(spName);

        //很重要，点击必修设置
        registerReadText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void getPhoneRegexSuccess(String result) {
        // Only a non-empty pattern that differs from the saved one is applied, both to the static
        // validator and to preferences, so the next initParams starts with it.
        if (!TextUtils.isEmpty(result) && !result.equals(savedPhoneRegex)) {
            Validator.REGEX_MOBILE = result;
            SharePreferencesUtil.putString(mContext, "SavedPhoneRegex", result);
        }
    }

    @Override
    public void smsGetCodeSuccess(String result) {
        // Moves focus to the code field and starts a fresh 60-second countdown.
        smsCodeInput.requestFocus();

        countdownSeconds = 60;
        startCountDown();
    }

    private void startCountDown() {
        if (countDownExecutor != null) {
            // Runs the first tick at once and then one per second on the executor thread; nothing
            // is scheduled if the executor is gone.
            countDownFuture = countDownExecutor.scheduleAtFixedRate(new CountDownTask(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Ticks run on the executor thread and change the shared fields, but send all view changes to
     * the UI thread with runOnUiThread.
     */
    class CountDownTask implements Runnable {
        @Override
        public void run() {
            // Set on every tick and cleared in showResend or when a code request fails. While it
            // is true, sendVeryCode will not request another code.
            isCodeSending = true;
            // From 60, the first tick shows 59; the 60th tick shows 0, and the next one, about a
            // minute after the start, shows the resend text and cancels itself.
            if (countdownSeconds > 0) {
                countdownSeconds--;
                runOnUiThread(() -> showCountdown());
            } else if (countdownSeconds == 0) {
                runOnUiThread(() -> showResend());
                try {
                    countDownFuture.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void showCountdown() {
            // The "XX" placeholder in the string resource is replaced by the seconds left; status
            // 2 leaves the color unchanged.
            String result = getString(R.string.login_already_sent).replace("XX", String.valueOf(countdownSeconds));
            changeSendCode(2, result);
        }

        private void showResend() {
            isCodeSending = false;
            changeSendCode(2, getResources().getString(R.string.login_func_resend));
        }
    }

    @Override
    public void smsGetCodeFailure(int errorCode, String errorMsg) {
        // Clearing the flag lets the user ask for a code again at once, since no countdown was
        // started.
        isCodeSending = false;
        if (!TextUtils.isEmpty(errorMsg)) {
            tips(errorMsg);
        }
    }


    @Override
    public void thirdLoginSuccess(HetUserInfoBean hetUserInfoBean) {
        // Type "1", "2" and "3" map to the WeChat, Weibo and QQ success events; other types are
        // not tracked.
        if (hetUserInfoBean != null) {
            if ("1".equals(hetUserInfoBean.getType())) {
                HetLoginTrack.getInstance().track("$Login_Wechat_success");
            } else if ("2".equals(hetUserInfoBean.getType())) {
                HetLoginTrack.getInstance().track("$Login_Weibo_success");
            } else if ("3".equals(hetUserInfoBean.getType())) {
                HetLoginTrack.getInstance().track("$Login_QQ_success");
            }
        }

        // A new user goes on to the personal-info screen and this one stays open; otherwise it
        // returns result 201, finishes and notifies the observer, the bus and the listener.
        if (isNewUser) {
            SetPersonalInfoActivity.startSetPersonInfoActivity(mContext);
        } else {
            setResult(201);
            finish();
            LoginObserver.getInstance().notifyState(LoginState.LOGIN);
            mPresenter.mRxManage.post("login_success", hetUserInfoBean);
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().loginSuccess(hetUserInfoBean);
            }
        }
    }

    @Override
    public void thirdLoginFailure(int errorCode, String errorInfo) {
        // Shows the error and tells the global listener; the screen stays open for another
        // attempt.
        CommonToast.showToast(this, errorInfo);
        if (LoginApi.getLoginListener() != null) {
            LoginApi.getLoginListener().loginFailed(errorInfo);
        }
    }

    /**
     * Result 201 is the same code thirdLoginSuccess returns for a known user.
     */
    public void loginSuccess(String result, String extra) {
        hideLoadingDialog();
        setResult(201);
        finish();
    }

    @Override
    public void loginSuccess(HetUserInfoBean loginBean) {
        // SMS logins save the phone with loginType "6". An account with isSetPwd "0" goes to the
        // set-password screen and finishes without notifying listeners.
        if (isSmsLoginMode) {
            SharePreferencesUtil.putString(mContext, "loginAccount", currentAccount);
            SharePreferencesUtil.putString(mContext, "loginType", "6");
            if (loginBean.getIsSetPwd().equals("0")) {
                SetSmsPwdActivity.startSetSmsPwdActivity(mContext, true);
                this.finish();
            } else {
                showToast(R.string.login_success);
                setResult(RESULT_OK);
                this.finish();
                // finish has already been called, but the notifications below still run in this
                // method before it returns.
                loginBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
                LoginObserver.getInstance().notifyState(LoginState.LOGIN);
                RxManage.getInstance().post("login_success", loginBean);
                if (LoginApi.getLoginListener() != null) {
                    LoginApi.getLoginListener().loginSuccess(loginBean);
                }
                HetLoginTrack.getInstance().track("$Login_VerificationCode_success");
            }
        } else {
            showToast(R.string.login_success);
            SharePreferencesUtil.putString(mContext, "loginAccount", currentAccount);
            SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
            // Records the account and whether it was a phone ("4") or email ("5"); the
            // find-password handler reads this value.
            SharePreferencesUtil.putString(mContext, "loginType", isPhoneLogin ? "4" : "5");
            setResult(RESULT_OK);
            this.finish();
            loginBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
            LoginObserver.getInstance().notifyState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", loginBean);
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().loginSuccess(loginBean);
            }
            HetLoginTrack.getInstance().track("$Login_Password_success");
        }
        // Re-enables the button that btnSmsLogin or btnAccountLogin disabled.
        btn_login.setClickable(true);
    }

    @Override
    public void loginFailure(int errorCode, String errorInfo) {
        btn_login.setClickable(true);
        // Known codes are swapped for string resources; for this one "**" becomes the mobile or
        // email word and "##" the account, chosen by isPhoneLogin.
        if (errorCode == 100021001) {
            String message = mContext.getString(R.string.login_error_code_100021001);
            if (isPhoneLogin) {
                errorInfo = message.replace("**", getString(R.string.login_func_mobile)).replace("##", this.currentAccount);
            } else {
                errorInfo = message.replace("**", getString(R.string.login_func_email)).replace("##", this.currentAccount);
            }

        } else if (errorCode == 100021500) {
            errorInfo = mContext.getString(R.string.login_error_code_100021500);
        } else if (errorCode == 100021104) {
            errorInfo = mContext.getString(R.string.login_error_code_100021104);
        } else if (errorCode == 100021103) {
            errorInfo = mContext.getString(R.string.login_error_code_100021103);
        } else if (errorCode == 100010100) {
            errorInfo = mContext.getString(R.string.login_error_code_100010100);
        } else if (errorCode == 100021304) {
            errorInfo = getString(R.string.login_error_code_100021304);
            // For this code a running countdown is cancelled and started again from 60; with no
            // countdown started before, nothing is restarted.
            if (countDownFuture != null) {
                countDownFuture.cancel(true);
                countdownSeconds = 60;
                startCountDown();
            }
        }
        // Unknown codes keep the server text, and an empty text shows no toast.
        if (!TextUtils.isEmpty(errorInfo))
            showToast(errorInfo);
        hideLoadingDialog();
    }

    /**
     * Status 1 sets the active color, 0 the inactive color, and any other value, such as 2 from
     * the countdown, keeps the color; an empty message keeps the text.
     */
    private void changeSendCode(int status, String message) {

        if (status == 1) {
            sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        } else if (status == 0) {
            sendCodeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
        }

        if (!TextUtils.isEmpty(message)) {
            sendCodeText.setText(message);
        }
    }

    @Override
    public void notFirstLogin(HetThirdLoginInfo loginInfo) {
        hideLoadingDialog();
        if (loginInfo != null) {
            isNewUser = false;
            mPresenter.thirdLoginDirect(loginInfo);
        }
    }

    @Override
    public void queryError(int code, String msg) {
        hideLoadingDialog();
        // This code opens the bind-account screen; other errors set result 202, post "login_fail"
        // and tell the listener, toasting only when the message contains the not-installed text.
        if (code == 100010112) {
            BindAccountActivity.startBindAccountActivity(this, 7);
        } else {
            if (msg != null && msg.contains(getString(R.string.not_installed))) {
                CommonToast.showLongToast(mContext, msg);
            }

            this.setResult(202);
            mPresenter.mRxManage.post("login_fail", msg);

            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().loginFailed(msg);
            }
        }
    }

    @Override
    public void isFirstLogin(HetThirdLoginInfo loginInfo) {
        hideLoadingDialog();
        if (loginInfo != null) {
            isNewUser = true;
        }
        BindAccountActivity.startBindAccountActivity(this, 7, loginInfo);
        closeActivity();
    }

    @Override
    public void getThirdIdSuccess(String thirdId, String type) {
        hideLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        qqLogin.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HetLoginTrack.getInstance().track("$Login_View");
    }

    @Override
    protected void onDestroy() {
        if (countDownExecutor != null) {
            countDownExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    protected void setTopBarBgWhite() {
        CommonTopBar tophead = this.tophead;
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");

            // The top bar hides if either the intent extra or the preference asks for it;
            // INVISIBLE keeps its space in the layout.
            boolean hideByIntent = getIntent().getBooleanExtra("isHideTopBar", false);
            boolean hideByPreference = SharePreferencesUtil.getBoolean(this, "isHideTopBar");
            if (hideByIntent || hideByPreference) {
                tophead.clearLeftButton();
                tophead.setVisibility(View.INVISIBLE);
            } else {
                tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        if (!isFinishing()) {
            hideLoadingDialog();
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressDisabled) {
            return;
        }

        super.onBackPressed();
    }
}
