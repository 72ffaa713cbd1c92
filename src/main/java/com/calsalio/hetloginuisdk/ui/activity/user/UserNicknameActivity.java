/*
 * Edits the signed-in user's nickname. The current name is loaded into the text field, and input
 * is held to 20 characters. The save action in the top bar writes the new name into the user bean
 * and sends it through HetUserManager, and the screen closes only after that update succeeds.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsmartloginuisdk.utils.NameLengthFilter;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;

/**
 * 昵称页
 */

public class UserNicknameActivity extends GeneralBaseActivity implements View.OnClickListener
{
    private CommonEditText mEtSetNickname;
    private HetUserInfoBean mUserBean;
    public static final String TAG = HetUserInfoActivity.class.getSimpleName();

    @Override public int getLayoutId()
    {
        return R.layout.activity_usercenter_set_nickname;
    }

    /**
     * Opens the editor only when LoginApi reports a login, and opens the login screen otherwise.
     */
    public static void startNicknameActivity(Activity context)
    {
        if(LoginApi.isLogin())
        {
            Intent intent = new Intent(context,UserNicknameActivity.class);
            context.startActivity(intent);
        }
        else
        {
            HetLoginActivity.startHetLoginActivity(context,null);
        }

    }

    @Override public void initView()
    {
        super.initView();

        mEtSetNickname = (CommonEditText) findViewById(R.id.et_set_nickname);
        // NameLengthFilter(20) limits the input, and afterTextChanged in bindView checks the
        // trimmed length again.
        mEtSetNickname.setFilters(new InputFilter[] {new NameLengthFilter(20)});

        setTopTitle(getString(R.string.set_person_nfo_nickname));
        setRightText(getString(R.string.btn_save),this);
        setUpNavigateMode();
        bindView();
    }

    @Override public void initParams()
    {
        super.initParams();
        initData();
    }

    public void initData()
    {
        // With no token login or no current user, the field stays empty and mUserBean stays null,
        // so a later save does nothing beyond the empty-name check.
        if (TokenManager.getInstance().isLogin())
        {
            mUserBean = HetUserManager.getInstance().getCurrentUser();
            if (mUserBean != null)
            {
                String nackName = mUserBean.getUserName();
                mEtSetNickname.setText(nackName);
                // Places the cursor after the loaded name so typing continues at its end.
                mEtSetNickname.setSelection(mEtSetNickname.length());
            }
        }
    }

    private void bindView()
    {
        mEtSetNickname.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override public void afterTextChanged(Editable s)
            {
                // Only the trimmed length counts, so spaces at either end don't trigger the error.
                // When the length is over 20, the last character is removed and a tip is shown, so
                // 21 visible characters end as 20.
                if (s.toString().trim().length() > 20)
                {
                    s.delete(s.length() - 1, s.length());
                    tips(getString(R.string.user_info_nickname_error));
                }
            }
        });
    }

    /**
     * 修改昵称
     */
    private void saveNickname()
    {
        String nickname = mEtSetNickname.getText().toString();
        // A name made only of whitespace is rejected, but a valid name is saved untrimmed,
        // including any spaces at its ends.
        if (TextUtils.isEmpty(nickname.trim()))
        {
            CommonToast.showToast(this,getString(R.string.user_info_nackname_empty)) ;
            return;
        }
        if (mUserBean != null)
        {
            // The bean is changed before the request is sent, so it keeps the new name even when
            // the update fails and only a tip is shown.
            mUserBean.setUserName(nickname);

            HetUserManager.getInstance().updateUserInfo(this, new ResultCallback()
            {
                @Override
                public void onSuccess(Object result, int flag)
                {
                    // The screen closes only on success; after a failure the user stays on it and
                    // can save again.
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String message, int flag)
                {
                    tips(message);
                }
            }, mUserBean, -1);

        }
    }

    @Override
    public void onClick(View view)
    {
        // common_top_bar_right_text is the save button added by setRightText in initView.
        if (view.getId() == R.id.common_top_bar_right_text)
        {
            saveNickname();
        }
    }
}
