/*
 * Lets a user see and replace the H5 host kept by HostManager. initView inflates the layout and
 * keeps the input and save views in fields. initData then fills the input with the current host,
 * and initEvent attaches the save handler. Both of those later hooks use the fields that initView
 * sets, so they rely on it having run first.
 */
package com.calsalio.slznapp.ui.activity.test;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.ui.sdk.CommonToast;

public class ChangeH5HostActivity extends BaseTortaNexActivity {

    private EditText hostInput;
    private TextView saveButton;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_h5_host, null);
        hostInput = (EditText) view.findViewById(R.id.et_host);
        saveButton = (TextView) view.findViewById(R.id.tv_save);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        hostInput.setText(HostManager.getInstance().getH5Host());
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        saveButton.setOnClickListener(v -> onSaveClick(v));
    }

    private void onSaveClick(View view) {

        // Text made only of spaces counts as empty because it is trimmed before the check. The
        // same trimmed text is what gets stored, so leading or trailing spaces never reach
        // HostManager.
        if (TextUtils.isEmpty(hostInput.getText().toString().trim()))
        {
            ToastUtil.showToast(this, "域名为空，保存失败");
            return;
        }

        HostManager.getInstance().setH5Host(hostInput.getText().toString().trim());

        CommonToast.showToast(this, "保存成功");
    }

}
