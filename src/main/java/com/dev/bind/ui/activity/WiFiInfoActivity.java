/*
 * Collects the Wi-Fi name and password that a device will be bound to, then moves on to the next
 * screen of the product's binding route. A Wi-Fi state listener fills the fields, marks the SSID
 * as unknown when no usable name is reported, and derives a 5G flag from the frequency. Text and
 * checkbox listeners decide when the next button is enabled. A background thread waits on a shared
 * lock and re-checks internet access whenever switchMode wakes it, storing the result in pingOk.
 * next() reads pingOk together with ssidUnknown, is5gNetwork and hasWifiConnection before anything
 * is submitted.
 */
package com.dev.bind.ui.activity;

import android.app.Activity;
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

import androidx.core.content.ContextCompat;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.AppCache;
import com.dev.bind.ui.util.CustomSettings;
import com.dev.bind.ui.view.HidePwdEditText;
import com.calsalio.ap.sdk.util.WifiUtils;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.WiFiSsidSDK;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.Util;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;
import com.calsalio.module.util.ModuleUtil;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiInfoActivity extends BaseBindActivity {
    private TextView ssidView;
    private TextView is5gView;
    private HidePwdEditText passwordView;
    private Button nextButton;
    private CheckBox emptyPassCheck;
    private CheckBox rememberCheck;
    /**
     * Mirrors emptyPassCheck, set in its listener; while true, onTextChanged ends by forcing the
     * next button on.
     */
    private boolean emptyPassChecked;
    /**
     * Reset to false on each password change, except on 5G, and set true only once the text has at
     * least 8 characters.
     */
    private boolean passwordValid;
    /**
     * True when WifiUtil.is24GHz returns false for the current frequency; while true,
     * onTextChanged returns early and next() shows the 5G dialog.
     */
    private boolean is5gNetwork = false;
    /**
     * Set by updateWiFiState from whether connection info with a non-empty BSSID exists; when
     * false, next() opens Wi-Fi settings instead of submitting.
     */
    private boolean hasWifiConnection;

    private String ssid;
    private String password;

    /**
     * Starts true so pingLoop waits on its first pass instead of checking at once; volatile
     * because the ping thread writes it and next() reads it on the UI thread.
     */
    private volatile boolean pingOk = true;
    /**
     * Empty array used only as the monitor for wait and notifyAll between the ping thread and the
     * switch thread.
     */
    private byte[] pingLock = new byte[0];
    /**
     * Created by the first switchMode call; every later call interrupts it instead of starting
     * another thread.
     */
    private Thread switchThread = null;
    /**
     * Cleared in onDestroy; pingLoop and notifyPingLoop both exit once they see it false.
     */
    private volatile boolean pingRunning = true;
    /**
     * True when there is no usable SSID or Wi-Fi is disabled; next() then stops with a tip.
     */
    private boolean ssidUnknown;
    private WifiUtils wifiScanner;
    /**
     * Keyed by upper-cased SSID, so every lookup must upper-case too; it supplies the frequency
     * below Lollipop.
     */
    private Map<String, ScanResult> scanResultMap = new HashMap<>();
    private WiFiSsidSDK wifiConfigHelper;
    private Thread pingThread;

    /**
     * A null interceptor or null args keep the default of showing this screen; only args that say
     * no Wi-Fi input is needed go straight to the BLE guide.
     */
    public static void gotoWiFiInfoOrInstruction(BaseBindActivity activity, DevProductBean devProductBean, DevGuideInterceptor devGuideInterceptor){
        boolean isNeedWiFiInputView = true;
        if(devGuideInterceptor != null){
            DevGuideArgsBean args = devGuideInterceptor.getArgs();
            if(args != null){
                isNeedWiFiInputView = args.isNeedWiFiInputView();
            }
        }

        if(isNeedWiFiInputView){
            startWiFiInfoActivity(activity,devProductBean);

        }else{
            InstructionActivity.openBleGuide(activity,devProductBean);

        }

    }

    public static void startWiFiInfoActivity(BaseBindActivity activity, DevProductBean deviceProBean) {
        activity.startActivityWithBean(WiFiInfoActivity.class, deviceProBean);
    }

    /**
     * The button is disabled first so repeated taps cannot open two next screens. With no route,
     * or when getNextActivity yields null, the Wi-Fi guide is opened instead; both paths close
     * this activity.
     */
    private void goToNextStep() {
        nextButton.setEnabled(false);
        List<Class<? extends Activity>> routeList = CustomSettings.getActivityRoute(currentDevice.getProductId());

        if (routeList != null) {
            Class<? extends Activity> nextActivity = CustomSettings.getNextActivity(WiFiInfoActivity.class, routeList);

            if (nextActivity != null) {
                startActivityByDevProBean(nextActivity);

                closeActivity();
                return;
            }
        }

        InstructionActivity.openWiFiGuide(this, currentDevice);

        closeActivity();
    }

    /**
     * Runs on pingThread, which initData starts.
     */
    private Runnable pingRunnable = () -> pingLoop();

    @Override
    public int getLayoutId() {
        return R.layout.activity_wi_fi_info;
    }

    /**
     * Request code for the location settings screen, matched again in onActivityResult.
     */
    private int gpsRequestCode = 3;

    @Override
    protected void initData() {
        wifiScanner = new WifiUtils(this);
        wifiConfigHelper = new WiFiSsidSDK(this);

        wifiConfigHelper.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiStateChanged(WiFiBean wiFiBean) {
                // A null bean disables both fields and skips every later update, so the previous
                // text and the flags stay as they were.
                if (wiFiBean == null) {
                    passwordView.setEnabled(false);
                    ssidView.setEnabled(false);

                    return;
                }

                boolean needCachePassword = false;
                if (TextUtils.isEmpty(wiFiBean.getSsid()) || wiFiBean.getSsid().contains("unknown")) {
                    passwordView.setEnabled(false);
                    ssidView.setEnabled(false);

                    ssidUnknown = true;

                    ssidView.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.bind_text_device_code_gray));

                    needCachePassword = false;
                } else {
                    passwordView.setEnabled(true);
                    ssidView.setEnabled(true);

                    ssidUnknown = false;

                    ssidView.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, android.R.color.black));

                    needCachePassword = true;
                }

                // If the box was checked, its listener fires here: it re-enables and clears the
                // password field, which is then refilled below.
                emptyPassCheck.setChecked(false);

                // Without the scanner's permission the password input stays locked
                if (!wifiScanner.isWifiEnabled()) {
                    passwordView.setEnabled(false);
                    ssidUnknown = true;
                    ssidView.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.bind_text_device_code_gray));
                } else if (needCachePassword) {
                    passwordView.setEnabled(true);
                    ssidUnknown = false;
                    ssidView.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, android.R.color.black));
                }

                String ssid = wiFiBean.getSsid();

                // The text view only gets a real name; the "unknown ssid" match ignores case.
                if (!TextUtils.isEmpty(ssid) && !ssid.equalsIgnoreCase("unknown ssid")) {
                    ssidView.setText(ssid);
                }

                // The fields take the bean's values even when the SSID is unusable, so ssid may
                // hold an empty or placeholder name; refreshScanResultState only guards against
                // empty.
                WiFiInfoActivity.this.ssid = wiFiBean.getSsid();
                WiFiInfoActivity.this.password = wiFiBean.getPassword();
                WiFiInfoActivity.this.passwordView.setText(WiFiInfoActivity.this.password);

                // checkSsidReachable may wake the ping thread; updateWiFiState then recomputes the
                // 5G flag and the button state.
                checkSsidReachable(wiFiBean.getSsid());
                updateWiFiState(wiFiBean);
                // Runs after updateWiFiState, so for an unusable SSID the "change Wi-Fi" prompt
                // and the hidden 5G label win over whatever that method set.
                if (!needCachePassword) {
                    ssidView.setText(R.string.dev_change_wifi);

                    is5gView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // WifiInfo.getFrequency exists only from Lollipop on, so older systems cache scan results
        // to look up the frequency by SSID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            wifiScanner.setOnWiFiListListener(list -> cacheScanResults(list));
            wifiScanner.setScanCallback(true);
        }

        // Initial value, used until the first Wi-Fi state callback arrives.
        ssidUnknown = !wifiScanner.isWifiEnabled();

        // The thread blocks on pingLock straight away, because pingOk starts true.
        pingThread = new Thread(pingRunnable);
        pingThread.start();
    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_add_device));

        ssidView = findViewById(R.id.ssid);
        is5gView = findViewById(R.id.is5g);
        passwordView = findViewById(R.id.pass);
        emptyPassCheck = findViewById(R.id.emptypass);
        rememberCheck = findViewById(R.id.remeber);

        nextButton = findViewById(R.id.bind_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            // Taps within 200 ms of the last accepted tap are ignored. For example, taps at 1000
            // and 1150 ms: the second is dropped, while one at 1250 ms passes, since only accepted
            // taps update this value.
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 200) return;

                lastClickTime = System.currentTimeMillis();

                WiFiInfoActivity.this.next();
            }
        });

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On a 5G network, typing changes neither the button nor the stored password.
                if (is5gNetwork) {
                    return;
                }

                passwordValid = false;

                if (Util.containsChinese(s.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }

                // These branches overwrite the state set by the Chinese check. 1 to 7 characters
                // disable the button; 0 enables it only when emptyPassCheck is disabled, which is
                // isEnabled, not isChecked; 8 or more enable it and mark the password valid.
                if (s.length() < 8 && s.length() != 0) {
                    nextButton.setEnabled(false);
                } else if (s.length() == 0) {
                    nextButton.setEnabled(!emptyPassCheck.isEnabled());
                } else {
                    nextButton.setEnabled(true);
                    passwordValid = true;
                }

                // With no Wi-Fi connection the button goes off, unless the empty-password box
                // turns it back on below.
                if (!Util.isWifiConnected(currentActivity)) {
                    nextButton.setEnabled(false);
                }

                String passString = s.toString();

                // Empty text does not clear the stored password, so it keeps the last non-empty
                // value.
                if (!TextUtils.isEmpty(passString)) {
                    WiFiInfoActivity.this.password = passString;
                }

                if (emptyPassChecked) {
                    nextButton.setEnabled(emptyPassChecked);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Any inserted chunk that contains Chinese is replaced by an empty string, so a whole
        // paste is dropped, not just the offending characters; other input passes through
        // unchanged.
        passwordView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Logc.debug("-start-" + start + "-end-" + end + "-dstart-" + dstart + "-dend-" + dend);
                if (Util.containsChinese(source.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    return "";
                }
                return source;
            }
        }});

        emptyPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                emptyPassChecked = isChecked;

                // Clearing the text fires onTextChanged with an empty string, so its rules run
                // before the button line below; unchecking re-enables the field and restores the
                // hint.
                passwordView.setEnabled(!isChecked);
                passwordView.setText("");
                passwordView.setHint(!isChecked ? getString(R.string.dev_bindding_input_password) : "");

                // With an unknown SSID the button keeps whatever state onTextChanged left.
                if (!ssidUnknown) {
                    nextButton.setEnabled(isChecked);
                }
            }
        });
    }

    /**
     * With no cached result for the upper-cased SSID, the flags stay unchanged. The button update
     * is posted to the main looper so it runs on the UI thread whatever thread calls this.
     */
    private void refreshScanResultState() {
        if (!TextUtils.isEmpty(ssid)) {
            ScanResult scanResult = scanResultMap.get(ssid.toUpperCase());

            if (scanResult != null) {
                // is5Ghz holds WifiUtil.is24GHz's result, and is5gNetwork is its negation. Keep
                // both assignments in step with updateWiFiState.
                boolean is5Ghz = WifiUtil.is24GHz(scanResult.frequency);

                is5gNetwork = !is5Ghz;

                new Handler(Looper.getMainLooper()).post(() -> updateNextButton(is5Ghz));
            }
        }
    }

    /**
     * Registers a listener that only fills the two fields through fillWiFiBean, without any of the
     * flag or button logic in initData.
     */
    private void fetchWiFiBean() {
        wifiConfigHelper.listen(bean -> fillWiFiBean(bean));
    }

    /**
     * Reads the visible text, not the ssid and password fields, so what is shown is what gets
     * submitted. A password is saved only when "remember" is checked and it has at least 8
     * characters, so empty passwords are never saved.
     */
    private void submitWiFiConfig() {
        String trimSSID = ssidView.getText().toString();
        String trimPassword = passwordView.getText().toString();

        if (Util.containsChinese(trimPassword)) {
            tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
            return;
        }

        if (rememberCheck.isChecked() && trimPassword.length() >= 8) {
            WiFiInfoActivity.this.wifiConfigHelper.save(trimSSID, trimPassword);
        }

        WiFiInfoActivity.currentDevice.setWiFiBean(new WiFiBean<>(trimSSID, trimPassword));

        goToNextStep();
    }

    /**
     * Both branches set the label to "next"; the true branch hides the 5G label, and the false
     * branch enables the button.
     */
    private void updateNextButton(boolean is5Ghz) {
        if(is5Ghz){
            is5gView.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));
        }else {
            nextButton.setText(getString(R.string.next));
            nextButton.setEnabled(true);
        }
    }

    /**
     * The password is replaced only when the bean carries a usable SSID.
     */
    private void fillWiFiBean(WiFiBean wiFiBean) {
        if (wiFiBean == null) {
            return;
        }

        String ssid = wiFiBean.getSsid();

        if (!TextUtils.isEmpty(ssid) && !ssid.equalsIgnoreCase("unknown ssid")) {
            ssidView.setText(ssid);
            this.password = wiFiBean.getPassword();
            passwordView.setText(password);
        }
    }


    /**
     * SSIDs that differ only in case share one key, and the last result wins; a null or empty list
     * causes no refresh.
     */
    private void cacheScanResults(List<ScanResult> list) {
        if (list != null && !list.isEmpty()) {
            for (ScanResult result : list) {
                scanResultMap.put(result.SSID.toUpperCase(), result);
            }

            refreshScanResultState();
        }
    }

    // Waits for a wake-up, then checks internet access; repeats while the check fails
    private void pingLoop() {
        // The lock is held for the whole loop, and wait() releases it so notifyPingLoop can enter.
        // After a failed check the loop does not wait, so checks repeat until one succeeds or
        // pingRunning goes false.
        synchronized (pingLock) {
            while (pingRunning) {
                if (pingOk) {
                    try {
                        pingLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Checked again after waking, so a stop in onDestroy is not followed by one more
                // network check.
                if (!pingRunning) break;

                pingOk = ModuleUtil.isNetworkAvailable(2000);

                Logc.verbose("##uu##demo ping baidu..." + pingOk);
            }
        }
    }

    // Wakes the ping loop until it stops running
    private void notifyPingLoop() {
        // Each pass notifies the ping thread, then waits. Only an interrupt ends that wait, from a
        // later switchMode or from onDestroy, so every interrupt produces one more wake-up until
        // pingRunning is false.
        synchronized (pingLock) {
            while (true) {
                pingLock.notifyAll();

                if (!pingRunning) {
                    break;
                }

                try {
                    pingLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void checkSsidReachable(String SSID) {
        String ip = IpUtils.getLocalIpAddress(this);

        if (ip == null) {
            return;
        }

        if (ip.equalsIgnoreCase("0.0.0.0")) {
            return;
        }

        Logc.info("##uu##demo,ping " + SSID + ",ip:" + ip);

        String curSSID = WifiUtil.getConnectedSsid(currentActivity);

        if (curSSID == null) {
            return;
        }

        if (curSSID.equalsIgnoreCase(SSID)) {
            switchMode();
        }
    }

    /**
     * Missing connection info or an empty BSSID counts as no connection. Below Lollipop, with no
     * cached scan result, the frequency stays 0 and is still passed to is24GHz.
     */
    private void updateWiFiState(WiFiBean wiFiBean) {
        WifiInfo connectionInfo = WifiUtil.getConnectionInfo(currentActivity);
        String bssid = connectionInfo != null ? connectionInfo.getBSSID() : null;

        int myCurrentAPFreq = 0;
        boolean is5Ghz = false;

        if (connectionInfo == null || TextUtils.isEmpty(bssid)) {
            is5gView.setVisibility(View.INVISIBLE);
            ssidView.setText(R.string.dev_change_wifi);
            is5gView.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));

            hasWifiConnection = false;
        } else {
            hasWifiConnection = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                myCurrentAPFreq = connectionInfo.getFrequency();
            } else {
                ScanResult result = scanResultMap.get(wiFiBean.getSsid().toUpperCase());

                if (result != null) {
                    myCurrentAPFreq = result.frequency;
                }
            }

            is5Ghz = WifiUtil.is24GHz(myCurrentAPFreq);
            // The button is turned on for an empty password with the empty-password box checked,
            // or for a stored password of at least 8 characters; otherwise it is left as it was.
            if (TextUtils.isEmpty(wiFiBean.getPassword()) && emptyPassCheck.isChecked()) {
                nextButton.setEnabled(true);
            }
            if (!TextUtils.isEmpty(wiFiBean.getPassword()) && wiFiBean.getPassword().length() >= 8) {
                nextButton.setEnabled(true);
            }
            is5gNetwork = !is5Ghz;

            // The false branch turns the button on whatever the password is.
            if (is5Ghz) {
                is5gView.setVisibility(View.INVISIBLE);
                nextButton.setText(getString(R.string.next));
            } else {
                nextButton.setText(getString(R.string.next));
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * The first call starts the thread; later calls interrupt its wait so it notifies the ping
     * loop again.
     */
    private void switchMode() {
        if (switchThread == null) {
            switchThread = new Thread(() -> notifyPingLoop(), "switchMode-");
            switchThread.start();
        } else
            switchThread.interrupt();
    }

    /**
     * Checks run in this order: unknown SSID, no internet, 5G, no connection, then submit. pingOk
     * holds the result of the last finished check.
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
            showFiveGTips();
        } else if (!hasWifiConnection) {
            gotoWiFiSetting();
        } else {
            submitWiFiConfig();
        }
    }

    /**
     * Confirming submits on the current network anyway; cancelling opens Wi-Fi settings.
     */
    private void showFiveGTips() {
        showConfirmDialog(getString(R.string.txt_goon), getString(R.string.txt_sw_net),
                getString(R.string.txt_5g_tips), new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String... agg) {
                        WiFiInfoActivity.this.submitWiFiConfig();
                    }

                    @Override
                    public void onCancelClick() {
                        gotoWiFiSetting();

                    }
                });
    }


    public void onWiFiSetting(View v) {
        gotoWiFiSetting();
    }


    /**
     * Runs only for AP modules. Any cached value, including the empty string stored for a null
     * response, skips the request. A failure stores nothing, so the next connectivity event asks
     * again.
     */
    private void fetchApPassword() {
        if (currentDevice != null && ModuleCode.ModuleId.isApModule(currentDevice.getModuleId())) {
            String pass = AppCache.getPasswordByKey(currentDevice.getProductId());

            if (pass != null) {
                Logc.debug("Ap password already in cache.");
                return;
            }

            SampleHeTHttpApi api = new SampleHeTHttpApi();

            String bleName = currentDevice.getRadioCastName();

            api.getApPassword(bleName, new ApiCallback<String>() {
                @Override
                public void onResponse(String response) {
                    if (response == null) {
                        response = "";
                    }
                    Logc.debug("Got AP password, saving to cache.");
                    AppCache.putPasswordByKey(currentDevice.getProductId(),  response);
                }

                @Override
                public void onFailed(int errorCode, Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }


    /**
     * Each of the three actions triggers a fetch while the network is connected; several
     * broadcasts can start several requests before the first response fills the cache.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    if (WifiUtil.isNetworkConnected(WiFiInfoActivity.this)) {
                        Logc.debug("Network connected, start getting module configs.");
                        fetchApPassword();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location settings result is handled; the result code is ignored and the
        // location state is read again.
        if (gpsRequestCode == requestCode) {
            if (!com.dev.bind.ui.util.CustomSettings.isLocationEnabled(this)) {
                tips(getString(R.string.failed_open_gps_text));
            } else {
                Logc.print("============ 打开定位成功");
            }
        }
    }

    public void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, gpsRequestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the interrupts so that the woken loops see it and exit.
        pingRunning = false;
        if (pingThread != null) pingThread.interrupt();
        if (switchThread != null) switchThread.interrupt();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Helpers are released only when the activity is finishing, the receiver on every pause. The final
        // switchMode() wakes the ping threads once more.
        if (isFinishing()) {
            if (wifiScanner != null) {
                wifiScanner.stopScan();

                wifiScanner = null;
            }

            if (wifiConfigHelper != null) {
                wifiConfigHelper.stopListening();

                wifiConfigHelper = null;
            }

            switchMode();
        }

        // Unregistered on every pause to pair with the registration made on every resume.
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ssidView != null) {
            String networkName = WifiUtil.getConnectedSsid(this);

            if (!TextUtils.isEmpty(networkName) && !networkName.equalsIgnoreCase("unknown ssid")) {
                ssidView.setText(networkName);

                // Fills in the password saved earlier for the connected network, if there is one.
                String wifiPass = wifiConfigHelper.getString(networkName);

                if (!TextUtils.isEmpty(wifiPass)) {
                    passwordView.setText(wifiPass);
                }
            }
        }

        // Re-reads the 5G state from the scan cache, for example after returning from Wi-Fi
        // settings.
        refreshScanResultState();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);

        if (WifiUtil.isNetworkConnected(this)) {
            Logc.debug("Network connected on resume, start getting module configs.");
            fetchApPassword();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start while location is off; the outcome is reported in onActivityResult.
        if (!com.dev.bind.ui.util.CustomSettings.isLocationEnabled(this)) {
            tips(getString(R.string.please_open_gps_text));
            openLocationSettings();
        }
    }
}
