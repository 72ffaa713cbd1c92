/*
 * Shows the withdrawal-success screen by inflating activity_withdraw_success into the inherited
 * mView field and returning that view from initView; nothing else is set up.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;

/**
 * 提现成功
 */
public class WithdrawSuccessActivity extends BaseTortaNexActivity {

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_withdraw_success, null);
        return mView;
    }
}
