/*
 * Payment screen that only inflates a fixed layout; it has no start helper, extras, presenter
 * calls or data loading.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;

/**
 * 付款页面
 */
public class PayCoinActivity extends BaseTortaNexActivity
{
	@Override
	protected View initView(LayoutInflater inflater)
	{
		mView = View.inflate(this, R.layout.activity_pay_coin, null);
		return mView;
	}
}
