/*
 * Static screen explaining platform coins: start launches it with no extras, and initView only
 * inflates a fixed layout with no presenter calls or data.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;

/**
 * 平台币说明界面
 */
public class CoinExplainActivity extends BaseTortaNexActivity
{

	public static void start(Context context)
	{
		context.startActivity(new Intent(context, CoinExplainActivity.class));
	}

	@Override
	protected View initView(LayoutInflater inflater)
	{
		mView = View.inflate(this, R.layout.activity_coin_explain, null);
		return mView;
	}
}
