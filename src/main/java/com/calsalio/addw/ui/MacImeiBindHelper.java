/*
 * Wires a MAC/IMEI text field and a connect button that it looks up in the host activity. While
 * the user types, the button is enabled when MacAndImeiUtil accepts the text as a MAC or IMEI, or
 * when the product's DeviceCodeChecker accepts it as a device code. On click, the code is stored
 * on the product bean and copied with the bean's ids into a ModuleBean. The flow then continues in
 * NewScanAndBindActivity and this activity is finished. The constructor calls initViews, so the
 * host's layout must already contain the three views when the helper is built.
 */
package com.calsalio.addw.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dev.bind.ui.addw.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.check.DeviceCodeChecker;
import com.calsalio.module.bean.ModuleBean;

public class MacImeiBindHelper {

    private BaseBindActivity activity;
    private DevProductBean productBean;
    /**
     * Looked up by product id and cast to DeviceCodeChecker; it stays null when no product bean is
     * given, and the checks that use it are then skipped.
     */
    private DeviceCodeChecker serviceApi;

    // ======== UI variables ========
    private View macImeiLayout;
    private EditText macImeiEdit;

    private Button connectButton;

    private String imeiText;
    private String macText;

    public MacImeiBindHelper(BaseBindActivity activity, DevProductBean productBean) {
        this.activity = activity;
        this.productBean = productBean;
        if (productBean != null) {
            serviceApi = (DeviceCodeChecker) ProServiceApi.getService(productBean.getProductId());
        }
        initViews();
    }

    private void initViews() {
        macImeiLayout = activity.findViewById(R.id.macimei_id);
        macImeiEdit = (EditText) activity.findViewById(R.id.macandimei);
        connectButton = (Button) activity.findViewById(R.id.go_conn_ap);
        // Starts disabled; only the text watcher below turns it on.
        connectButton.setEnabled(false);

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String macImeiCopy = macImeiEdit.getText().toString();
                // A null bean makes the click do nothing, so the listener never reads ids from it.
                if (TextUtils.isEmpty(macImeiCopy) || productBean == null) {
                    return;
                }
                // Length alone decides the field: 12 characters are stored as the MAC and 15 as
                // the IMEI, while a 14-character code sets neither unless the checker below
                // accepts it.
                if (macImeiCopy.length() == 12) {
                    productBean.setDeviceMacAddr(macImeiCopy);
                }

                if (macImeiCopy.length() == 15) {
                    productBean.setImei(macImeiCopy);
                }

                // A checker-accepted code is also stored as the IMEI whatever its length, so a
                // 12-character accepted code ends up as both MAC and IMEI.
                if (serviceApi != null && serviceApi.isDeviceCode(macImeiCopy)) {
                    productBean.setImei(macImeiCopy);//设置为imei
                }

                // Built after the supported-code check above, so its IMEI includes that
                // override.
                ModuleBean moduleBean = new ModuleBean<>();
                moduleBean.setModuleId(productBean.getModuleId());
                moduleBean.setBindType(productBean.getBindType());
                moduleBean.setDevMacAddr(productBean.getDeviceMacAddr());
                moduleBean.setProductId(productBean.getProductId());
                moduleBean.setImei(productBean.getImei());

                productBean.setData(moduleBean);
                // Static field on the target screen, assigned before the launch so it already
                // holds 1 when that screen starts.
                NewScanAndBindActivity.flowType = 1;
                activity.startActivityWithBean(NewScanAndBindActivity.class, productBean);
                // Finishing here keeps the back button from returning to this input.
                activity.finish();
            }
        });

        macImeiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    connectButton.setEnabled(false);
                    return;
                }
                // An empty field has already returned above, so this only judges non-empty text.
                if (MacAndImeiUtil.isMacOrImei(s.toString())) {
                    connectButton.setEnabled(true);
                } else {
                    connectButton.setEnabled(false);
                }

                // Runs after the util check and can only enable the button, so a code accepted
                // here wins over a rejection above.
                if (serviceApi != null) {
                    if (serviceApi.isDeviceCode(s.toString())) {
                        connectButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hides or shows the whole input block; the field and button keep their state.
     */
    public void hideInput() {
        macImeiLayout.setVisibility(View.GONE);
    }

    public void showInput() {
        macImeiLayout.setVisibility(View.VISIBLE);
    }

}
