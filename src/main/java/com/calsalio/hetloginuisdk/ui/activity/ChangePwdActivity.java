/*
 * The screen keeps no state beyond its views: initView finds the three fields and the button, and
 * a click on the button runs submit. submit either shows a tip and stops, or shows the loading
 * dialog and calls the presenter. The presenter answers through the view callbacks. Either success
 * callback hides the dialog, shows a tip and closes the screen; onFailure hides the dialog and
 * shows the cloud's message, leaving the screen open for another try.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.presenter.PasswordPresenter;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.ui.sdk.CommonEditText;

/**
 * Change the password of the signed-in account: the old password, the new one twice. The new password must be
 * 6-20 characters and typed the same twice; then PasswordPresenter.updatePwd asks the cloud, and on success the
 * screen closes.
 */
public class ChangePwdActivity extends BaseHetLoginSDKActivity<PasswordPresenter, PasswordApi>
        implements PasswordContract.IPasswordView {

    public static final int MIN_LENGTH = 6;
    public static final int MAX_LENGTH = 20;

    private CommonEditText oldPwdEdit;
    private CommonEditText newPwdEdit;
    private CommonEditText confirmPwdEdit;
    private Button submitButton;

    public static void startChangePwdActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePwdActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.login_title_change_password));
        oldPwdEdit = (CommonEditText) findViewById(R.id.change_pwd_oldpwd);
        newPwdEdit = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        confirmPwdEdit = (CommonEditText) findViewById(R.id.change_pwd_confirmpwd);
        submitButton = (Button) findViewById(R.id.change_pwd_submit);
        setOnClickListener(submitButton);
    }

    @Override
    public void initParams() {
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the submit button leads to submit.
        super.onClick(v);
        if (v == submitButton) {
            submit();
        }
    }

    /** Checks the three fields; a wrong entry is told and nothing is sent. */
    void submit() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirm = confirmPwdEdit.getText().toString();
        // Only the old password's emptiness is checked here; whether it is right is for the cloud
        // to say.
        if (TextUtils.isEmpty(oldPwd)) {
            tips(getString(R.string.login_change_pwd_old_empty));
            return;
        }
        // Bounds are inclusive: 6 and 20 characters pass, 5 or 21 show the format hint. Nothing is
        // trimmed, so spaces count toward the length.
        if (newPwd.length() < MIN_LENGTH || newPwd.length() > MAX_LENGTH) {
            tips(getString(R.string.login_static_pwd_format_hint));
            return;
        }
        // Checked after the length, so a short new password gets the format hint even if the
        // confirmation differs.
        if (!newPwd.equals(confirm)) {
            tips(getString(R.string.login_change_pwd_not_same));
            return;
        }
        // One of the callbacks below must hide this dialog; each success and failure path does so.
        showLoadingDialog();
        // The first argument is passed empty; the old and new passwords go as typed.
        mPresenter.updatePwd("", oldPwd, newPwd);
    }

    @Override
    public void updatePwdSuccess() {
        hideLoadingDialog();
        tips(getString(R.string.login_change_pwd_success));
        finish();
    }

    /**
     * Delegates so that either success callback ends the screen the same way.
     */
    @Override
    public void setPasswordSuccess() {
        updatePwdSuccess();
    }

    /**
     * Left empty: this screen never requests a code or checks a password, but the view interface
     * requires the methods.
     */
    @Override
    public void getVeryCodeSuccess(String data) {
    }

    @Override
    public void checkPasswordSuccess(String password) {
    }

    /**
     * The message is shown as given; the code is not used here.
     */
    @Override
    public void onFailure(int code, String msg) {
        hideLoadingDialog();
        tips(msg);
    }
}
