/*
 * Manages the manual MAC/IMEI entry panel. The text watcher enables connect when MacAndImeiUtil
 * accepts the text or when the product's DeviceCodeChecker recognises it. On click, the text is
 * stored in the bean by length or by checker match and copied into a ModuleBean. Then
 * NewScanAndBindActivity starts in flow 1 and this activity finishes.
 */
package com.dev.bind.ui.activity.scan;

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
import com.calsalio.module.api.service.check.DeviceCodeChecker;
import com.calsalio.module.bean.ModuleBean;

/**
 * Drives the manual MAC/IMEI entry panel. It enables connect for acceptable text and hands the
 * filled bean to NewScanAndBindActivity.
 */
public class ManualInputHelper {
    private BaseBindActivity activity;
    private DevProductBean productBean;
    private View macImeiContainer;
    private EditText macImeiInput;
    private Button connectButton;
    private DeviceCodeChecker proService;

    /**
     * The checker is looked up by product id only when a bean is given; with a null bean,
     * proService stays null and no checker is consulted.
     */
    public ManualInputHelper(BaseBindActivity activity, DevProductBean productBean) {
        this.activity = activity;
        this.productBean = productBean;
        if (productBean != null) {
            proService = (DeviceCodeChecker) ProServiceApi.getService(productBean.getProductId());
        }
        initViews();
    }

    private String lastInput;
    private String lastValue;

    /**
     * findViewById is used here, so the activity's layout must already contain these ids when the
     * helper is constructed.
     */
    private void initViews() {
        macImeiContainer = activity.findViewById(R.id.macimei_id);
        macImeiInput = (EditText) activity.findViewById(R.id.macandimei);
        connectButton = (Button) activity.findViewById(R.id.go_conn_ap);
        // Connect starts disabled and is enabled only by the text watcher below.
        connectButton.setEnabled(false);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String macImeiText = macImeiInput.getText().toString();
                if (TextUtils.isEmpty(macImeiText)) {
                    return;
                }

                // A 12-character text is taken as a MAC and a 15-character one as an IMEI. Any
                // other length sets neither unless the checker below matches.
                if (macImeiText.length() == 12) {
                    productBean.setDeviceMacAddr(macImeiText);
                }

                if (macImeiText.length() == 15) {
                    productBean.setImei(macImeiText);
                }

                // A checker match sets the IMEI before moduleBean is filled, so moduleBean
                // gets this value too.
                if (null != proService) {
                    boolean preCheck = proService.isDeviceCode(macImeiText);
                    if (preCheck) {
                        productBean.setImei(macImeiText);

                    }
                }

                ModuleBean moduleBean = new ModuleBean();
                moduleBean.setModuleId(productBean.getModuleId());
                moduleBean.setBindType(productBean.getBindType());
                moduleBean.setDevMacAddr(productBean.getDeviceMacAddr());
                moduleBean.setProductId(productBean.getProductId());
                moduleBean.setImei(productBean.getImei());
                productBean.setData(moduleBean);
                // the typed code is the device: bound at once, as addw's MacImeiBindHelper does
                NewScanAndBindActivity.flowType = 1;
                activity.startActivityWithBean(NewScanAndBindActivity.class, productBean);
                // The entry screen finishes so back navigation does not return to it.
                activity.finish();

            }
        });
        macImeiInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field always disables connect, even if a checker exists.
                if (TextUtils.isEmpty(s)) {
                    connectButton.setEnabled(false);
                    return;
                }

                // The format check sets the button state first.
                boolean result = MacAndImeiUtil.isMacOrImei(s.toString());

                if (result) {
                    connectButton.setEnabled(true);
                } else {
                    connectButton.setEnabled(false);
                }

                // The checker can only switch connect on. For example, a code that MacAndImeiUtil
                // rejects but isDeviceCode accepts still ends up enabled.
                if (null != proService) {
                    boolean preCheck = proService.isDeviceCode(s.toString());
                    if (preCheck) {
                        connectButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 隐藏手动输入界面
     */
    public void hideView() {
        macImeiContainer.setVisibility(View.GONE);
    }

    /**
     * 显示手动输入界面
     */
    public void showView() {
        macImeiContainer.setVisibility(View.VISIBLE);
    }
}
