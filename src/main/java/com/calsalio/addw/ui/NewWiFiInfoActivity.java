/*
 * Collects the Wi-Fi SSID and password for the device being bound, then stores them on the device
 * as a WiFiBean and moves on to the instruction screen. A WiFiSsidSDK listener fills the fields
 * and sets the flags that next() checks in a fixed order: ssidUnknown, pingOk, is5gNetwork and
 * wifiConnected. The result is a tip, a 5 GHz confirm dialog, the Wi-Fi settings screen or a
 * submit. A background ping thread waits on pingLock and re-checks internet access each time the
 * switch-mode thread notifies it. Clearing running when the activity finishes ends both threads.
 * Below API 21, band detection uses scan results keyed by upper-cased SSID.
 */
package com.calsalio.addw.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dev.bind.ui.addw.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.view.HidePwdEditText;
import com.calsalio.addw.util.AppCache;
import com.calsalio.bind.sdk.WiFiSsidSDK;
import com.calsalio.ap.sdk.util.WifiUtils;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.Util;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;
import com.calsalio.module.util.ModuleUtil;
import com.calsalio.udp.core.Utils.IpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWiFiInfoActivity extends BaseBindActivity {

    // ======== UI variables ========
    private TextView ssidView;
    private HidePwdEditText passwordEdit;
    private TextView is5gView;
    private Button nextButton;

    private CheckBox rememberCheckBox;
    private CheckBox emptyPassCheckBox;

    // ======== Wifi info variables ========
    // Wi-Fi state and scan helper.
    private WifiUtils wifiUtil;
    // Loads and saves wifi ssid and password.
    private WiFiSsidSDK wifiInfoHelper;
    /**
     * Mirrors the empty-password checkbox; while true, the password watcher always leaves the next
     * button enabled.
     */
    private boolean emptyPassChecked;

    /**
     * Updated by the listener on each Wi-Fi change, but by the watcher only for non-empty text, so
     * clearing the field keeps the last value.
     */
    private String password;
    // Current wifi ssid.
    private String currentSsid;
    /**
     * Set to the negation of WifiUtil.is24GHz for the current frequency. When true, next() shows
     * a confirm dialog instead of submitting.
     */
    private boolean is5gNetwork;
    /**
     * False when the connection has no BSSID; next() then opens Wi-Fi settings instead of
     * submitting.
     */
    private boolean wifiConnected;
    private boolean passwordValid;
    /**
     * Blocks next() with a tip and stops the empty-password checkbox from changing the button. It
     * is true when the SSID is empty or contains "unknown", or when Wi-Fi is off.
     */
    private boolean ssidUnknown;

    /**
     * Zero-length array used only as the monitor that both threads wait on and notify through.
     */
    private byte[] pingLock = new byte[0];
    /**
     * Written by the ping thread and read by next() on the UI thread. It starts true, so next() is
     * not blocked before the first check and the ping thread's first pass waits.
     */
    private volatile boolean pingOk = true;
    // Thread that checks whether the internet is reachable.
    private Thread pingThread;

    // Thread that wakes the ping thread.
    private Thread switchModeThread = null;

    /**
     * Cleared in onPause when finishing; both threads check it after each wake-up and return once
     * it is false.
     */
    private boolean running = true;
    /**
     * Filled only below API 21, keyed by upper-cased SSID, so lookups ignore case and a later
     * result with the same SSID replaces an earlier one.
     */
    private Map<String, ScanResult> scanResults = new HashMap<>();

    // ======== Handlers ========
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            // The lock is held across the loop and released only inside wait. When the last check
            // passed, the thread sleeps until notified. When it failed, the thread pings again at
            // once without waiting and keeps doing so until a check succeeds.
            synchronized (pingLock) {
                while (running) {
                    if (pingOk) {
                        try {
                            pingLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Re-checked after waking so a finishing activity returns without one more
                    // network call.
                    if (!running) {
                        return;
                    }

                    // The 2000 argument is handed to ModuleUtil.isNetworkAvailable unchanged.
                    pingOk = ModuleUtil.isNetworkAvailable(2000);

                    Logc.verbose("##uu##hubnet ping baidu..." + pingOk);
                }
            }
        }
    };

    // Request code for the location settings screen.
    private int gpsRequestCode = 3;

    /**
     * Does nothing when no scan result is stored for the SSID, which is always the case from API
     * 21 because the map is only filled below it. The view update is posted to the main looper, so
     * it runs on the UI thread whichever thread calls this.
     */
    private void updateSsidFrequencyUI() {
        if (TextUtils.isEmpty(currentSsid)) {
            return;
        }
        ScanResult scanResult = scanResults.get(currentSsid.toUpperCase());
        if (scanResult != null) {
            final boolean is5g = WifiUtil.is24GHz(scanResult.frequency);

            is5gNetwork = !is5g;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (is5g) {
                        is5gView.setVisibility(View.INVISIBLE);
                        nextButton.setText(getString(R.string.next));
                    } else {
                        is5gView.setVisibility(View.VISIBLE);
                        nextButton.setText(getString(R.string.next));
                        // On a non-2.4 GHz band the button is enabled so the user can reach the 5
                        // GHz confirm dialog.
                        nextButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Registers a listener that only fills the SSID and password. It ignores null beans and SSIDs
     * that are empty or equal "unknown ssid" in any case.
     */
    private void fetchWifiInfo() {
        wifiInfoHelper.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiStateChanged(WiFiBean o) {

                if (o == null) {
                    return;
                }

                String ssid = o.getSsid();

                if (TextUtils.isEmpty(ssid) || ssid.equalsIgnoreCase("unknown ssid")) {
                    return;
                }

                ssidView.setText(ssid);
                password = o.getPassword();
                passwordEdit.setText(password);
            }
        });
    }

    /**
     * Reads the SSID and password from the views rather than the fields, so any edits the user
     * made are what gets stored. Chinese characters stop the submit with a tip.
     */
    private void submitWifiInfo() {
        String ssid = ssidView.getText().toString();
        String password = passwordEdit.getText().toString();
        if (Util.containsChinese(password)) {
            tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
            return;
        }
        // Saved only with the remember box checked and at least 8 characters, so an empty password
        // is never saved.
        if (rememberCheckBox.isChecked() && password.length() >= 8) {
            wifiInfoHelper.save(ssid, password);
        }
        currentDevice.setWiFiBean(new WiFiBean<>(ssid, password));
        goToInstruction();
    }

    /**
     * Opens this screen when there is no interceptor, when it returns no args, or when its args
     * ask for the Wi-Fi input view. Otherwise input is skipped and the device goes straight to
     * bind mode one.
     */
    public static void launchWithGuide(BaseBindActivity activity, DevProductBean devProductBean, DevGuideInterceptor devGuideInterceptor) {

        if (devGuideInterceptor != null) {
            DevGuideArgsBean devGuideArgs = devGuideInterceptor.getArgs();
            if (devGuideArgs == null || devGuideArgs.isNeedWiFiInputView()) {
                launch(activity, devProductBean);
                return;
            }
            NewInstructionActivity.launchBindModeOne(activity, devProductBean);
            return;
        }

        launch(activity, devProductBean);

    }

    public static void launch(BaseBindActivity activity, DevProductBean devProductBean) {
        activity.startActivityWithBean(NewWiFiInfoActivity.class, devProductBean);
    }

    private void goToInstruction() {
        // Static flag set on the instruction screen before it is launched, only for this product
        // id.
        if (currentDevice.getProductId() == 11395) {
            NewInstructionActivity.bleEnableRequested = true;
        }
        NewInstructionActivity.launchBindMode0(this, currentDevice);
        // Closed after the launch so back does not return to the Wi-Fi form.
        closeActivity();
    }

    /**
     * Returns early without an IP or with 0.0.0.0. Otherwise it wakes the ping thread only when
     * the phone's connected SSID matches ssid, ignoring case.
     */
    private void checkConnectedSsid(final String ssid) {
        String ip = IpUtils.getIpAddress(this);
        if (ip == null || ip.equalsIgnoreCase("0.0.0.0")) {
            return;
        }

        Logc.warn("##uu##hubnet,ping " + ssid + ",ip:" + ip);

        String connectedSsid = WifiUtil.getConnectedSsid(currentActivity);
        if (connectedSsid != null && connectedSsid.equalsIgnoreCase(ssid)) {
            startSwitchModeThread();
        }
    }

    /**
     * Without a BSSID the phone counts as disconnected: the placeholder text is shown and the
     * method returns before any button enabling. From API 21 the band comes from WifiInfo. Below
     * that it comes from scanResults, and frequency stays 0 when the SSID has not been scanned.
     */
    private void updateWifiState(WiFiBean bean) {
        WifiInfo wifiInfo = WifiUtil.getConnectionInfo(currentActivity);
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getBSSID())) {
            is5gView.setVisibility(View.INVISIBLE);
            ssidView.setText(R.string.dev_change_wifi);
            is5gView.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));
            wifiConnected = false;
            return;
        }

        wifiConnected = true;
        int frequency = 0;
        if (Build.VERSION.SDK_INT >= 21) {
            frequency = wifiInfo.getFrequency();
        } else {
            ScanResult scanResult = scanResults.get(bean.getSsid().toUpperCase());
            if (scanResult != null) {
                frequency = scanResult.frequency;
            }
        }
        boolean is5g = WifiUtil.is24GHz(frequency);


        // These two checks can only enable the button: either an empty password with the
        // empty-password box checked, or a password of 8 or more characters.
        if (TextUtils.isEmpty(bean.getPassword()) && emptyPassCheckBox.isChecked()) {
            nextButton.setEnabled(true);
        }

        if (!TextUtils.isEmpty(bean.getPassword()) && bean.getPassword().length() >= 8) {
            nextButton.setEnabled(true);
        }

        // Stored for next(); the UI branch below repeats the logic in updateSsidFrequencyUI, but
        // runs on the caller's thread.
        is5gNetwork = !is5g;
        if (is5g) {
            is5gView.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));
        } else {
            is5gView.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.next));
            nextButton.setEnabled(true);
        }
    }

    private void showFiveGhzTips() {
        // Cancel sends the user to Wi-Fi settings to switch networks; confirm submits the current
        // network anyway.
        showConfirmDialog(getString(R.string.txt_goon), getString(R.string.txt_sw_net), getString(R.string.txt_5g_tips), new com.calsalio.ui.sdk.BaseDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                gotoWiFiSetting();
            }

            @Override
            public void onConfirmClick(String... values) {
                submitWifiInfo();
            }
        });
    }

    /**
     * Only writes a log line when an AP module has a cached password for its product id; it
     * changes no state.
     */
    private void loadApPasswordFromCache() {
        if (currentDevice != null
                && ModuleCode.ModuleId.isApModule(currentDevice.getModuleId())
                && AppCache.getPassword(currentDevice.getProductId()) != null) {
            Logc.debug("Ap password already in cache.");
        }
    }

    /**
     * The first call creates a thread that, under pingLock, notifies all waiters and then waits,
     * in a loop. Each later call only interrupts that thread, so its wait throws, it loops and
     * notifies once more, waking the ping thread once per call. After running is cleared, that
     * wake lets the ping thread return, and this thread returns after its notify.
     */
    private void startSwitchModeThread() {
        if (switchModeThread != null) {
            switchModeThread.interrupt();
            return;
        }
        switchModeThread = new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (pingLock) {
                    while (true) {
                        pingLock.notifyAll();
                        if (!running) {
                            return;
                        }
                        try {
                            pingLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }, "switchMode-");

        switchModeThread.start();
    }

    /**
     * The order of checks decides which message wins. For example, a 5 GHz network with no
     * internet gets the no-internet tip, not the 5 GHz dialog. An unknown SSID beats both.
     */
    private void next() {

        if (ssidUnknown) {
            tips(getString(R.string.dev_change_wifi_cur));
            return;
        }

        if (!pingOk) {
            tips(getString(R.string.no_inter_txt));
            return;
        }


        if (is5gNetwork) {
            showFiveGhzTips();
            return;
        }

        if (!wifiConnected) { // wifi isn't connected
            gotoWiFiSetting();
        } else {
            submitWifiInfo();
        }
    }

    // open location settings
    public void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, gpsRequestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wi_fi_info;
    }

    @Override
    protected void initData() {
        // Created before listen because the listener calls wifiUtil.isWifiEnabled.
        wifiUtil = new WifiUtils(this);
        wifiInfoHelper = new WiFiSsidSDK(this);
        wifiInfoHelper.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiStateChanged(WiFiBean o) {
                if (o == null) {
                    passwordEdit.setEnabled(false);
                    ssidView.setEnabled(false);
                    return;
                }
                boolean showDefaultAssid = false;
                // Matches "unknown" anywhere and with this exact case, which is broader than the
                // "unknown ssid" check below; an SSID such as "unknownNet" is treated as unknown.
                if (TextUtils.isEmpty(o.getSsid()) || (o.getSsid()).contains("unknown")) {
                    passwordEdit.setEnabled(false);
                    ssidView.setEnabled(false);
                    ssidUnknown = true;
                    ssidView.setTextColor(getResources().getColor(R.color.bind_text_device_code_gray));
                    showDefaultAssid = true;
                } else {
                    passwordEdit.setEnabled(true);
                    ssidView.setEnabled(true);
                    ssidUnknown = false;
                    ssidView.setTextColor(getResources().getColor(R.color.black));
                }
                // Reset before the password is filled below. The checkbox listener clears the
                // field when the state changes, so doing it later would wipe the loaded password.
                emptyPassCheckBox.setChecked(false);

                // Wi-Fi off overrides the ssidUnknown value, password enablement and colour set just
                // above; an unknown SSID stays locked.
                if (!wifiUtil.isWifiEnabled()) {
                    passwordEdit.setEnabled(false);
                    ssidUnknown = true;
                    ssidView.setTextColor(getResources().getColor(R.color.bind_text_device_code_gray));
                } else if (!showDefaultAssid) {
                    passwordEdit.setEnabled(true);
                    ssidUnknown = false;
                    ssidView.setTextColor(getResources().getColor(R.color.black));
                }

                // An unknown SSID leaves the previous text, which is then replaced by the
                // placeholder at the end of this callback.
                if (!TextUtils.isEmpty(o.getSsid()) && !o.getSsid().equalsIgnoreCase("unknown ssid")) {
                    ssidView.setText(o.getSsid());
                }

                currentSsid = o.getSsid();
                password = o.getPassword();
                passwordEdit.setText(password);

                // checkConnectedSsid may wake the ping thread before updateWifiState sets
                // wifiConnected and the band flag.
                checkConnectedSsid(o.getSsid());
                updateWifiState(o);

                // Applied last so the placeholder replaces any SSID text written earlier in this
                // callback.
                if (showDefaultAssid) {
                    ssidView.setText(R.string.dev_change_wifi);
                    is5gView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The scan listener is only needed below API 21; from 21 the frequency comes from
        // WifiInfo.
        if (Build.VERSION.SDK_INT < 21) {
            wifiUtil.setOnWiFiListListener(new WifiUtils.OnWiFiListListener() {
                @Override
                public void onWiFiList(List<ScanResult> scanResults) {
                    if (scanResults == null || scanResults.isEmpty()) {
                        return;
                    }
                    for (ScanResult result : scanResults) {
                        NewWiFiInfoActivity.this.scanResults.put(result.SSID.toUpperCase(), result);
                    }
                    updateSsidFrequencyUI();
                }
            });
            wifiUtil.setScanCallback(true);
        }

        // Initial value before the first listener callback updates it.
        ssidUnknown = !wifiUtil.isWifiEnabled();

        // Because pingOk starts true, the thread's first pass waits until checkConnectedSsid or
        // onPause wakes it.
        pingThread = new Thread(pingRunnable);
        pingThread.start();
    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_add_device));
        ssidView = (TextView) findViewById(R.id.ssid);
        is5gView = (TextView) findViewById(R.id.is5g);

        passwordEdit = (HidePwdEditText) findViewById(R.id.pass);
        emptyPassCheckBox = (CheckBox) findViewById(R.id.emptypass);
        rememberCheckBox = (CheckBox) findViewById(R.id.remeber);
        nextButton = (Button) findViewById(R.id.bind_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On a 5 GHz network the watcher leaves the button as updateWifiState set it.
                if (is5gNetwork){
                    return;
                }
                // Each later step overrides the earlier ones: the length rule, then the Wi-Fi
                // check, then the empty-password box. For example, 5 characters while connected
                // leaves the button disabled, and 10 characters enables it and sets passwordValid.
                passwordValid = false;
                if (Util.containsChinese(s.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }

                if (s.length() < 8 && s.length() != 0) {
                    nextButton.setEnabled(false);
                } else if (s.length() != 0) {
                    nextButton.setEnabled(true);
                    passwordValid = true;
                } else {
                    // Empty text enables the button only when the checkbox itself is disabled; its
                    // checked state is not read here.
                    nextButton.setEnabled(!emptyPassCheckBox.isEnabled());
                }

                if (!Util.isWifiConnected(currentActivity)) {
                    nextButton.setEnabled(false);
                }

                String psw = s.toString();
                if (!TextUtils.isEmpty(psw)) {
                    password = psw;
                }

                // While the box is checked, the button is forced on whatever the steps above
                // decided.
                if (emptyPassChecked) {
                    nextButton.setEnabled(emptyPassChecked);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning an empty string drops the inserted text; returning source keeps the input
        // unchanged.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The typed text is part of the password, so only positions are logged.
                Logc.debug("-start-" + start + "-end-" + end + "-dstart-" + dstart + "-dend-" + dend);
                if (Util.containsChinese(source.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    return "";
                }
                return source;
            }
        }});

        emptyPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Set before setText below, because clearing the text fires the watcher, which
                // reads emptyPassChecked.
                emptyPassChecked = isChecked;
                passwordEdit.setEnabled(!isChecked);
                passwordEdit.setText("");
                passwordEdit.setHint(!isChecked ? getString(R.string.dev_bindding_input_password) : "");
                // With an unknown SSID the button is left as it was, so checking the box cannot
                // unlock next.
                if (!ssidUnknown) {
                    nextButton.setEnabled(isChecked);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location settings request is handled; on return it re-checks location and shows
        // a tip if it is still off.
        if (gpsRequestCode == requestCode) {
            if (!com.dev.bind.ui.util.CustomSettings.isLocationEnabled(this)) {
                tips(getString(R.string.failed_open_gps_text));
            } else {
                Logc.info("============ 打开定位成功");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Helpers are released only when finishing. A plain pause keeps them, but the receiver is
        // released on every pause and registered again in onResume.
        if (!isFinishing()) {
            unregisterReceiver(wifiStateReceiver);
            return;
        }

        if (wifiUtil != null) {
            wifiUtil.stopScan();
            wifiUtil = null;
        }

        if (wifiInfoHelper != null) {
            wifiInfoHelper.stopListening();
            wifiInfoHelper = null;
        }

        running = false;
        // Called after running is cleared so any waiting thread is woken, sees the flag and
        // returns.
        startSwitchModeThread();

        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ssidView != null) {
            String currentConnectedSsid = WifiUtil.getConnectedSsid(this);

            if (!TextUtils.isEmpty(currentConnectedSsid) && !currentConnectedSsid.equalsIgnoreCase("unknown ssid")) {
                ssidView.setText(currentConnectedSsid);
                // A non-empty value stored in wifiInfoHelper for the connected SSID replaces the
                // password field.
                String pwd = wifiInfoHelper.getString(currentConnectedSsid);
                if (!TextUtils.isEmpty(pwd)) {
                    passwordEdit.setText(pwd);
                }
            }
        }


        updateSsidFrequencyUI();

        // These strings are the values of the three WifiManager and ConnectivityManager constants
        // the receiver switches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(wifiStateReceiver, filter);

        if (WifiUtil.isNetworkConnected(this)) {
            Logc.debug("Network connected on resume, start getting module configs.");
            loadApPasswordFromCache();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start, so the prompt and the settings screen repeat until location is
        // turned on.
        if (!com.dev.bind.ui.util.CustomSettings.isLocationEnabled(this)) {
            tips(getString(R.string.please_open_gps_text));
            openLocationSettings();
        }

    }

    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // All three actions share one branch; the default case only breaks.
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (WifiUtil.isNetworkConnected(NewWiFiInfoActivity.this)) {
                        Logc.debug("Network connected, start getting module configs.");
                        loadApPasswordFromCache();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Public method taking a View that just opens Wi-Fi settings.
     */
    public void onWiFiSetting(View view) {
        gotoWiFiSetting();
    }
}
