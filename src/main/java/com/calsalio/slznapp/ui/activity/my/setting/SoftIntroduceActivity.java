/*
 * Shows a static text page: it inflates its layout and fills the detail view with a string
 * resource, prefixed with spaces to indent the first line.
 */
package com.calsalio.slznapp.ui.activity.my.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;

//软件说明
public class SoftIntroduceActivity extends BaseTortaNexActivity {

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_soft_introduce, null);
    }

    @Override
    protected void initData() {
        super.initData();
        TextView mClauseTextView = findViewById(R.id.tv_detail);
        mClauseTextView.setText("        " + getString(R.string.soft_introduce_detail));
    }
}
