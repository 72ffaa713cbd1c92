/*
 * Runs the sign-in screen, which supports account and password, phone number and SMS code, and
 * WeChat, Weibo or QQ authorization. initView binds the views and shapes the form from stored
 * preferences, and initParams then builds the third-party handlers and the countdown executor,
 * prefills the account and loads the phone regex. onClick sends taps to the form validators or the
 * third-party logins, and LoginPresenter reports back through the ILoginView callbacks. Those
 * callbacks store the account and login type, announce success through LoginObserver, RxManage and
 * the LoginApi listener, set a result and finish. isSmsLoginFlag, mAccount, isMobileAccount,
 * isWaiting and mLessTime carry state between the clicks and the callbacks.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.calsalio.basic.utils.ToastUtil;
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
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 登录
 */
public class HetLoginActivity
        extends BaseHetLoginSDKActivity<LoginPresenter, LoginApi>
        implements LoginContract.ILoginView, IHetThirdLogin {

    /**
     * Used both as the log tag and as the Bundle key under which launchers pass the account to
     * prefill, which initParams reads back.
     */
    public static final String TAG = HetLoginActivity.class.getSimpleName();
    public static final String HET_LOGIN_EXIT = "hetLoginExit";

    private CheckBox cbShowpassword;
    private CommonEditText mEdtInputPhoneLogin;
    private CommonEditText mEdtInputPassLogin;
    private CommonEditText edtInputPhoneLogin;
    private CommonEditText edtInputCodeLogin;
    private TextView mTvRegister;
    private TextView mTvFindpass;
    private Button mBtnLogin;
    private ImageView mIvThirdImageQQ;
    private ImageView mIvThirdImageWx;
    private ImageView mIvThirdImageWb;
    private LinearLayout llAccountLogin;
    private LinearLayout llSmsLogin;
    private LinearLayout llAccountSmsLoginTitle;
    private TextView tvLoginTitle;

    private boolean isSupportPhone;
    private boolean isSupportEmail;
    private boolean isSupportSmsLogin;
    /**
     * Set by the validators just before a request so that loginSuccess picks login type "4" or "5"
     * and loginFailure picks the mobile or email wording for the account-not-found message.
     */
    private boolean isMobileAccount = true;
    /**
     * Temporary holder for the password cursor position while the input type is swapped.
     */
    private int mCurrentCursorIndex;
    /**
     * Regex loaded from preferences at start; getPhoneRegexSuccess compares the server's regex
     * with it to skip rewriting an unchanged value.
     */
    private String mSavedPhoneRegex;
    //短信登录
    private TextView tvAccountLogin;
    private TextView tvSmsLogin;
    private TextView mTvSendCode;
    private TextView tvSmsRegisterRead;
    /**
     * Last account read from whichever form was used, kept so the success and failure callbacks
     * can store it or insert it into messages.
     */
    private String mAccount;//登录账号
    /**
     * Handle of the running countdown task, cancelled when the countdown reaches zero or restarted
     * by loginFailure; it stays null until the first code request succeeds.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Single-thread scheduler created once in initParams and shut down in onDestroy, so countdown
     * ticks run off the UI thread.
     */
    private ScheduledExecutorService mCountDownService;
    /**
     * True from the moment a code request is sent until the request fails, the server asks for a
     * retry, or the countdown ends; sendVeryCode sends nothing while it is true.
     */
    private boolean isWaiting;//判断是否正在等待验证码

    private View mThirdLineOne;
    private View mThirdLineTwo;

    /**
     * Static, so it is shared by every instance; isFirstLogin and notFirstLogin set it, and
     * thirdLoginSuccess reads it to choose between the personal-info screen and finishing.
     */
    public static boolean isFirstThirdLogin = false; //第一次通过第三方登录
    private ThirdPlatformKey mThirdKeyConstant;

    //新浪授权范围
    public static final String SCOPE =
            "email," +
                    "direct_messages_read," +
                    "direct_messages_write," +
                    "friendships_groups_read," +
                    "friendships_groups_write," +
                    "statuses_to_me_read," +
                    "follow_app_official_microblog," +
                    "invitation_write";

    /**
     * 新浪第三方授权信息
     */
    private AuthInfo mSinaAuthInfo;
    /**
     * 新浪认证对象
     */
    private SsoHandler mSinaSsoHandler;
    /**
     * 新浪登录
     */
    private SinaWeiboLogin mSinaLogin;
    /**
     * QQ登录
     */
    private QQLogin mQQLogin;
    /**
     * Container with the register and find-password links, shown only on the account form.
     */
    private RelativeLayout rlRegister;
    /**
     * 三方平台图标容器
     */
    private RelativeLayout mLlThirdlogin;

    /**
     * Chooses which form startLogin validates and which branch loginSuccess takes; accountLogin
     * and smsLogin toggle it.
     */
    protected boolean isSmsLoginFlag = false; //是否是短信登录


    //判断是否微信登录
    private boolean isWXLogin = false;


    /**
     * 三方平台可用的集合容器
     */
    private List<View> mThridViews = new ArrayList<>(3);

    //注册找回密码的跳转索引
    private int reg_index = 1;
    /**
     * The indices passed to HetRegisterFindPwdActivity are 1 or 2 for register and 3 or 4 for
     * find-password; initView picks them from the supported account types, and the find-password
     * tap may raise this one to 4.
     */
    private int find_index = 3;
    //短信验证剩余时间
    private int mLessTime = 120;

    /**
     * Read from the "noBackPress" extra in initParams; when true, onBackPressed ignores the back
     * key.
     */
    protected boolean mNoBackPress;

    /**
     * Launches with only the account extra and CLEAR_TOP, so an existing instance on the stack is
     * reused; unlike the overload below it neither records sContext nor sets the top-bar and
     * back-key extras.
     */
    public static void startHetLoginActivity(Context context, String account) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG, account);
        Intent intent = new Intent(context, HetLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动登录页
     *
     * @param context    上下文
     * @param account    默认填入的account 若无 可传null
     * @param hideTopBar 是否隐藏标题栏
     * @param hideBack   是否屏蔽back键
     */
    public static void startHetLoginActivity(Context context, String account,
                                             boolean hideTopBar, boolean hideBack) {
        // Records the launching context so getActivityContext can return it later.
        sContext = context;
        Bundle bundle = new Bundle();
        bundle.putString(TAG, account);
        Intent intent = new Intent(context, HetLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        // Read by setTopBarBgWhite, which hides the top bar when either this extra or the
        // "isHideTopBar" preference is true.
        intent.putExtra("isHideTopBar", hideTopBar);
        intent.putExtra("noBackPress", hideBack);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view tracking event each time the screen comes to the foreground.
        HetLoginTrack.getInstance().onEvent("$Login_View");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownService != null) {
            // shutdownNow stops the repeating countdown task, so no tick calls runOnUiThread after
            // the activity is gone.
            mCountDownService.shutdownNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls, such as the top-bar extra check, read
        // its extras instead of those of the first launch.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both third-party SDKs return their authorization result through this activity, so the
        // result is handed to each of them; the Sina handler is the same object given to
        // SinaWeiboLogin in initParams.
        super.onActivityResult(requestCode, resultCode, data);
        //qq授权回调
        mQQLogin.onActivityResult(requestCode, resultCode, data);
        //新浪授权回调
        if (mSinaSsoHandler != null) {
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id to the registered click targets; the third-party branches show a
        // loading dialog first, which the presenter callbacks later hide.
        int i = v.getId();
        if (i == R.id.btn_login) {
            startLogin();

        } else if (i == R.id.tv_register) {
            HetLoginTrack.getInstance().onEvent("$Login_Click_Register");
            HetRegisterFindPwdActivity.startRegisterFindPwdActivity(mContext, reg_index);

        } else if (i == R.id.tv_findpass) {
            //当前账号登录方式
            String type = SharePreferencesUtil.getString(mContext, "loginType");
            // The stored loginType is "5" after a password login with an email account (see
            // loginSuccess), so in that case the find-password screen opens in index 4 instead of
            // the default 3. Nothing here sets it back to 3.
            if (type != null) {
                //账号邮箱登录
                if (type.contains("5")) {
                    find_index = 4;
                }
            }
            HetRegisterFindPwdActivity.startRegisterFindPwdActivity(this, find_index);

        } else if (i == R.id.tv_title_account_login) {
            HetLoginTrack.getInstance().onEvent("$Login_Click_Password_code");
            accountLogin();

        } else if (i == R.id.tv_title_sms_login) {
            HetLoginTrack.getInstance().onEvent("$Login_Click_Verification_code");
            smsLogin();

        } else if (i == R.id.iv_third_wx) {
            HetLoginTrack.getInstance().onEvent("$Login_Click_Wechat");
            showLoadingDialog(getString(R.string.common_third_wx_logining));
            //微信登录
            com.calsalio.thirdlogin.WeiXinLogin.getInstance().login(this, this);

        } else if (i == R.id.iv_third_wb) {
            HetLoginTrack.getInstance().onEvent("$Login_Click_Weibo");
            showLoadingDialog(getString(R.string.common_third_sina_logining));
            mSinaLogin.login(this);

        } else if (i == R.id.iv_third_qq) {
            HetLoginTrack.getInstance().onEvent("$Login_Click_QQ");

            showLoadingDialog(getString(R.string.common_third_qq_logining));
            // The QQ result also comes back through onActivityResult, which forwards it to
            // mQQLogin.
            mQQLogin.login(this, false);

        } else if (i == R.id.tv_sms_send_code) {
            sendVeryCode();

        }
    }

    @Override
    public void finish() {
        // Guarded so that repeated calls, for example a success callback arriving after the back
        // button, hide the dialog and finish only once.
        if(!isFinishing()){
            hideLoadingDialog();
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mNoBackPress) {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        // Returns the layout resource that the base class inflates before initView looks up the
        // views below.
        return R.layout.activity_login_main;
    }

    @Override
    public void initParams() {
        // Reads the platform keys used to build the Sina AuthInfo.
        mThirdKeyConstant = ThirdPlatformKey.getInstance();
        // The same SsoHandler is given to SinaWeiboLogin and kept here, so authorizeCallBack in
        // onActivityResult reaches the handler that started the authorization.
        mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(), mThirdKeyConstant.getSinaDirectUrl(), SCOPE);
        mSinaSsoHandler = new SsoHandler((Activity) mContext, mSinaAuthInfo);
        mSinaLogin = new SinaWeiboLogin(this, "");
        mQQLogin = new QQLogin(this);
        mSinaLogin.setSsoHandler(mSinaSsoHandler);

        // Created only if absent, so a second initParams call reuses the existing scheduler.
        if (mCountDownService == null) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }

        // The account extra prefills the password-form field and needs initView to have assigned
        // mEdtInputPhoneLogin already. Because this runs after initView's saved-account prefill, a
        // non-empty extra replaces the stored account.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String account = bundle.getString(TAG);
                if (!TextUtils.isEmpty(account)) {
                    mEdtInputPhoneLogin.setText(account);
                }
            }
            mNoBackPress = intent.getBooleanExtra("noBackPress", false);
        }

        // A regex saved from an earlier run is applied globally at once, so phone checks work
        // before checkPhone returns; getPhoneRegexSuccess later replaces it if the server sends a
        // different one.
        mSavedPhoneRegex = SharePreferencesUtil.getString(mContext, "SavedPhoneRegex");
        if (!TextUtils.isEmpty(mSavedPhoneRegex)) {
            //赋值正则表达式
            Validator.REGEX_MOBILE = mSavedPhoneRegex;
        }
        mPresenter.checkPhone();
    }

    @Override
    public void initView() {
        // Every view lookup below must finish before initParams and the helper methods touch these
        // fields.
        super.initView();
        //设置顶部状态栏
        setTopBarBgWhite();

        mEdtInputPhoneLogin = (CommonEditText) findViewById(R.id.edt_input_phone_login);
        mEdtInputPassLogin = (CommonEditText) findViewById(R.id.edt_input_pass_login);

        edtInputPhoneLogin = (CommonEditText) findViewById(R.id.et_sms_register_account);
        edtInputCodeLogin = (CommonEditText) findViewById(R.id.et_sms_very_code);

        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvFindpass = (TextView) findViewById(R.id.tv_findpass);
        tvLoginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        tvAccountLogin = (TextView) findViewById(R.id.tv_title_account_login);
        tvSmsLogin = (TextView) findViewById(R.id.tv_title_sms_login);
        mTvSendCode = (TextView) findViewById(R.id.tv_sms_send_code);
        tvSmsRegisterRead = (TextView) findViewById(R.id.tvSmsRegisterRead);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        llSmsLogin = (LinearLayout) findViewById(R.id.ll_sms_login);
        llAccountLogin = (LinearLayout) findViewById(R.id.ll_account_login);
        llAccountSmsLoginTitle = (LinearLayout) findViewById(R.id.ll_account_ams_login_title);

        // Uses findView, the base-class lookup, unlike the findViewById calls around it.
        mLlThirdlogin = (RelativeLayout) findView(R.id.rl_third_login);
        rlRegister = (RelativeLayout) findViewById(R.id.rl_account_login);

        mIvThirdImageQQ = (ImageView) findViewById(R.id.iv_third_qq);
        mIvThirdImageWx = (ImageView) findViewById(R.id.iv_third_wx);
        mIvThirdImageWb = (ImageView) findViewById(R.id.iv_third_wb);
        mThirdLineOne = findViewById(R.id.v_third_line_one);
        mThirdLineTwo = findViewById(R.id.v_third_line_two);

        cbShowpassword = (CheckBox) findViewById(R.id.cb_showpassword);

        //设置展示密码监听
        cbShowpassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The caret position is saved before the change and restored after it; for example a
            // caret after the third character stays after the third character.
            mCurrentCursorIndex = mEdtInputPassLogin.getSelectionStart();
            if (isChecked) {
                mEdtInputPassLogin.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mEdtInputPassLogin.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            mEdtInputPassLogin.setSelection(mCurrentCursorIndex);
        });

        // All these views go to onClick, which tells them apart by id.
        setOnClickListener(mTvFindpass, mTvRegister, mBtnLogin,
                mIvThirdImageQQ, mIvThirdImageWx, mIvThirdImageWb, tvSmsLogin, tvAccountLogin, mTvSendCode);

        // Preferences decide which account types the field accepts. With both phone and email it
        // shows the combined hint and keeps free text input; with phone only it forces phone
        // input; with email only it switches both indices to 2 and 4. With neither it falls back
        // to the phone setup.
        isSupportPhone = SharePreferencesUtil.getBoolean(HetLoginActivity.this,
                "userPhone");
        isSupportEmail = SharePreferencesUtil.getBoolean(HetLoginActivity.this,
                "userEmail");
        if (isSupportPhone && isSupportEmail) {
            mEdtInputPhoneLogin.setHint(mContext.getResources().getString(R.string.login_input_phone_email));
            this.reg_index = 1;
            this.find_index = 3;
        } else if (isSupportPhone) {
            mEdtInputPhoneLogin.setHint(mContext.getResources().getString(R.string.login_input_phone));
            mEdtInputPhoneLogin.setInputType(InputType.TYPE_CLASS_PHONE);
            this.reg_index = 1;
            this.find_index = 3;
        } else if (isSupportEmail) {
            mEdtInputPhoneLogin.setHint(mContext.getResources().getString(R.string.login_input_email));
            this.reg_index = 2;
            this.find_index = 4;
        } else {
            mEdtInputPhoneLogin.setHint(mContext.getResources().getString(R.string.login_input_phone));
            mEdtInputPhoneLogin.setInputType(InputType.TYPE_CLASS_PHONE);
            this.reg_index = 1;
            this.find_index = 3;
        }
        //设置成上次成功登录的账号
        if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "loginAccount"))) {
            mEdtInputPhoneLogin.setText(SharePreferencesUtil.getString(mContext, "loginAccount"));
        }
        //第三方登录检查配置
        if (SharePreferencesUtil.getBoolean(HetLoginActivity.this, "useThirdAccount")) {
            mLlThirdlogin.setVisibility(View.VISIBLE);
        } else {
            mLlThirdlogin.setVisibility(View.GONE);
        }

        isSupportSmsLogin();//是否支持短信登录

        initThirdLoginView();

        setSmsRegisterRead();

        // Asks the user manager to load the stored users; the screen does not use the result here.
        HetUserManager.getInstance().queryAllUsers();
    }

    //初始化三方平台登录的UI
    private void initThirdLoginView() {
        //判断开启第三方登录平台
        List<Object> list = new ArrayList<>();
        WXShareModel wxModel = HetShareDBHelper.select(mContext, WXShareModel.class);
        SinaShareModel sinaModel = HetShareDBHelper.select(mContext, SinaShareModel.class);
        QQShareModel qqModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        // Each platform's stored share model says whether its login is on; QQ uses its own flag
        // method.
        if (wxModel.isDoLogin()) {
            list.add(wxModel);
        }
        if (sinaModel.isDoLogin()) {
            list.add(sinaModel);
        }
        if (qqModel.isDoQQLogin()) {
            list.add(qqModel);
        }
        // Two platforms enabled: one is off, so only its icon and one divider are hidden. A
        // missing QQ or WeChat hides divider one and a missing Weibo hides divider two; for
        // example WeChat and QQ on leaves Weibo and divider two hidden.
        if (list.size() == 2) {
            if (!qqModel.isDoQQLogin()) {
                //去掉QQ，显示微信、微博
                mIvThirdImageQQ.setVisibility(View.GONE);
                mThirdLineOne.setVisibility(View.GONE);
            } else {
                if (!wxModel.isDoLogin()) {
                    //QQ、微博再去掉微信
                    mIvThirdImageWx.setVisibility(View.GONE);
                    mThirdLineOne.setVisibility(View.GONE);
                } else {
                    //去掉微博，则微信、QQ
                    if (!sinaModel.isDoLogin()) {
                        mIvThirdImageWb.setVisibility(View.GONE);
                        mThirdLineTwo.setVisibility(View.GONE);
                    }
                }
            }
        } else if (list.size() == 1) {
            //QQ、微信、微博
            if (qqModel.isDoQQLogin()) {
                //图标设置显示QQ
                mIvThirdImageWx.setVisibility(View.GONE);
                mIvThirdImageWb.setVisibility(View.GONE);
                mThirdLineOne.setVisibility(View.GONE);
                mThirdLineTwo.setVisibility(View.GONE);
            } else {
                if (wxModel.isDoLogin()) {
                    //图标设置显示微信
                    mIvThirdImageQQ.setVisibility(View.GONE);
                    mIvThirdImageWb.setVisibility(View.GONE);
                    mThirdLineOne.setVisibility(View.GONE);
                    mThirdLineTwo.setVisibility(View.GONE);

                } else {
                    if (sinaModel.isDoLogin()) {
                        //图标设置显示微博
                        mIvThirdImageQQ.setVisibility(View.GONE);
                        mIvThirdImageWx.setVisibility(View.GONE);
                        mThirdLineOne.setVisibility(View.GONE);
                        mThirdLineTwo.setVisibility(View.GONE);
                    }
                }
            }
        } else if (list.size() == 0) {
            mLlThirdlogin.setVisibility(View.GONE);

        }
    }

    //是否支持短信登录
    private void isSupportSmsLogin() {
        // Whether SMS login is offered decides only which title appears, the single title or the
        // account/SMS tab pair; in both cases the password form is the one shown first.
        isSupportSmsLogin = SharePreferencesUtil.getBoolean(this,
                "userAccountAndSmsCode");
        if (isSupportSmsLogin) {
            if (tvLoginTitle != null) {
                tvLoginTitle.setVisibility(View.GONE);
            }
            if (llAccountSmsLoginTitle != null) {
                llAccountSmsLoginTitle.setVisibility(View.VISIBLE);
            }
            if (llSmsLogin != null) {
                //默认账号密码登录
                llSmsLogin.setVisibility(View.GONE);
            }
            if (llAccountLogin != null) {
                llAccountLogin.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvLoginTitle != null) {
                tvLoginTitle.setVisibility(View.VISIBLE);
            }
            if (llAccountSmsLoginTitle != null) {
                llAccountSmsLoginTitle.setVisibility(View.GONE);
            }
            if (llSmsLogin != null) {
                //默认账号密码登录
                llSmsLogin.setVisibility(View.GONE);
            }
            if (llAccountLogin != null) {
                llAccountLogin.setVisibility(View.VISIBLE);
            }
        }
        // Recolours the send-code link as the SMS phone field changes; it uses the enabled colour
        // only while the text is a valid phone number, and the empty format leaves the link's text
        // unchanged.
        edtInputPhoneLogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mAccount = edtInputPhoneLogin.getText().toString();
                if (HetLoginSDKStringUtils.isPhoneNum(String.valueOf(mAccount))) {// 是手机号码
                    changeSendCode(1, "");
                } else {// 不是手机号码
                    changeSendCode(0, "");
                }
            }
        });


    }

    //登录标题栏的选项
    private void accountLogin() {
        // Switches to the password form: highlights its tab, shows the register row and prefills
        // the last successful account, or clears the field when none is stored.
        if (isSmsLoginFlag) {
            isSmsLoginFlag = false;
        }
        if (llAccountLogin != null) {
            llAccountLogin.setVisibility(View.VISIBLE);
        }
        if (llSmsLogin != null) {
            llSmsLogin.setVisibility(View.GONE);
        }
        if (tvAccountLogin != null) {
            tvAccountLogin.setTextColor(getResources().getColor(R.color.color1));
        }
        if (tvSmsLogin != null) {
            tvSmsLogin.setTextColor(getResources().getColor(R.color.color_register_tips));
        }
        if (rlRegister != null) {
            rlRegister.setVisibility(View.VISIBLE);
        }
        String phone = SharePreferencesUtil.getString(mContext, "loginAccount");
        if (TextUtils.isEmpty(phone)) {
            mEdtInputPhoneLogin.setText(null);
        } else {
            mEdtInputPhoneLogin.setText(phone);
        }
    }

    //登录标题栏的选项
    private void smsLogin() {
        // Switches to the SMS form. The stored account is prefilled only if it is a valid phone
        // number, because an email stored after a password login can't receive a code. The code
        // field is always cleared.
        if (!isSmsLoginFlag) {
            isSmsLoginFlag = true;
        }
        if (llAccountLogin != null) {
            llAccountLogin.setVisibility(View.GONE);
        }
        if (llSmsLogin != null) {
            llSmsLogin.setVisibility(View.VISIBLE);
        }
        if (tvAccountLogin != null) {
            tvAccountLogin.setTextColor(getResources().getColor(R.color.color_register_tips));
        }
        if (tvSmsLogin != null) {
            tvSmsLogin.setTextColor(getResources().getColor(R.color.color1));
        }
        if (rlRegister != null) {
            rlRegister.setVisibility(View.GONE);
        }
        if (edtInputPhoneLogin != null) {
            String phone = SharePreferencesUtil.getString(mContext, "loginAccount");
            if (!TextUtils.isEmpty(phone) && HetLoginSDKStringUtils.isPhoneNum(phone)) {
                edtInputPhoneLogin.setText(phone);
            } else {
                edtInputPhoneLogin.setText(null);
            }
        }
        if (edtInputCodeLogin != null) {
            edtInputCodeLogin.setText(null);
        }
    }

    /**
     * 开始登录
     */
    private void startLogin() {
        // The dialog is shown before validation, so every early return below must hide it again.
        showLoadingDialog(getResources().getString(R.string.login_prompt_logining));
        if (isSmsLoginFlag) {
            btnSmsLogin();
        } else {
            btnAccountLogin();
        }
    }

    /**
     * 账号密码登录
     */
    private void btnAccountLogin() {
        // Checks run in order: both fields empty, account empty, password empty, password under 6
        // characters, password not 6 to 20 letters or digits, account neither phone nor email. For
        // example "abc12" stops at the length check and "abc123!" at the character check.
        mAccount = mEdtInputPhoneLogin.getText().toString().trim();
        String pwd = mEdtInputPassLogin.getText().toString().trim();
        //输入不要为空
        if (TextUtils.isEmpty(mAccount) && TextUtils.isEmpty(pwd)) {
            tips(getString(R.string.login_account_pwd_not_null));
            hideLoadingDialog();
            return;
        } else if (TextUtils.isEmpty(mAccount)) {
            tips(getString(R.string.login_account_not_null));
            hideLoadingDialog();
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            tips(getString(R.string.login_input_pwd));
            hideLoadingDialog();
            return;
        } else if (pwd.length() < 6) {
            tips(getString(R.string.common_login_pwd_fail));
            hideLoadingDialog();
            return;
        }
        if (!pwd.matches("[a-zA-Z0-9]{6,20}")) {
            CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_pwd_format_error));
            hideLoadingDialog();
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneNum(mAccount) && !HetLoginSDKStringUtils.isEmail(mAccount)) {
            tips(getString(R.string.login_account_format_error));
            hideLoadingDialog();
            return;
        }
        //手机或邮箱
        if (HetLoginSDKStringUtils.isPhoneNum(mAccount)) {
            isMobileAccount = true;
        } else {
            isMobileAccount = false;
        }

        // The request is sent only if FastClickUtils allows this click; a click that comes too
        // soon shows a warning and hides the dialog.
        if (FastClickUtils.isClickAllowed()) {
            mPresenter.login(getResources().getString(R.string.login_prompt_logining), mAccount, pwd);
        } else {
            tips(getString(R.string.login_click_frequently));
            hideLoadingDialog();
        }

    }

    /**
     * 短信登录
     */
    private void btnSmsLogin() {
        if (edtInputCodeLogin != null) {
            // Focus moves to the code field first, so any error toast shows with the cursor there.
            edtInputCodeLogin.requestFocus();
        }
        mAccount = edtInputPhoneLogin.getText().toString().trim();
        String pwd = edtInputCodeLogin.getText().toString().trim();
        // With an empty account and a filled code, this check passes and the phone-number check
        // below rejects the empty account instead.
        if (TextUtils.isEmpty(mAccount) && TextUtils.isEmpty(pwd)) {
            tips(getString(R.string.login_account_code_not_null));
            hideLoadingDialog();
            return;
        }
        // 非法手机号的处理
        boolean isPhoneFlag = HetLoginSDKStringUtils.isPhoneNum(mAccount);
        if (!isPhoneFlag) {
            CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_phone_format_error));
            hideLoadingDialog();
            return;
        }
        if (isPhoneFlag && TextUtils.isEmpty(pwd)) {
            CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
            hideLoadingDialog();
            return;
        }

        if (HetLoginSDKStringUtils.isPhoneNum(mAccount)) {
            isMobileAccount = true;
        } else {
            isMobileAccount = false;
        }
        if (FastClickUtils.isClickAllowed()) {
            mPresenter.loginByMobilePhone(getResources().getString(R.string.login_prompt_logining), mAccount, pwd);
        } else {
            tips(getString(R.string.login_click_frequently));
            hideLoadingDialog();
        }

    }

    /**
     * 发送验证码
     */
    private void sendVeryCode() {
        // Unlike the login validators, the number is not trimmed before the checks and the
        // request.
        mAccount = edtInputPhoneLogin.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {
            CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_phone_nonnull));
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneNum(mAccount)) {
            CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        // While a code request or countdown is running, a second tap is ignored silently and no
        // request is sent.
        if (!isWaiting) {
            isWaiting = true;
            // getVeriCode reports through smsGetCodeSuccess, which starts the countdown, or
            // through smsGetCodeFailure, which clears isWaiting.
            mPresenter.getVeriCode(mAccount);
        }

    }

    /**
     * isEnable 1 uses the enabled colour and 0 the unusable colour; any other value, such as the 2
     * used by the countdown, keeps the colour and only replaces the text. An empty format leaves
     * the text as it is.
     */
    private void changeSendCode(int isEnable, String format) {
        if (isEnable == 1) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        } else if (isEnable == 0) {
            mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
        }
        if (!TextUtils.isEmpty(format)) {
            mTvSendCode.setText(format);
        }
    }

    /**
     * 验证码倒计时任务
     */
    class CountDownTimeRunnable implements Runnable {

        /**
         * Runs once per second on the executor thread: each tick takes one second off mLessTime
         * and posts the new label to the UI thread. When zero is reached it posts the resend
         * label, clears isWaiting on the UI thread and cancels its own future.
         */
        @Override
        public void run() {
            isWaiting = true;
            if (mLessTime > 0) {
                mLessTime--;
               runOnUiThread(() -> {
                   String temp = getString(R.string.login_already_sent);
                   // The string resource holds the placeholder XX, which is replaced with the
                   // seconds left; for example 119 after the first tick.
                   temp = temp.replace("XX", String.valueOf(mLessTime));
                   changeSendCode(2, temp);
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
     * 开始计时
     */
    private void startCountDown() {
        // Initial delay 0 and period 1 second, so the first tick runs at once and the label shows
        // 119 right after a request with mLessTime at 120. Each call schedules a new task, so
        // callers cancel the old future first.
        if (mCountDownService != null) {
            scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 短信注册登录须知
     */
    private void setSmsRegisterRead() {
        //当前字符串
        String source = getResources().getString(R.string.login_sms_read_agree);
        // Makes the last four characters of the notice a clickable link that opens the
        // user-agreement web page; the resource string must be at least four characters long or
        // setSpan rejects the range.
        SpannableString spannableString = new SpannableString(source);
        //创建点击点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserWebViewActivity.startWebViewActivity(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置显示颜色
                ds.setColor(mContext.getResources().getColor(R.color.common_login_link_text));
            }
        };
        //设置点击链接
        spannableString.setSpan(clickableSpan, source.length() - 4, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSmsRegisterRead.setText(spannableString);
        //绑定点击处理
        tvSmsRegisterRead.setMovementMethod(LinkMovementMethod.getInstance());
    }

        /**
         * Finishes with result code 201, the same code used for a returning third-party login,
         * without storing the account or broadcasting.
         */
        public void loginSuccess(String token, String openid) {
        hideLoadingDialog();
        setResult(201);
        finish();
    }


    @Override
    public void loginFailure(int errorCode, String msg) {
        // Replaces the server message with a local string for known error codes; any other code
        // keeps the server's message. For the first code the template's "**" becomes the mobile or
        // email word, chosen by isMobileAccount, and "##" becomes the account typed.
        if (errorCode == 100021001) {
            String func_not_exist = mContext.getString(R.string.login_error_code_100021001);
            if (isMobileAccount) {
                func_not_exist = func_not_exist.replace("**", getString(R.string.login_func_mobile))
                        .replace("##", mAccount);
            } else {
                func_not_exist = func_not_exist.replace("**", getString(R.string.login_func_email))
                        .replace("##", mAccount);
            }
            msg = func_not_exist;
        } else if (errorCode == 100021500) {
            msg = mContext.getString(R.string.login_error_code_100021500);
        } else if (errorCode == 100021104) {
            msg = mContext.getString(R.string.login_error_code_100021104);
        } else if (errorCode == 100021103) {
            msg = mContext.getString(R.string.login_error_code_100021103);
        } else if (errorCode == 100010100) {
            msg = mContext.getString(R.string.login_error_code_100010100);
        } else if (errorCode == 100021304) {
            msg = getString(R.string.login_error_code_100021304);
            // For this code the countdown restarts at 120 seconds, but only when a countdown was
            // started earlier in this activity.
            if (scheduledFuture != null) {
                // 取消当前计时
                scheduledFuture.cancel(true);
                // 重新设置计时时间
                mLessTime = 120;
                //开始启动发送验证码的线程
                startCountDown();
            }
        }

        // An empty message shows no toast, but the loading dialog is still hidden.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        hideLoadingDialog();
    }

    @Override
    public void getThirdIdSuccess(String openId, String thirdAppId) {
        hideLoadingDialog();
    }

    @Override
    public void getPhoneRegexSuccess(String phoneRegex) {
        // The new regex replaces Validator.REGEX_MOBILE for the whole process and is stored, so
        // the next launch applies it at once in initParams.
        if (!TextUtils.isEmpty(phoneRegex)) {
            if (!phoneRegex.equals(mSavedPhoneRegex)) {
                //赋值正则表达式
                Validator.REGEX_MOBILE = phoneRegex;
                SharePreferencesUtil.putString(mContext, "SavedPhoneRegex", phoneRegex);
            }
        }
    }

    @Override
    public void isFirstLogin(HetThirdLoginInfo loginInfo) {
        hideLoadingDialog();
        if (loginInfo != null) {
            // A first-time third-party user is sent to BindAccountActivity with index 7 and this
            // screen closes; the static flag stays set for the later thirdLoginSuccess callback.
            isFirstThirdLogin = true;
        }
        BindAccountActivity.startBindAccountActivity(this, 7, loginInfo);
        closeActivity();
    }

    @Override
    public void notFirstLogin(HetThirdLoginInfo loginInfo) {
        hideLoadingDialog();

        if (loginInfo != null) {
            //非第一次登录,直接走三方登录
            isFirstThirdLogin = false;
            // The user already has an account here, so the presenter signs in directly and reports
            // through thirdLoginSuccess.
            mPresenter.thirdLoginDirect(loginInfo);
        }
    }

    @Override
    public void thirdLoginFailure(int errorCode, String msg) {
        // Shows the error and passes it to the global listener; the loading dialog is not hidden
        // here.
        CommonToast.showErrorToast(this, msg);
        if (LoginApi.getLoginListener() != null) {
            LoginApi.getLoginListener().loginFailed(msg);
        }
    }


    @Override
    public void loginSuccess(HetUserInfoBean hetUserInfoBean) {
        // For an SMS login the account and login type "6" are stored first. An account with
        // isSetPwd "0" is sent to SetSmsPwdActivity, and this screen finishes without setting a
        // result or broadcasting; otherwise it follows the same success path as a password login.
        if (isSmsLoginFlag) {
            SharePreferencesUtil.putString(mContext, "loginAccount", mAccount);
            //短信登录
            SharePreferencesUtil.putString(mContext, "loginType", "6");
            if (hetUserInfoBean.getIsSetPwd().equals("0")) {
                //未设置过密码，进入设置短信密码界面
                SetSmsPwdActivity.startSetSmsPwdActivity(mContext, true);
                finish();
            } else {
                showToast(R.string.login_success);
                setResult(RESULT_OK);
                finish();
                // The first-login flag from TokenManager is copied onto the bean before it is
                // broadcast to observers and the listener.
                hetUserInfoBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
                //广播登录成功
                LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                RxManage.getInstance().post("login_success", hetUserInfoBean);
                if (LoginApi.getLoginListener() != null) {
                    LoginApi.getLoginListener().loginSuccess(hetUserInfoBean);
                }
                //统计
                HetLoginTrack.getInstance().onEvent("$Login_VerificationCode_success");
            }
        } else {
            showToast(R.string.login_success);
            SharePreferencesUtil.putString(mContext, "loginAccount", mAccount);
            SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
            // Login type "4" marks a phone account and "5" an email account; the find-password tap
            // reads the "5" later.
            SharePreferencesUtil.putString(mContext, "loginType", isMobileAccount ? "4" : "5");
            setResult(RESULT_OK);
            finish();
            hetUserInfoBean.setFirstLogin(TokenManager.getInstance().isFistLogin());
            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", hetUserInfoBean);
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().loginSuccess(hetUserInfoBean);
            }
            HetLoginTrack.getInstance().onEvent("$Login_Password_success");
        }
    }

    @Override
    public void thirdLoginSuccess(HetUserInfoBean hetUserInfoBean) {
        if (hetUserInfoBean != null) {
            // The user type only chooses the tracking event; values other than "1", "2" and "3"
            // send none.
            String type = hetUserInfoBean.getType();
            if ("1".equals(type)) {
                //微信登录
                HetLoginTrack.getInstance().onEvent("$Login_Wechat_success");
            } else if ("2".equals(type)) {
                //微博登录
                HetLoginTrack.getInstance().onEvent("$Login_Weibo_success");
            } else if ("3".equals(type)) {
                //qq
                HetLoginTrack.getInstance().onEvent("$Login_QQ_success");
            }
        }
        // When isFirstLogin set the static flag, the personal-info screen opens and this activity
        // neither finishes nor broadcasts; otherwise it finishes with result 201 and announces the
        // login.
        if (isFirstThirdLogin) {
            SetPersonalInfoActivity.startSetPersonInfoActivity(mContext);

        } else {
            setResult(201);
            finish();

            //广播登录成功
            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
            mPresenter.mRxManage.post("login_success", hetUserInfoBean);
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().loginSuccess(hetUserInfoBean);
            }
        }
    }

    @Override
    public void smsGetCodeSuccess(String message) {
        // A non-empty message means the request went through without starting a countdown: a retry
        // toast shows and isWaiting clears so the user can tap again. An empty message starts a
        // fresh 120-second countdown.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showLongToast(this, getString(R.string.login_retry));
            isWaiting = false;
        } else {
            edtInputCodeLogin.requestFocus();
            mLessTime = 120;
            //开始启动发送验证码的线程
            startCountDown();
        }
    }

    @Override
    public void smsGetCodeFailure(int errorCode, String msg) {
        // Clearing isWaiting lets the next tap send a new request.
        isWaiting = false;
        if (!TextUtils.isEmpty(msg)) {
            tips(msg);
        }
    }

    @Override
    public void queryError(int errorCode, String errorMsg) {
        hideLoadingDialog();
        // This code sends the user to bind a phone or email. Any other error sets result 202,
        // posts "login_fail" and calls the listener; a warning toast appears only when the message
        // contains the not-installed text.
        if (errorCode == 100010112) {
            //未绑定手机或邮箱
            BindAccountActivity.startBindAccountActivity(this, 7);
        } else {
            if (errorMsg != null && errorMsg.contains(getString(R.string.not_installed))) {
                CommonToast.showWarnToast(mContext, errorMsg);
            }
            //登录失败 设置setResult(202)
            setResult(202);
            //广播登录失败
            mPresenter.mRxManage.post("login_fail", errorMsg);
            //回调登录失败
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().loginFailed(errorMsg);
            }
        }
    }

    @Override
    protected void setTopBarBgWhite() {
        // tophead comes from the base class and may be null, in which case nothing is styled.
        if (tophead != null) {
            //背景颜色
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            //标题颜色
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            //返回按钮显示
            boolean isHideTopBarByIntent = getIntent().getBooleanExtra("isHideTopBar", false);
            boolean isHideTopBarByClient = SharePreferencesUtil.getBoolean(this, "isHideTopBar");
            // The bar is hidden when the launch extra or the client preference asks for it.
            // INVISIBLE keeps its space in the layout, and hiding the back button stops that exit.
            if (isHideTopBarByIntent || isHideTopBarByClient) {
                tophead.hideLeftButton();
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

    /**
     * @param context 上下文
     * @param mode    开启的模式
     */
    public static void startHetLoginActy(@NonNull Activity context, @Nullable LaunchMode mode, @Nullable String data, int... requestCode) {
        // Records the caller as sContext, then starts this screen in the requested mode; a null
        // mode means NORMAL.
        sContext = context;
        if (mode == null) {
            mode = LaunchMode.NORMAL;
        }
        switch (mode) {
            case NORMAL:
                startTargetActyWithoutAnim(sContext, HetLoginActivity.class);
                break;
            case NORMAL_RESULT:
                // Result modes without an animation need at least one value in requestCode, which
                // is used as the request code.
                if (requestCode.length < 1) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                startHetLoginOnActivityResult(context, requestCode[0], null);
                break;
            case NORMAL_ANIM:
                // The variable values are copied into an array of at least five, so missing
                // entries become 0. Slot 0 is the request code and slots 1 to 4 the animation
                // values. For example {0, a, b} gives [0, a, b, 0, 0]; NORMAL_ANIM ignores slot 0.
                int[] animParam = new int[requestCode.length >= 5 ? requestCode.length : 5];
                for (int i = 0; i < requestCode.length; i++) {
                    animParam[i] = requestCode[i];
                }
                startTargetActivityWithAnim(sContext, HetLoginActivity.class, animParam[1], animParam[2], animParam[3], animParam[4]);
                break;
            case NORMAL_ANIM_RESULT:
                int[] animResParam = new int[requestCode.length >= 5 ? requestCode.length : 5];
                for (int i = 0; i < requestCode.length; i++) {
                    animResParam[i] = requestCode[i];
                }
                startTargetActyForResultWithAnim((Activity) sContext, HetLoginActivity.class, animResParam[0], null, animResParam[1], animResParam[2], animResParam[3], animResParam[4]);
                break;
            // Passes the data string as the account extra under TAG, which initParams reads to
            // prefill the field.
            case ONE:
                Bundle bundle = new Bundle();
                bundle.putString(TAG, data);
                AppTools.startForwardActivity((Activity) sContext, HetLoginActivity.class, bundle, false);
                break;
            case ONE_RESULT:
                if (requestCode.length < 1) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                Bundle bundleRes = new Bundle();
                bundleRes.putString(TAG, data);
                // Starts for a result with the account extra and all four animation values 0.
                startTargetActyForResultWithAnim((Activity) sContext, HetLoginActivity.class, requestCode[0], bundleRes, 0, 0, 0, 0);
                break;
            case ONE_ANIM:
                int[] animOneParam = new int[requestCode.length >= 5 ? requestCode.length : 5];
                for (int i = 0; i < requestCode.length; i++) {
                    animOneParam[i] = requestCode[i];
                }
                Bundle animBundle = new Bundle();
                animBundle.putString(TAG, data);
                // ONE_ANIM passes only slots 1 and 2 as animation values.
                AppTools.startForwardActivity((Activity) sContext, HetLoginActivity.class, animBundle, false, animOneParam[1], animOneParam[2]);
                break;
            case ONE_ANIM_RESULT:
                int[] animOneResParam = new int[requestCode.length >= 5 ? requestCode.length : 5];
                for (int i = 0; i < requestCode.length; i++) {
                    animOneResParam[i] = requestCode[i];
                }
                Bundle animOneBundle = new Bundle();
                animOneBundle.putString(TAG, data);
                startTargetActyForResultWithAnim((Activity) sContext, HetLoginActivity.class, animOneResParam[0], animOneBundle, animOneResParam[1], animOneResParam[2], animOneResParam[3], animOneResParam[4]);
                break;
            default:
                startTargetActyWithoutAnim(sContext, HetLoginActivity.class);
                break;
        }
    }

    /**
     * NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startRnHetLoginActy(Context context) {
        sContext = context;
        Intent intent = new Intent(sContext, HetLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    /**
     * CLEAR_TOP reuses an instance already on the stack; the optional bundle is added as extras
     * before the start.
     */
    public static void startHetLoginOnActivityResult(@NonNull Activity activity, int requestCode, @Nullable Bundle bundle) {
        sContext = activity;
        Intent intent = new Intent(activity, HetLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * HetLoginActivity的几种启动方式
     */
    public enum LaunchMode {
        /**
         * startActivity的方式启动
         */
        NORMAL,
        /**
         * startActivityForResult的方式启动
         */
        NORMAL_RESULT,
        /**
         * startActivity的方式启动，带自定义动画
         */
        NORMAL_ANIM,
        /**
         * startActivityForResult的方式启动，带自定义动画
         */
        NORMAL_ANIM_RESULT,
        /**
         * startActivity的方式启动，带数据account
         */
        ONE,
        /**
         * startActivityForResult的方式启动，带数据account
         */
        ONE_RESULT,
        /**
         * startActivity的方式启动，带数据account,带自定义动画
         */
        ONE_ANIM,
        /**
         * startActivityForResult的方式启动，带数据account,带自定义动画
         */
        ONE_ANIM_RESULT
    }

    /**
     * The context of the most recent launcher, set by the static starters except the two-argument
     * startHetLoginActivity.
     */
    private static Context sContext;

    /**
     * Returns whatever context the last recording launcher stored, or null if none has run.
     */
    public static Context getActivityContext() {
        return sContext;
    }
}
