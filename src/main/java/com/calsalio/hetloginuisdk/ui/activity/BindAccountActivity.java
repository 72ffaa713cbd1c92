/*
 * Runs a screen that binds a phone number or email to the account, either for a signed-in user or
 * to finish a third-party login. The bind type arrives as an int extra (7 phone, 8 email). The
 * static loginInfo, set by one launcher overload and cleared in onDestroy and after a successful
 * third-party login, selects between two flows. With loginInfo, verification codes and login go
 * straight through LoginHttpApi chains. Without it, the AccountBindPresenter handles them and
 * reports back through getVeryCodeSuccess, setAccountSuccess and onFailed. A one-thread scheduled
 * executor drives a 120-second resend countdown on the send-code label.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.AlertDialog;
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

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.AccountBindPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 绑定手机和第三方登陆
 */
public class BindAccountActivity extends BaseHetLoginSDKActivity<AccountBindPresenter, AccountBindApi> implements AccountBindContract.IAccountBindView {
    /**
     * Also used as the intent extra key for the bind type.
     */
    public static final String  TAG      = BindAccountActivity.class.getSimpleName();
    /**
     * Intent extra key under which the third-party login info is put.
     */
    public static final String  THIRD    = TAG + "third";
    private              int    thirdType;
    private              Button mBtnNext;
    /**
     * Only 7 and 8 get their own titles, hints and account checks in this class.
     */
    private              int       bindType;//绑定类型 7 手机 8 邮箱
    /**
     * Read from shared preferences in initView; together with loginInfo it decides whether the
     * code field is shown and whether a countdown runs.
     */
    private boolean   isBindBefore;
    private AlertDialog alertDialog;
    private TextView         mTvTip;
    private TextView         mTvCode;
    private CommonEditText   mEtAccount;
    private LinearLayout     mLLVeryCode;
    private CommonEditText   mEtVeryCode;
    private TextView         mTitleTv;
    private TextView         mTvPhoneHead;
    /**
     * Set by the countdown task while it ticks and cleared when it reaches zero; onClick ignores
     * taps on the send-code label while it is true.
     */
    private boolean          isWaiting;//是否正在等待
    /**
     * Seconds left before a resend is allowed; reset to 120 before each countdown starts.
     */
    private int              mLessTime = 120;
    private String           mAccount;
    private ScheduledFuture<?>             scheduledFuture;
    private ScheduledExecutorService       mCountDownService;
    /**
     * Static so that the launcher overload can hand the info to the new instance before it exists;
     * it outlives a single activity unless cleared.
     */
    private static HetThirdLoginInfo loginInfo;

    /**
     * Handles the Next button: checks the trimmed account against the bind type, then takes one of
     * three paths: request a code (first bind without third-party info), check the code and log in
     * (third-party), or submit the bind through the presenter.
     */
    private void bindAccount() {
        mAccount = mEtAccount.getText().toString().trim();
        String VeryCode = mEtVeryCode.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            CommonToast.showToast(BindAccountActivity.this, mEtAccount.getHint().toString());
            return;
        }

        // Other bind types skip format checks and go on to the flow below.
        if (bindType == 7 && !HetLoginSDKStringUtils.isPhoneNum(mAccount)) {
            CommonToast.showToast(BindAccountActivity.this, getResources().getString(R.string.login_phone_format_error));
            return;
        } else if (bindType == 8 && !HetLoginSDKStringUtils.isEmail(mAccount)) {

            CommonToast.showToast(BindAccountActivity.this, getResources().getString(R.string.login_email_format_error));
            return;
        }
        //首次登录
        if (!isBindBefore && loginInfo == null) {
            showLoadingDialog();
            mPresenter.getBindVeriCode("", mAccount);
            return;
        }
        if (TextUtils.isEmpty(VeryCode)) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
            return;
        }
        showLoadingDialog();
        if (null != loginInfo) {
            // Chain of three calls, each started only after the previous one succeeds: verify the
            // code, log in with the data it returns plus loginInfo, then fetch the user profile.
            // Every non-ok result goes to onFailed and every error hides the loading dialog and
            // shows a retry tip.
            LoginHttpApi.getInstance()
                    .checkVeriCode(VeryCode, mAccount)
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> ret) {
                            if (ret != null && ret.getCode() == 0) {
                                LoginHttpApi.getInstance()
                                        .login(mAccount, ret.getData(), loginInfo)
                                        .subscribe(new Action1<ApiResult<AuthModel>>() {
                                            @Override
                                            public void call(ApiResult<AuthModel> loginRet) {
                                                if (loginRet.isOk()) {
                                                    // The token must be stored before getUserInfo, which
                                                    // runs as the newly logged-in user.
                                                    TokenManager.getInstance().setAuthModel(loginRet.getData());
                                                    LoginHttpApi.getInstance()
                                                            .getUserInfo()
                                                            .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                                                                @Override
                                                                public void call(ApiResult<HetUserInfoBean> ret) {
                                                                    if (ret.isOk()) {
                                                                        HetUserManager.getInstance().saveUser(ret.getData());
                                                                        // setAccountSuccess branches on loginInfo, so it has
                                                                        // to run before loginInfo is cleared on the next
                                                                        // line.
                                                                        setAccountSuccess(ret.getMsg());
                                                                        loginInfo = null;
                                                                    } else {
                                                                        onFailed(ret.getCode(), ret.getMsg());
                                                                    }
                                                                }
                                                            }, new Action1<Throwable>() {
                                                                @Override
                                                                public void call(Throwable throwable) {
                                                                    if(null!=throwable){
                                                                        throwable.printStackTrace();
                                                                    }
                                                                    hideLoadingDialog();
                                                                    tips(getString(R.string.login_retry));
                                                                }
                                                            });
                                                } else {
                                                    onFailed(loginRet.getCode(), loginRet.getMsg());
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                if(null!=throwable){
                                                    throwable.printStackTrace();
                                                }
                                                hideLoadingDialog();
                                                tips(getString(R.string.login_retry));
                                            }
                                        });

                            } else {
                                onFailed(ret.getCode(), ret.getMsg());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if(null!=throwable){
                                throwable.printStackTrace();
                            }
                            hideLoadingDialog();
                            tips(getString(R.string.login_retry));
                        }
                    });
        } else {
            //提交密码校验时带来的用户密码MD5
            mPresenter.setBindAccount("", mAccount, getIntent().getStringExtra("bind_pwd_md5"), VeryCode);
        }
    }

    /**
     * Type 1 colours the label as usable, type 0 as unusable, and any other type (the countdown
     * uses 2) keeps the current colour. An empty content leaves the text unchanged, which lets the
     * text watcher recolour without overwriting the countdown text.
     */
    private void changeSendCode(int type, String content) {
        if (type == 1) {
            mTvCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
        } else if (type == 0) {
            mTvCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
        }
        if (!TextUtils.isEmpty(content)) {
            mTvCode.setText(content);
        }
    }

    //发送验证码
    private void sendVeryCode() {

        mAccount = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {
            if (bindType == 7) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_nonnull));
            } else if (bindType == 8) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_email_nonnull));
            }
            return;
        }
        if (!HetLoginSDKStringUtils.isPhoneNum(mAccount) && bindType == 7) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_phone_format_error));
            return;
        } else if (!HetLoginSDKStringUtils.isEmail(mAccount) && bindType == 8) {
            CommonToast.showToast(mContext, getResources().getString(R.string.login_email_format_error));
            return;
        }
        showLoadingDialog();
        // With third-party info the code is requested directly; a code of 0 goes to
        // getVeryCodeSuccess with the returned data, and any other code goes to onFailed.
        if(null!=loginInfo){
            LoginHttpApi.getInstance()
                    .getVeriCode(mAccount)
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> ret) {
                            // A null result leaves the loading dialog showing, since neither
                            // branch runs.
                            if (ret != null) {
                               if(ret.getCode() ==0){
                                   getVeryCodeSuccess(ret.getData());
                               }else{
                                   onFailed(ret.getCode(),ret.getMsg());
                               }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if(null!=throwable){
                                throwable.printStackTrace();
                            }
                            hideLoadingDialog();
                            tips(getString(R.string.login_retry));
                        }
                    });
        }else{
            mPresenter.getBindVeriCode("", mAccount);
        }
    }


    /**
     * Builds a dialog with two actions: tv_new only closes it, and tv_go opens HetLoginActivity
     * without closing this screen.
     */
    private void showAlertDialog() {
        android.app.AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View                            view     = View.inflate(this, R.layout.login_res_dialog, null);
        TextView                        tvNew    = (TextView) view.findViewById(R.id.tv_new);
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        TextView tvGo = (TextView) view.findViewById(R.id.tv_go);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HetLoginActivity.startHetLoginActivity(BindAccountActivity.this,null);
            }
        });
        mBuilder.setView(view);
        alertDialog = mBuilder.show();

    }

    /**
     * Starts the screen with a bind type and neither a password md5 nor third-party info.
     */
    public static void startBindAccountActivity(Context ctx, int bindType) {
        Intent intent = new Intent(ctx, BindAccountActivity.class);
        intent.putExtra(TAG, bindType);
        ctx.startActivity(intent);
    }

    /** After the password check: the bind is sent with the checked password's md5. */
    public static void startBindAccountActivity(Context ctx, int bindType, String pwdMd5) {
        Intent intent = new Intent(ctx, BindAccountActivity.class);
        intent.putExtra(TAG, bindType);
        intent.putExtra("bind_pwd_md5", pwdMd5);
        ctx.startActivity(intent);
    }

    /**
     * Besides putting the info in the intent, stores it in the static field, which is what
     * initView and the other methods actually read.
     */
    public static void startBindAccountActivity(Context ctx, int bindType,HetThirdLoginInfo info) {
        Intent intent = new Intent(ctx, BindAccountActivity.class);
        intent.putExtra(TAG, bindType);
        intent.putExtra(THIRD,info);
        loginInfo = info;
        ctx.startActivity(intent);
    }

    /**
     * Does nothing when initParams did not create the executor, so the first-bind flow without
     * third-party info never counts down. The task runs at once and then every second.
     */
    private void startCountDown() {
        if (mCountDownService != null) {

             scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_bindaccount;
    }

    /**
     * For a signed-in rebind or a third-party login, an empty message starts a fresh 120-second
     * countdown; a non-empty one shows the retry toast instead. For a first bind it moves on to
     * SetPwdActivity with the entered account and bind type.
     */
    public void getVeryCodeSuccess(String msg) {
        if (null != loginInfo  || isBindBefore) {
            if(!TextUtils.isEmpty(msg)){
                ToastUtil.showLongToast(this,getString(R.string.login_retry));
                hideLoadingDialog();
            }else{
                mLessTime = 120;
                startCountDown();
                hideLoadingDialog();
            }

        } else {
            SetPwdActivity.startSetPwdActivity(mContext, mAccount, null, bindType);
        }
    }

    /**
     * The executor is created only for the two flows that show the code field and count down; the
     * check keeps repeated calls from creating a second pool.
     */
    public void initParams() {
        if (isBindBefore || null != loginInfo) {
            if (mCountDownService == null) {
                mCountDownService = Executors.newScheduledThreadPool(1);
            }
        }
    }

    /**
     * Reads the bind state and bind type, then sets title, tip, hint, input type and send-code
     * label to match. Later steps override earlier ones: the third-party texts replace the
     * bind-mobile texts, and a user with no password hides the tip.
     */
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        mTitleTv = (TextView) findViewById(R.id.tv_title_name);
        mTvPhoneHead = ((TextView) findViewById(R.id.tv_phone_header));
        mEtAccount = findViewById(R.id.et_bind_account);
        mEtVeryCode = findViewById(R.id.et_very_code);
        mTvCode = findViewById(R.id.tv_send_code);
        mBtnNext = findViewById(R.id.btn_next);
        mLLVeryCode = findViewById(R.id.ll_very_code);
        mTvTip = findViewById(R.id.tv_bind_tips);
        setOnClickListener(mBtnNext, mTvCode);
        // Must be read before the visibility decision just below; a missing key reads as false in
        // the usual preference helper.
        isBindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");
        if (!isBindBefore && null == loginInfo) {
            mLLVeryCode.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
        } else {
            mLLVeryCode.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);
        }
        Intent i = getIntent();

        if (i != null) {
            // A missing bind type extra defaults to phone (7).
            bindType = this.getIntent().getIntExtra(TAG, 7);
            thirdType = this.getIntent().getIntExtra(THIRD, 9);
            if (bindType == 7) {
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_mobile")) {
                    mTitleTv.setText(getString(R.string.login_static_change_phone));
                    mTvTip.setText(getString(R.string.login_static_newphone_enable));
                    mEtAccount.setHint(R.string.login_static_input_newphone);
                    mBtnNext.setText(R.string.login_common_update_email_or_phone);
                } else {
                    mTitleTv.setText(getString(R.string.login_static_input_phone));
                    mTvTip.setText(getString(R.string.login_static_bindphone_enable));
                    mEtAccount.setHint(R.string.login_static_input_bindphone);

                }
                // Overrides the title, tip and hint set just above when finishing a third-party
                // login.
                if(null!=loginInfo){
                    mTitleTv.setText(getString(R.string.login_static_input_phone));
                    mTvTip.setText(R.string.first_bind_title);
                    mEtAccount.setHint(R.string.login_static_input_bindphone);
                }
                mTvPhoneHead.setVisibility(View.VISIBLE);
                mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
                // The label starts in the unusable colour until the text watcher sees a valid
                // account.
                changeSendCode(0, getResources().getString(R.string.login_func_send_to_phone));
            } else if (bindType == 8) {
                if (SharePreferencesUtil.getBoolean(mContext, "is_bind_email")) {
                    mTitleTv.setText(getString(R.string.login_title_change_email));
                    mTvTip.setText(getString(R.string.login_static_newemail_enable));
                    mEtAccount.setHint(R.string.login_static_input_newemail);
                    mBtnNext.setText(R.string.login_common_update_email_or_phone);
                } else {
                    mTitleTv.setText(getString(R.string.login_title_bind_email));
                    mTvTip.setText(getString(R.string.login_static_bindemail_enable));
                    mEtAccount.setHint(R.string.login_static_input_bindemail);
                }
                mTvPhoneHead.setVisibility(View.GONE);
                mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                changeSendCode(0, getResources().getString(R.string.login_func_send_to_email));
            }

        }
        HetUserInfoBean model = HetUserManager.getInstance().getCurrentUser();
        // Hides the tip when the current user's password flag is "0", overriding the visibility
        // chosen earlier.
        if (null != model && "0".equals(model.getIsSetPwd())) {
            mTvTip.setVisibility(View.INVISIBLE);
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
                // Types 4, 2 and 8 are checked as email and every other type as phone; the label
                // turns usable only for a well-formed account. For example, typing a valid address
                // with bindType 8 calls changeSendCode(1, ""), which recolours without changing
                // the text.
                if (bindType == 4 || bindType == 2 || bindType == 8) {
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
    public void onClick(View newv) {
        super.onClick(newv);
        int i = newv.getId();
        // Taps during a countdown are ignored; the Next button is always handled.
        if (i == R.id.tv_send_code) {
            if (!isWaiting) {
                sendVeryCode();
            }

        } else if (i == R.id.btn_next) {
            bindAccount();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if(null!=scheduledFuture&& !scheduledFuture.isCancelled()){
                scheduledFuture.cancel(true);
            }
        }catch (Exception e){
            Logc.logError(TAG,e.getMessage());
        }

        if (mCountDownService != null) {
            mCountDownService.shutdownNow();
        }
        loginInfo = null;
    }


    @Override
    public void onFailed(int code, String failReason) {
        // Fills the matching error string by replacing "**" with the word phone or email and "##"
        // with the entered account; for other bind types the server's reason is kept.
        if (code == 100021000) {
            if (bindType == 7) {
                failReason = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_mobile)).replace("##", mEtAccount.getText().toString());
            } else if (bindType == 8) {
                failReason = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_email)).replace("##", mEtAccount.getText().toString());
            }

        } else if (code == 100021304) {
            failReason = getString(R.string.login_error_code_100021304);
            // Restarts the countdown from 120 only when one was started before: the old task is
            // cancelled and a new one scheduled.
            if(null!=scheduledFuture){
                scheduledFuture.cancel(true);
                mLessTime = 120;
                startCountDown();
            }
        }else if (code == 100021400) {
            // The dialog opens in addition to the tip and the hidden loading dialog below.
            showAlertDialog();
        }
        // Every failure path ends here, which is how the direct API chains get their loading
        // dialog hidden on non-ok results.
        tips(failReason);
        hideLoadingDialog();
    }

    @Override
    public void setAccountSuccess(String msg) {
        tips(getResources().getString(R.string.login_opreate_success));
        // getCurrentUser is used without a null check, so a user has to be stored before this
        // runs; the third-party chain saves one just before calling it.
        HetUserInfoBean user = HetUserManager.getInstance().getCurrentUser();
        if (bindType == 7) {
            user.setPhone(mAccount);
        } else if (bindType == 8) {
            user.setEmail(mAccount);
        }
        SharePreferencesUtil.putString(mContext, "loginAccount", mAccount);
        HetUserManager.getInstance().saveUser(user);
        if(null!=loginInfo){
            if(null!=loginInfo.getData() && loginInfo.getData().getFirst()==1){
                setResult(201);
                finish();
                LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);

                mPresenter.mRxManage.post("login_success", user);
                if (LoginApi.getLoginListener() != null) {
                    LoginApi.getLoginListener().onLoginSuccess(user);
                }
            }else{
                SetPersonalInfoActivity.startSetPersonInfoActivity(mContext);
            }
        }else{
            if (bindType == 7 || bindType == 8) {
                HetAccountSafeActivity.startHetAccountSafeActivity(this);
            }
        }
        hideLoadingDialog();
    }

    protected void setTopBarBgWhite() {
        // The top bar may be absent, in which case this styling is skipped.
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Ticks once a second on the executor thread, where it sets isWaiting and lowers mLessTime,
     * and puts the label updates on the UI thread. Starting from 120, the first tick shows 119 and
     * the 120th shows 0. The next tick finds 0, re-enables sending and cancels its own future.
     */
    class CountDownTimeRunnable implements Runnable {
        public CountDownTimeRunnable() {
        }

        public void run() {
            isWaiting = true;
            //目前是每1秒会执行一次, 即这里每次要减去1(秒)
            if (mLessTime > 0) {
                mLessTime = mLessTime - 1;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The "XX" placeholder in the sent-message string is replaced with the
                        // seconds left.
                        String message = getString(R.string.login_already_sent).replace("XX", String.valueOf(mLessTime));
                        changeSendCode(2, message);
                    }
                });
            } else if (mLessTime == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        isWaiting = false;
                        changeSendCode(2, getResources().getString(R.string.login_func_resend));
                    }
                });
                // scheduledFuture is the future of this task, so cancelling it stops further
                // ticks; any exception is only logged.
                try {
                    scheduledFuture.cancel(true);//取消任务
                } catch (Exception e) {
                    Logc.logError(TAG, e.toString());
                }

            }
        }
    }

}
