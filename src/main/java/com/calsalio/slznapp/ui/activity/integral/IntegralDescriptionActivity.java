/*
 * Static screen that inflates the points-rules layout and adds no behaviour of its own.
 */
package com.calsalio.slznapp.ui.activity.integral;

import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;

public class IntegralDescriptionActivity extends BaseTortaNexActivity {
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_integral_desc, null);
    }
}
