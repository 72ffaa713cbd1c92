/*
 * Manages the manual-entry panel of the bind screen, where the user types a MAC address or IMEI
 * for a product. The constructor looks up the product's direct-connect service by product id and
 * then wires the views. A text watcher enables the connect button only for input that passes
 * MacAndImeiUtil.isMacOrImei or the direct-connect check. A click copies the input into
 * productBean, builds a ModuleBean from the bean and attaches it, opens NewScanAndBindActivity
 * with the bean and finishes the host activity. show and hide toggle the panel's root view.
 */
package com.dev.bind.ui.activity.macimei;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dev.bind.ui.R;
import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.impl.IDirectCalback;
import com.calsalio.module.bean.ModuleBean;

/**
 * 输入Mac或者IMEI
 */
public class MacAndImeiView {

    /**
     * Host screen; it supplies the views looked up in initViews and is finished after a successful
     * submit.
     */
    private BaseBindActivity activity;

    private View   rootView;
    private Button connectButton;
    private EditText macImeiEditText;

    private DevProductBean productBean;
    private String         pendingText;
    /**
     * Direct-connect service for the product; it stays null when productBean is null, and it may
     * accept text that the MAC/IMEI check rejects.
     */
    private IDirectCalback directCalback;

    public MacAndImeiView(BaseBindActivity activity, DevProductBean productBean) {
        this.activity = activity;
        this.productBean = productBean;
        if (productBean != null) {
            directCalback = (IDirectCalback) ProServiceApi.getService(productBean
                    .getProductId());
        }
        initViews();
    }

    private void initViews() {
        // Views are looked up in the activity's own layout, so the activity must have set its
        // content view before this object is built.
        rootView = activity.findViewById(R.id.macimei_id);
        macImeiEditText = (EditText) activity.findViewById(R.id.macandimei);
        //连接热点
        connectButton = (Button) activity.findViewById(R.id.go_conn_ap);
        // Disabled until the text watcher sees valid input, so an empty field cannot be submitted.
        connectButton.setEnabled(false);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = macImeiEditText.getText().toString();
                if (TextUtils.isEmpty(text) || productBean == null) {
                    return;
                }
                // Length alone decides the field: a 12-character input fills the MAC and a
                // 15-character one the IMEI. Other lengths fill neither, unless the direct-connect
                // service accepts them below.
                if (text.length() == 12) {
                    productBean.setDeviceMacAddr(text);
                }
                if (text.length() == 15) {
                    productBean.setImei(text);
                }

                // Runs before the module is filled, so an IMEI set here reaches both productBean and
                // module.
                if (directCalback != null && directCalback.accept(text)) {
                    //如果通过了直连协议，设置类型为IMEI
                    productBean.setImei(text);
                }

                // The module copies the bean's current ids and addresses, so it must be built
                // after the MAC/IMEI setters above.
                ModuleBean module = new ModuleBean();
                module.setModuleId(productBean.getModuleId());
                module.setBindType(productBean.getBindType());
                module.setDevMacAddr(productBean.getDeviceMacAddr());
                module.setProductId(productBean.getProductId());
                module.setImei(productBean.getImei());

                productBean.setData(module);
                activity.startActivityWithBean(NewScanAndBindActivity.class,
                        productBean);
                activity.finish();
            }
        });

        macImeiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the field disables the button and skips both checks below.
                if (TextUtils.isEmpty(s)) {
                    connectButton.setEnabled(false);
                    return;
                }
                if (MacAndImeiUtil.isMacOrImei(s.toString())) {
                    connectButton.setEnabled(true);
                } else {
                    connectButton.setEnabled(false);
                }

                // Checked after the MAC/IMEI test, so a direct-connect match can re-enable a
                // button that test has just disabled.
                if (directCalback != null && directCalback.accept(s.toString())) {
                    //如果通过了直连协议，设置按钮可用
                    connectButton.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

}
