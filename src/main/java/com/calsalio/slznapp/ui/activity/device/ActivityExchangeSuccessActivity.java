/*
 * Shows a fixed confirmation screen by inflating the activity_exchange_success layout and adding
 * no further data or event handling.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;

public class ActivityExchangeSuccessActivity extends BaseTortaNexActivity {
	@Override
	protected View initView(LayoutInflater inflater) {
		return View.inflate(this, R.layout.activity_exchange_success, null);
	}
}
