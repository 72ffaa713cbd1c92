/*
 * Lets the user send new feedback together with a phone number or email address for contact.
 * initView binds the two inputs and the submit button, so it must run before a click can reach
 * submitFeedback. submitFeedback checks the input on the device and passes it to the presenter.
 * The presenter reports back through onSubmitSuccess, which shows a toast and closes the screen,
 * or showError, which shows the message.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;

public class HetFeedBackActivity extends HetSettingBaseActivity<FeedBackPresenter, FeedBackModel> implements FeedBackContract.FeedBackView {


    public static void start(Context context) {
        Intent intent = new Intent(context, HetFeedBackActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an instance already on the back stack come to the front,
        // and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    EditText contentEdit;
    CommonEditText contactEdit;
    Button submitButton;

    private void submitFeedback() {
        // Neither value is trimmed, so text made only of spaces passes the empty checks.
        String content = contentEdit.getText().toString();
        String account = contactEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            tips(getString(R.string.suggestion_question_input));
            return;
        }
        if (TextUtils.isEmpty(account)) {
            tips(getString(R.string.login_input_phone_email));
            return;
        }
        if (!TextUtils.isEmpty(account)) {
            // The account is accepted if it matches either the phone-number check or the email
            // check.
            boolean phoneNum = HetLoginSDKStringUtils.isPhoneNum(account);
            boolean email = HetLoginSDKStringUtils.isEmail(account);
            if (!phoneNum && !email) {
                tips(getString(R.string.common_account_format_wrong));
                return;
            }
        }
        // mPresenter is provided by the base class for the presenter and model types in the class
        // declaration.
        mPresenter.submit(content, account);
    }

    @Override
    public void onSubmitSuccess() {
        tips(getString(R.string.suggestion_success));
        closeActivity();
    }

    @Override
    public void showError(String msg) {
        tips(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.suggestion_feedback));
        setUpNavigateMode();
        contentEdit = (EditText) findViewById(R.id.edt_suggestion);
        contactEdit = (CommonEditText) findViewById(R.id.edt_contact);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            submitFeedback();
        }

    }
}
