/*
 * Shows the software introduction screen: the app name as title, and the introduction string
 * prefixed with eight spaces so the paragraph's first line appears indented.
 */
package com.calsalio.slznapp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.slznapp.R;

public class SoftIntroduceActivity extends BaseHetTortaNexActivity {
    @Override
    protected void initData() {
        super.initData();
        topBar.setTitle(getString(R.string.app_name));
        String detail = this.getString(R.string.soft_introduce_detail);
        TextView detailTv = findViewById(R.id.tv_detail);
        // 首行缩进
        detailTv.setText("        " + detail);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_soft_introduce, null);
    }

}
