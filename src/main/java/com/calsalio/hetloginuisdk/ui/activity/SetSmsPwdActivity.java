/*
 * Lets a user set a login password after an SMS login, then reports the login as complete.
 * initView reads the isSetFinish extra and the stored account, and bindView wires the
 * show-password toggle and the click handlers. Submitting checks the text locally before calling
 * setPwd. The shared isSetFinish flag decides when the login-success notifications go out: right
 * after a successful call, or from onDestroy. In the onDestroy case the skip text and the top-bar
 * back button also complete the login without a password being set.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

import rx.functions.Action1;

public class SetSmsPwdActivity extends GeneralBaseActivity {

    public static final String TAG = SetSmsPwdActivity.class.getSimpleName();
    private CommonEditText mEditTextNewpwd;
    private CheckBox mCheckBoxPwdNewpwd;
    private Button mBtnChangePwdSubmit;
    /**
     * Caret position saved before the input type is swapped and restored after it, so toggling
     * visibility leaves the caret where the user had it.
     */
    private int mCurrentCursorIndex;
    private String newPwd;
    /**
     * Read once from the "isSetFinish" extra. When true, it shows the skip text, adds a success
     * toast on leaving, and moves the login notifications into onDestroy.
     */
    private boolean isSetFinish;
    private TextView tvSetFinish;
    /**
     * Account read from the "loginAccount" preference and passed unchanged to setPwd.
     */
    private String mAccount;


    private void bindView() {
        setTextChangeListener(mEditTextNewpwd);
        showPassword(mCheckBoxPwdNewpwd);
        mBtnChangePwdSubmit.setOnClickListener(this);
        tvSetFinish.setOnClickListener(this);
        // The skip text is offered only when the caller asked for a finish option; GONE also
        // removes it from the layout.
        if (isSetFinish) {
            tvSetFinish.setVisibility(View.VISIBLE);
        } else {
            tvSetFinish.setVisibility(View.GONE);
        }
    }

    private void setTextChangeListener(final CommonEditText commonEditText) {
        commonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextUtils.isEmpty(commonEditText.getText().toString());
            }
        });

    }

    /**
     * 明文显示新密码
     */
    private void showPassword(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Read before setInputType and reapplied after it, because the input type changes
                // while the text stays the same.
                mCurrentCursorIndex = mEditTextNewpwd.getSelectionStart();
                if (isChecked) {
                    mEditTextNewpwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEditTextNewpwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mEditTextNewpwd.setSelection(mCurrentCursorIndex);
            }
        });
    }

    /**
     * The extra key must match the one read in initView. Passing false hides the skip option and
     * sends the notifications only after a successful password set.
     */
    public static void startSetSmsPwdActivity(Context context, boolean isSetFinish) {
        Intent intent = new Intent(context, SetSmsPwdActivity.class);
        intent.putExtra("isSetFinish", isSetFinish);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_sms_pwd;
    }


    public void initTitleBar() {
        setTopBarBgWhite();
    }

    @Override
    public void initView() {
        super.initView();
        // Called after super.initView. setTopBarBgWhite skips all styling when tophead is still
        // null.
        initTitleBar();
        mEditTextNewpwd = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        mCheckBoxPwdNewpwd = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        mBtnChangePwdSubmit = (Button) findViewById(R.id.change_pwd_submit);
        tvSetFinish = (TextView) findViewById(R.id.tv_sms_finish);
        isSetFinish = getIntent().getBooleanExtra("isSetFinish", false);
        mAccount = SharePreferencesUtil.getString(mContext, "loginAccount");
        bindView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.change_pwd_submit) {
            newPwd = mEditTextNewpwd.getText().toString();
            if (TextUtils.isEmpty(newPwd)) {
                CommonToast.showToast(this, getString(R.string.login_pwd_nonull));
            } else {
                //验证格式
                if (!newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                    // Reached when the password is not 6 to 20 ASCII letters and digits with at
                    // least one of each. For example, "abc123" passes, while "123456", "abcdef"
                    // and "abc12" all land here.
                    CommonToast.showToast(mContext, getResources().getString(R.string.login_static_pwd_format));
                    return;
                }

                // The account and the new password are the values that vary; the third setPwd
                // argument is always an empty string.
                HetLoginCommApi commApi = new HetLoginCommApi(this);
                commApi.setPwd(mAccount, newPwd, "").subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        // A result that is not ok is ignored: the screen stays open and no toast
                        // is shown.
                        if (result.isOk()) {
                            // When isSetFinish is true, onDestroy sends the three
                            // notifications instead.
                            SetSmsPwdActivity.this.finish();
                            if (!isSetFinish) {
                                // These are the same three notifications as in onDestroy, in a
                                // different order: the bus post and listener run before the
                                // observer state change.
                                RxManage.getInstance().post("login_success", "");
                                if (LoginApi.getLoginListener() != null) {
                                    LoginApi.getLoginListener().onLoginSuccess(null);
                                }

                                LoginObserver.getInstance().notifyState(LoginState.LOGIN);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException ex = (ApiException) throwable;
                        // Shows the error message as a tip and leaves the screen open so the user
                        // can try again.
                        SetSmsPwdActivity.this.tips(ex.getMessage());
                    }
                });
            }
        } else if (id == R.id.tv_sms_finish) {
            // With isSetFinish set, leaving through the skip text counts as a finished login: the
            // toast appears here, and finish leads to onDestroy sending the notifications.
            if (isSetFinish) {
                showToast(R.string.login_success);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy path, whether submit success, skip text or top-bar back, so the
        // login completes even when no password was set.
        if (isSetFinish) {
            LoginObserver.getInstance().notifyState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", "");
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().onLoginSuccess(null);
            }
        }
    }

    @Override
    protected void setTopBarBgWhite() {
        // Without a top bar, neither the colour nor the custom back handler is installed.
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setBackButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches the skip-text branch in onClick, so both exits behave the same.
                    if (isSetFinish) {
                        showToast(R.string.login_success);
                    }
                    finish();
                }
            });
        }
    }
}
