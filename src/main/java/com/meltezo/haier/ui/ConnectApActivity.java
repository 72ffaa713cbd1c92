/*
 * Shows the phone's current Wi-Fi and the device hotspot name, sends the user to the system Wi-Fi
 * settings, and updates the screen from WiFiSsidSDK callbacks until the joined SSID matches.
 */
package com.meltezo.haier.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.galdarix.uhome.usdk.api.R;
import com.calsalio.bind.sdk.WiFiSsidSDK;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.bean.WiFiBean;

/**
 * Asks the user to join the device's Wi-Fi, and closes once the phone reports an SSID that matches
 * targetSsid, the device hotspot passed in the "ssid" extra.
 */
public class ConnectApActivity extends ClinkBaseBindActivity {
    private String targetSsid;
    private WiFiSsidSDK wifiSsidSDK;
    /**
     * Set once the user has gone to Wi-Fi settings. Until then, a mismatching SSID only updates
     * the label, with no warning.
     */
    private boolean connectApClicked;
    private TextView curWifiText, targetApText;
    private boolean connectFailed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_ap;
    }

    @Override
    protected void initUI() {
        setTopTitle("连接待绑定设备的Wi-Fi");
        curWifiText = findViewById(R.id.cur_wifi);
        targetApText = findViewById(R.id.target_ap);
        targetSsid = getIntent().getStringExtra("ssid");
        targetApText.setText(targetSsid);
        curWifiText.setText("当前Wi-Fi:" + WifiUtil.getConnectedSsid(this));
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is created in initData and may be absent if the screen is torn down first;
        // stopping it here ends the Wi-Fi callbacks along with the screen.
        if (wifiSsidSDK != null) {
            wifiSsidSDK.stopListening();
        }
    }

    @Override
    protected void initData() {
        wifiSsidSDK = new WiFiSsidSDK(this);
        wifiSsidSDK.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiStateChanged(WiFiBean wiFiBean) {
                if (wiFiBean == null) return;
                // An empty SSID, or one containing "unknown", counts as not connected and changes
                // nothing on screen.
                if (TextUtils.isEmpty(wiFiBean.getSsid()) || wiFiBean.getSsid().contains("unknown")) {
                    //未连接wifi

                } else {
                    //连接wifi
                    curWifiText.setText("当前Wi-Fi:" + wiFiBean.getSsid());
                    // The match ignores case, so a target of "Device-AP" accepts "device-ap". A
                    // null targetSsid falls to the else branch, so any connected network then
                    // closes the screen.
                    if (targetSsid != null && !targetSsid.equalsIgnoreCase(wiFiBean.getSsid())) {
                        //未匹配成功
                        if (connectApClicked) {
                            tips("未能连接指定Wi-Fi!");
                            connectFailed = true;
                        }
                    } else {
                        //匹配成功
                        closeActivity();
                        connectFailed = false;
                    }
                }
            }
        });
    }

    /**
     * Opens the system Wi-Fi settings and arms the mismatch warning for every SSID reported
     * afterwards.
     */
    public void onConnAp(View view) {
        gotoWiFiSetting();
        connectApClicked = true;
    }
}
