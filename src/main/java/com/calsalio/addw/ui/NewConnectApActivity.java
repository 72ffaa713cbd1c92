package com.calsalio.addw.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.sdk.WiFiSsidSDK;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.ap.sdk.util.WifiUtils;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.ui.sdk.ConfirmDialog.ConfirmListener;

/**
 * @Description: AP hotspot connect page.
 *
 * The user switches the phone to the device's AP SSID in system Wi-Fi settings.
 * WiFiSsidSDK listens for Wi-Fi changes and compares the current SSID with apSsid; if it
 * differs after the user opened the settings, shows wrong-Wi-Fi tips. When matched, close this page.
 *
 */
public class NewConnectApActivity extends BaseBindActivity {
    private WiFiSsidSDK wifiWatcher;
    private TextView curWifiText;
    private TextView targetApText;
    private String apSsid;
    private boolean connectApClicked;
    private boolean wrongWifiWarned;

    /** Close and reset "has warned wrong Wi-Fi". */
    private void closeAndReset() {
        // The page closes first, then the flag is cleared.
        closeActivity();
        wrongWifiWarned = false;
    }

    private void startWifiListener(){
        // Register Wi-Fi change callback; refresh current SSID and compare with apSsid on change
        wifiWatcher.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiStateChanged(WiFiBean wiFiBean) {
                if (wiFiBean == null) {
                    return;
                }
                // Ignore when Wi-Fi is off or unknown (e.g. mobile network)
                if (!TextUtils.isEmpty(wiFiBean.getSsid()) && !wiFiBean.getSsid().contains("unknown")) {
                    curWifiText.setText(getString(R.string.cureent_wifi) + wiFiBean.getSsid());
                    // If current SSID matches device AP, flow can continue; close this page and reset flag
                    if (apSsid != null && !apSsid.equalsIgnoreCase(wiFiBean.getSsid())) {
                        // The tip appears only after the user has opened Wi-Fi settings from this
                        // page.
                        if (connectApClicked) {
                            tips(getString(R.string.conn_wrong_wifi));
                            wrongWifiWarned = true;
                        }
                    } else if (apSsid != null) {
                        closeAndReset();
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

        // This shows the SSID at page creation; later changes come through the watcher listener.
        curWifiText.setText(getString(R.string.cureent_wifi) + WifiUtils.getCurrentSsid(this));

        // Read AP SSID from currentDevice for comparison
        DevProductBean device = currentDevice;
        // apSsid stays null unless the device data is a ModuleBean with an AP Wi-Fi entry.
        if (device != null) {
            Object dataObj = device.getData();
            if (dataObj != null && dataObj instanceof ModuleBean) {
                WiFiBean wiFiBean = ((ModuleBean) dataObj).getApWiFi();
                if (wiFiBean != null) {
                    apSsid = wiFiBean.getSsid();
                    targetApText.setText(apSsid);
                }
            }
        }

        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showDlg(getString(R.string.sure_exit), new com.calsalio.ui.sdk.BaseDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick(String... strings) {
                // Reset flow type, finish the scan page and go back to the instruction page
                NewScanAndBindActivity.flowType = 0;
                ActivityManager.getInstance().finishActivity(NewScanAndBindActivity.class);
                NewInstructionActivity.launchBindMode0(NewConnectApActivity.this, currentDevice);
                // Close current page
                closeActivity();
            }
        }).show();
    }

    /**
     *  Button: go to system Wi-Fi settings for user to manually connect to device SSID.
     */
    public void onConnAp(View view) {
        gotoWiFiSetting();
        // Mark as clicked so later non-AP Wi-Fi changes show the wrong-Wi-Fi tip
        connectApClicked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An existing watcher is checked at once, so returning from settings already on the AP
        // closes the page before a listener is added.
        if (wifiWatcher != null) {
            WiFiBean wiFiBean = wifiWatcher.getCurrentWiFi();
            if (wiFiBean != null) {
                if (apSsid != null && apSsid.equalsIgnoreCase(wiFiBean.getSsid())) {
                    // Already on AP; close and reset
                    closeAndReset();
                    return;
                }
            }
        } else {
            // On the first resume there is no immediate check; the listener registered below
            // reports the state.
            wifiWatcher = new WiFiSsidSDK(this);
        }

        // Re-register listener to ensure Wi-Fi state up-to-date
        startWifiListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wifiWatcher != null) {
            // The watcher stops on every pause and is dropped only when finishing, so a later
            // resume reuses or recreates it.
            wifiWatcher.stopListening();
            if (isFinishing()) {
                wifiWatcher = null;
            }
        }
    }
}
