/*
 * Collects a new password and, based on the integer type passed at launch, sends it through the
 * presenter to register, to reset a forgotten password, or to bind a phone number or email.
 * initParams reads the account, random code and type. It then uses a stored flag to decide whether
 * binding needs a verification code; if so, it shows the code field and starts a one-second
 * countdown on a single-thread scheduler. setPwd validates the input and startSetPwd routes it by
 * type. The presenter answers through the view callbacks, where setPasswordSuccess and
 * checkPasswordSuccess branch on the same type. The countdown shares mLessTime and isWaiting
 * between the scheduler thread and the UI thread, and onDestroy cancels and shuts it down.
 */
package com.calsalio.appliances.integral.activity;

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
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NewSetPwdActivity extends BaseHetLoginSDKActivity<PasswordPresenter, PasswordApi> implements PasswordContract.IPasswordView {

  public static final String TAG = "NewSetPwdActivity";

  private String mAccount;
  /**
   * Random code from the launch extras, passed unchanged to the register and find-back presenter
   * calls.
   */
  private String mRadomCode;
  /**
   * Launch type that picks the flow: 1 or 2 register, 3 or 4 find back, 7 bind phone, 8 bind
   * email; initParams defaults it to 1 when the extra is absent.
   */
  private int comeFrom;
  private CommonEditText etPassword;
  private CheckBox cbShowpassword;
  /**
   * Cursor position saved before the input type switch, so setSelection can put the cursor back at
   * the same spot afterwards.
   */
  private int mCurrentCursorIndex;
  private Button btnNext;
  private TextView mTvSendCode;
  private TextView mTvBindTips;
  private CommonEditText mEtVeryCode;
  private LinearLayout mLLVeryCode;

  /**
   * Created only in the bind-with-code case; scheduledFuture holds the running countdown so it can
   * be cancelled at zero or in onDestroy.
   */
  private ScheduledExecutorService mCountDownService;
  private ScheduledFuture<?> scheduledFuture;
  // 倒计时总时长
  private int mLessTime = 60;
  /**
   * Set while the countdown runs, and onClick ignores send-code taps while it is true; it is
   * written from both the scheduler thread and the UI thread.
   */
  private boolean isWaiting;
  /** 验证码 */
  private String mVeryCode;
  /**
   * Read from the preference "is_bind_before". When true, binding only checks the password; when
   * false, binding needs a verification code and sets the password.
   */
  private boolean isBindBefore;
  private TextView tvTitleName;

  /**
   * 启动设置密码界面
   *
   * @param context 上下文
   * @param account 账号
   * @param radom   随机码
   * @param type    密码来源
   */
  public static void startSetPwdActivity(Context context, String account, String radom, int type) {
    // These keys must match the ones initParams reads: "account", "radom" and "type".
    Bundle bundle = new Bundle();
    bundle.putString("account", account);
    bundle.putString("radom", radom);
    bundle.putInt("type", type);
    Intent intent = new Intent(context, NewSetPwdActivity.class);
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
    etPassword = findViewById(R.id.et_password);
    mEtVeryCode = findViewById(R.id.et_very_code);
    cbShowpassword = findViewById(R.id.cb_showpassword);
    tvTitleName = findViewById(R.id.tv_title_name);
    btnNext = findViewById(R.id.btn_next);
    mLLVeryCode = findViewById(R.id.ll_very_code);
    mTvSendCode = findViewById(R.id.tv_send_code);
    mTvBindTips = findViewById(R.id.tv_bind_tips);

    setOnClickListener(etPassword, cbShowpassword, btnNext, mTvSendCode);
    // Must run after the views are found, because the checkbox listener uses etPassword.
    bindView();
  }

  private void bindView() {
    cbShowpassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
      mCurrentCursorIndex = etPassword.getSelectionStart();
      if (isChecked) { // 显示密码
        // The visible-password variation shows plain characters; the else branch switches back to
        // the masked password variation.
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
      } else {
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      }

      etPassword.setSelection(mCurrentCursorIndex);
    });
  }

  @Override
  public void initParams() {
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      mAccount = bundle.getString("account");
      mRadomCode = bundle.getString("radom");
      // When the extra is missing, the default of 1 makes the screen behave as registration.
      comeFrom = bundle.getInt("type", 1);
    }

    // 设置密码输入提示
    if (comeFrom == 1 || comeFrom == 2 || comeFrom == 4 || comeFrom == 3) {
      etPassword.setHint(getString(com.calsalio.hetloginuisdk.R.string.login_static_pwd_format_hint));
    } else {
      etPassword.setHint(getString(R.string.login_static_input_pwd));
    }

    isBindBefore = SharePreferencesUtil.getBoolean(mContext, "is_bind_before");
    // The code field and bind tips appear only for types 7 and 8 when the account was not bound
    // before; every other case hides them.
    if (!isBindBefore && (comeFrom == 8 || comeFrom == 7)) {
      mLLVeryCode.setVisibility(View.VISIBLE);
      mTvBindTips.setVisibility(View.VISIBLE);
      // 切换对应的文本
      if (comeFrom == 7) {
        // Replaces the placeholder text inside the tip string with the actual account.
        mTvBindTips.setText(getResources().getString(R.string.login_static_newphone_enable).replace(getString(R.string.login_static_newphone), mAccount));
        changeSendCode(1, getResources().getString(R.string.login_func_send_to_phone));
      } else {
        mTvBindTips.setText(getResources().getString(R.string.login_static_newemail_enable).replace(getString(R.string.login_static_newemail), mAccount));
        changeSendCode(1, getResources().getString(R.string.login_func_send_to_email));
      }

      // Ensures only one scheduler is created for this screen.
      if (mCountDownService == null) {
        mCountDownService = Executors.newScheduledThreadPool(1);
      }
      // The countdown begins as soon as the screen opens, so send-code taps stay ignored until it
      // reaches zero.
      startCountDown();

    } else {
      mLLVeryCode.setVisibility(View.GONE);
      mTvBindTips.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      // The future is cancelled before the scheduler shuts down, and any exception from the cancel
      // is only logged.
      if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
        scheduledFuture.cancel(true);
      }
    } catch (Exception e) {
      Logc.e(TAG, e.getMessage());
    }

    if (mCountDownService != null) {
      mCountDownService.shutdownNow();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.btn_next) {
      setPwd();
    } else if (id == R.id.tv_send_code && !isWaiting) {
      sendVeryCode();
    }
  }

  private void sendVeryCode() {
    // An empty account shows an error only for types 7 and 8, but the method returns without a
    // request for every type.
    if (TextUtils.isEmpty(mAccount)) {
      if (comeFrom == 7) {
        CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_phone_nonnull));
      } else if (comeFrom == 8) {
        CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_email_nonnull));
      }
      return;
    } else {
      if (!HetLoginSDKStringUtils.isPhoneNum(mAccount) && comeFrom == 7) {
        CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_phone_format_error));
        return;
      }
      if (!HetLoginSDKStringUtils.isEmail(mAccount) && comeFrom == 8) {
        CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_email_format_error));
        return;
      }
    }
    // On success, getVeryCodeSuccess resets the counter and restarts the countdown.
    mPresenter.getBindVeriCode("", mAccount);
  }

  private void setPwd() {
    String pwd = etPassword.getText().toString();
    if (TextUtils.isEmpty(pwd)) {
      CommonToast.showErrorToast(this, getResources().getString(R.string.login_input_pwd));
      return;
    }

    // For an already-bound account, 6 to 20 letters or digits are enough, so "abcdef" passes.
    // Otherwise the lookaheads reject all-digit and all-letter strings, so "abcdef" fails and
    // "abc123" passes.
    if (isBindBefore && (comeFrom == 8 || comeFrom == 7)) {
      if (!pwd.matches("[a-zA-Z0-9]{6,20}")) {
        CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_error_code_100021500));
        return;
      }
    } else {
      if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
        CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_static_pwd_format));
        return;
      }
    }

    // The verification code is required only for an unbound bind; it is stored in mVeryCode for
    // startSetPwd.
    if (!isBindBefore && (comeFrom == 8 || comeFrom == 7)) {
      mVeryCode = mEtVeryCode.getText().toString();
      if (TextUtils.isEmpty(mVeryCode)) {
        CommonToast.showErrorToast(mContext, getResources().getString(R.string.login_verycode_nonnull));
        return;
      }
    }

    startSetPwd(pwd);
  }

  private void startSetPwd(String pwd) {
    // Types other than 1, 2, 3, 4, 7 and 8 match no case, so no request is sent.
    switch (comeFrom) {
      case 1: // 注册
      case 2:
        registerSetPwd(pwd);
        break;
      case 3: // 找回密码
      case 4:
        findbackSetPwd(pwd);
        break;
      case 7: // 绑定手机
      case 8: // 绑定邮箱
        if (isBindBefore) {
          bindCheckPwd(pwd);
        } else {
          bindSetPwd(mAccount, pwd, mVeryCode);
        }
        break;
    }
  }

  /**
   * 绑定账号
   */
  private void bindSetPwd(String account, String pwd, String code) {
    mPresenter.setBindPwd("", account, pwd, code);
  }

  /**
   * 校验密码
   */
  private void bindCheckPwd(String pwd) {
    mPresenter.checkPassword("", pwd);
  }

  private void findbackSetPwd(String pwd) {
    mPresenter.findbackSetPwd("", mAccount, pwd, mRadomCode);
  }

  private void registerSetPwd(String pwd) {
    mPresenter.setPassword("", mAccount, pwd, mRadomCode);
  }

  @Override
  public void getVeryCodeSuccess(String msg) {
    mLessTime = 60;
    startCountDown();
  }

  @Override
  public void setPasswordSuccess() {
    // Type 2 stores loginType "5" and type 1 stores "4" before jump2PersonalInfo, which copies the
    // value into the fetched user bean.
    switch (comeFrom) {
      case 1: // 注册
      case 2:
        if (comeFrom == 2) {
          SharePreferencesUtil.putString(mContext, "loginType", "5");
        } else if (comeFrom == 1) {
          SharePreferencesUtil.putString(mContext, "loginType", "4");
        }
        jump2PersonalInfo();
        break;
      case 3: // 设置新密码
      case 4:
        tips(getResources().getString(R.string.login_find_pwd_success));
        HetLoginActivity.startHetLoginActivity(this, mAccount);
        break;
      case 7: // 绑定手机
      case 8: // 绑定邮箱
        // Updates the cached current user with the newly bound phone or email and saves it before
        // closing.
        HetUserInfoBean userInfoModel = HetUserManager.getInstance().getCurrentUser();
        tips(getResources().getString(R.string.login_opreate_success));
        if (comeFrom == 7) {
          userInfoModel.setPhone(mAccount);
        } else if (comeFrom == 8) {
          userInfoModel.setEmail(mAccount);
        }
        HetUserManager.getInstance().saveUser(userInfoModel);
        finish();
        break;
    }
  }

  @Override
  public void checkPasswordSuccess(String pwd) {
    // 跳转到新的绑定页面，绑定用户信息
    etPassword.setText(null);
    // the password's md5 goes to the bind page with its start, not into preferences
    NewBindAccountActivity.startBindAccountActivity(this, comeFrom, MD5.encrypt(pwd));
    this.finish();
  }

  @Override
  public void onFailure(final int errCode, String errMsg) {
    // Error code 100021304 is shown with a local message; every other code shows the message it
    // came with.
    if (errCode != 100021304) {
      tips(errMsg);
    } else {
      tips(getString(R.string.login_error_code_100021304));
    }
  }

  private void jump2PersonalInfo() {
    // Fetches the profile after registration, marks the login as saved, and stores the bean with
    // its loginType. It then clears the third-party flag and either posts login_success and
    // returns to the main screen, or opens the personal-info screen and posts register_success.
    HetUserManager.getInstance().fetchUserInfo(this, new ILoginCallback<HetUserInfoBean>() {
      @Override
      public void onSuccess(HetUserInfoBean bean, int msg) {
        HetUserManager.getInstance().setSavedLogin(true);
        if (bean != null) {
          bean.setType(SharePreferencesUtil.getString(mContext, "loginType"));
          HetUserManager.getInstance().saveUser(bean);
        }
        SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
        // The preference "userRegisterNotSetUserMessage" decides whether the personal-info step is
        // skipped.
        if (SharePreferencesUtil.getBoolean(mContext, "userRegisterNotSetUserMessage")) {
          // 通知各个页面登录成功
          RxManage.getInstance().post("login_success", bean);
          // 登录成功后返回第一页
          tips(getResources().getString(R.string.login_register_success));
          jump2Action();
          finish();
        } else {
          SetPersonalInfoActivity.startSetPersonInfoActivity(NewSetPwdActivity.this);
          RxManage.getInstance().post("register_success", bean);
        }
      }

      @Override
      public void onFailure(int code, String msg, int statusCode) {
        tips(msg);
      }
    });
  }

  private void jump2Action() {
    try {
      // The implicit action is limited to this app's package and uses FLAG_ACTIVITY_CLEAR_TOP; if
      // no activity handles it, the error is logged instead of thrown.
      Intent intent = new Intent("HetLoginMainAction");
      intent.setPackage(mContext.getPackageName());
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mContext.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logc.error(e.getMessage(), false);
    }

  }

  // 切换点击状态
  private void changeSendCode(int type, String msg) {
    // Type 1 sets the clickable colour and type 0 the unusable colour. Type 2, used by the
    // countdown, keeps the colour and only changes the text. An empty msg keeps the current text.
    if (type == 1) { // 可点击
      mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_tip_text));
    } else if (type == 0) {
      mTvSendCode.setTextColor(ContextCompat.getColor(mContext, R.color.common_login_text_unusable));
    }

    if (!TextUtils.isEmpty(msg)) {
      mTvSendCode.setText(msg);
    }
  }


  /**
   * 开始倒计时
   */
  private void startCountDown() {
    if (mCountDownService != null) {
      // An initial delay of 0 makes the first tick immediate, then one tick per second. Starting
      // from 60, the first tick shows 59, the sixtieth shows 0, and the next tick takes the zero
      // branch.
      scheduledFuture = mCountDownService.scheduleAtFixedRate(new CountDownTimeRunnable(), 0, 1, TimeUnit.SECONDS);
    }
  }

  class CountDownTimeRunnable implements Runnable {

    @Override
    public void run() {
      // Runs on the scheduler thread, so UI changes are posted with runOnUiThread.
      isWaiting = true;
      if (mLessTime > 0) {
        mLessTime--;
        runOnUiThread(() -> {
          // "XX" in the string is replaced by the remaining seconds.
          String tmpText = getString(R.string.login_already_sent).replace("XX", String.valueOf(mLessTime));
          changeSendCode(2, tmpText);
        });

      } else if (mLessTime == 0) {
        runOnUiThread(() -> {
          // Clearing the flag on the UI thread re-enables send-code taps, and the runnable then
          // cancels its own future.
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

  @Override
  protected void setTopBarBgWhite() {
    // tophead is checked for null, so this does nothing until the base class provides a top bar.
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

  @Override
  public void updatePwdSuccess() {

  }
}
