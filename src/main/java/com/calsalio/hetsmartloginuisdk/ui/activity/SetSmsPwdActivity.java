/*
 * Lets the user set a new password for the account stored under the "loginAccount" preference,
 * checking it locally before calling HetLoginCommApi.setPwd. The "isSetFinish" extra decides when
 * login success is announced. When it is false, a successful save finishes the screen and notifies
 * RxManage, the login listener and LoginObserver. When it is true, the same notifications fire
 * from onDestroy however the screen closes, and a finish link lets the user skip.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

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

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetsmartloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

public class SetSmsPwdActivity extends GeneralBaseActivity {

    public static final String TAG = "SetSmsPwdActivity";
    private CommonEditText newPwdEdit;
    private Button submitButton;
    private TextView finishTips;
    /**
     * Caret position kept across input type changes.
     */
    private int selectionStart;
    private CheckBox showPwdCheck;
    private boolean isSetFinish;
    private String account;

    public static void start(Context context, boolean isSetFinish) {
        Intent intent = new Intent(context, SetSmsPwdActivity.class);
        intent.putExtra("isSetFinish", isSetFinish);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_sms_pwd;
    }

    @Override
    public void initData() {
        super.initData();
        initTitle();
        newPwdEdit = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        showPwdCheck = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        submitButton = (Button) findViewById(R.id.change_pwd_submit);
        finishTips = (TextView) findViewById(R.id.tv_sms_finish);

        // Views and extras are read in initData, so they are ready before initListeners wires
        // them.
        isSetFinish = getIntent().getBooleanExtra("isSetFinish", false);
        account = SharePreferencesUtil.getString(mContext, "loginAccount");

        initListeners();
    }

    private void initListeners() {
        addPasswordWatcher(newPwdEdit);
        setupShowPasswordToggle(showPwdCheck);
        submitButton.setOnClickListener(this);
        finishTips.setOnClickListener(this);
        // The finish link is offered only when isSetFinish is true.
        if (isSetFinish) {
            finishTips.setVisibility(View.VISIBLE);
        } else {
            finishTips.setVisibility(View.GONE);
        }

    }

    private void setupShowPasswordToggle(CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onShowPasswordToggled(buttonView, isChecked));
    }

    private void onShowPasswordToggled( CompoundButton buttonView, boolean isChecked) {
        selectionStart = newPwdEdit.getSelectionStart();
        if (isChecked) {
            newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |InputType.TYPE_CLASS_TEXT);
        } else {
            newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
        }
        newPwdEdit.setSelection(selectionStart);
    }

    private void addPasswordWatcher(CommonEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Enables submit only for 6 to 20 letters and digits with at least one of each,
            // checked on the trimmed text. onClick repeats the check on the untrimmed text.
            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString().trim();
                boolean enable;
                if (text.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                    enable = true;
                } else {
                    enable = false;
                }
                submitButton.setEnabled(enable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.change_pwd_submit) {
            String pwd = newPwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                CommonToast.showToast(this, getString(R.string.login_pwd_nonull));
                return;
            }
            if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                CommonToast.showToast(mContext, getResources().getString(R.string.login_static_pwd_format));
                return;
            }
            // Results go to handleSetPwdResult and errors to handleError. The third argument is
            // passed empty.
            new HetLoginCommApi(this).setPwd(account, pwd, "").subscribe(this::handleSetPwdResult, this::handleError);
        } else if (id == R.id.tv_sms_finish) {
         // With isSetFinish a success tip is shown. Finishing then triggers the notifications in
         // onDestroy.
         if (isSetFinish){
             showTips(R.string.login_success);
         }

        finish();

        }
    }

    private void handleSetPwdResult(ApiResult apiResult) {

        // A result that is not ok is ignored with no message, and the screen stays open.
        if (apiResult.isOk()) {
            finish();
            if (!isSetFinish) {
                RxManage.getInstance().post("login_success", "");
                if(LoginApi.getLoginListener()!=null){
                    LoginApi.getLoginListener().onLoginSuccess(null);
                }
                LoginObserver.getInstance().notifyObservers(LoginState.LOGIN);
            }
        }
    }

    private void handleError(Throwable throwable) {
        // The cast relies on every error from setPwd being an ApiException. Its message is shown
        // unchanged.
        ApiException exception = (ApiException) throwable;
        tips(exception.getMessage());
    }

    @Override
    protected void initTitle() {
        // When the base title exists, it is hidden and this layout's own title view is shown
        // instead; its back arrow goes through onBackClicked.
        if (mTitleView!=null) {
            mTitleView.setVisibility(View.GONE);
            LoginTitleView titleView = (LoginTitleView) findViewById(R.id.view_login_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setLeftOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        if(isSetFinish){
            showTips(R.string.login_success);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // For isSetFinish, login success is announced here after super.onDestroy, so it fires on
        // every close path: back arrow, finish link or successful save.
        if(isSetFinish){
            LoginObserver.getInstance().notifyObservers(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", "");
            if(LoginApi.getLoginListener()!=null){
                LoginApi.getLoginListener().onLoginSuccess(null);
            }
        }
    }
}
