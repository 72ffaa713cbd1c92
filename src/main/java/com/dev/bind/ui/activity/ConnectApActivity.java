/*
 * Guides the user to join the device's own access point and closes once the phone is on it.
 * onResume creates a WiFiSsidSDK on the first resume. On later resumes it checks the current
 * network first and then subscribes to SSID changes, and onPause unsubscribes. The target SSID
 * comes from BaseBindActivity.currentDevice and is compared to each reported SSID, ignoring case.
 */
package com.dev.bind.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.WiFiSsidSDK;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.ui.sdk.CommonDialog;

public class ConnectApActivity extends BaseBindActivity {
    private WiFiSsidSDK wifiHelper;
    private TextView curWifiText;
    private TextView targetApText;
    private String targetSsid;
    private boolean connApClicked;
    private boolean wrongWifiTipped;


    /**
     * Shared exit for both the listener and onResume once the phone has joined the target network.
     */
    private void finishWhenMatched() {
        closeActivity();
        wrongWifiTipped = false;
    }



    private void watchCurrentWifi() {
        wifiHelper.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiStateChanged(WiFiBean result) {
                if (result == null) {
                    return;
                }
                // Ignores empty SSIDs and any SSID containing "unknown", so neither the label nor
                // the match logic runs on those.
                if (!TextUtils.isEmpty(result.getSsid()) && !result.getSsid().contains("unknown")) {
                    curWifiText.setText(getString(R.string.cureent_wifi) + result.getSsid());
                    // When targetSsid is null, the else branch runs, so any readable SSID closes
                    // the screen.
                    if (targetSsid != null && !targetSsid.equalsIgnoreCase(result.getSsid())) {
                        // The warning appears only after onConnAp has been tapped, so a mismatch
                        // at first open shows no toast.
                        if (connApClicked) {
                            tips(getString(R.string.conn_wrong_wifi));
                            wrongWifiTipped = true;
                        }
                    } else {
                        finishWhenMatched();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_ap;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.conn_ap_title));

        curWifiText = (TextView) findViewById(R.id.cur_wifi);
        targetApText = (TextView) findViewById(R.id.target_ap);

        // The label starts from a direct query of the connected SSID, before the listener reports
        // anything.
        curWifiText.setText(getString(R.string.cureent_wifi) + WifiUtil.getConnectedSsid(this));

        // targetSsid is set only when the current device's data is a ModuleBean with a non-null AP
        // WiFiBean, and otherwise stays null.
        DevProductBean currentBean = BaseBindActivity.currentDevice;
        if (currentBean != null) {
            Object data = currentBean.getData();
            if (data != null && data instanceof ModuleBean) {
                ModuleBean moduleBean = (ModuleBean) data;
                WiFiBean apWiFi = moduleBean.getApWiFi();
                if (apWiFi != null) {
                    targetSsid = apWiFi.getSsid();
                    targetApText.setText(targetSsid);
                }
            }
        }
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by a confirm dialog. super is never called, so cancelling leaves the
        // screen open.
        showDlg(getString(R.string.sure_exit), new CommonDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClick(String... params) {
                // 关闭上一步
                ActivityManager.getInstance().finishActivity(NewScanAndBindActivity.class);
                // Reopens the guide in WiFi mode, because openWiFiGuide sets bindMode to 0.
                InstructionActivity.openWiFiGuide(ConnectApActivity.this, BaseBindActivity.currentDevice);
                closeActivity();
            }

            @Override
            public void onCancelClick() {

            }
        }).show();

    }

    public void onConnAp(View view) {
        gotoWiFiSetting();
        // Set after opening settings and never cleared, so every later mismatch on this screen
        // shows the warning.
        connApClicked = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening stops whenever the screen is paused. The helper is dropped only when
        // finishing, so a return from settings reuses it.
        if (wifiHelper != null) {
            wifiHelper.stopListening();
            if (isFinishing()) {
                wifiHelper = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null helper means this is a later resume, for example after returning from WiFi
        // settings, so the network may already match.
        if (wifiHelper != null) {
            WiFiBean bean = wifiHelper.getCurrentWiFi();
            if (bean != null) {
                if (targetSsid != null && targetSsid.equalsIgnoreCase(bean.getSsid())) {
                    // Returns before re-subscribing, so a closing screen does not attach a new
                    // listener.
                    finishWhenMatched();
                    return;
                }
            }
        } else {
            // On the first resume, no immediate check is made, and the listener below reports the
            // first SSID.
            wifiHelper = new WiFiSsidSDK(this);
        }
        watchCurrentWifi();
    }
}
