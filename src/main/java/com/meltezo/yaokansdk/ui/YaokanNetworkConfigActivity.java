/*
 * Binding-flow screen that only supplies its layout to BaseBindActivity; its UI and data setup
 * hooks do nothing.
 */
package com.meltezo.yaokansdk.ui;

import com.meltezo.yaokansdk.R;
import com.dev.bind.ui.base.BaseBindActivity;

public class YaokanNetworkConfigActivity extends BaseBindActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_yaokan_network_config;
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {

    }
}
