/*
 * Scans for the product held in currentDevice, lists what it finds and binds the device the user
 * picks, or binds currentDevice at once when flowType is MODE_ONE. Results come from two sources,
 * the band view model's BLE scan and the bind module's own scan, and both feed scannedDevices,
 * which backs the picker dialog. Picking product 11395 uses BLE: Wi-Fi details are sent to the
 * band, then BindWorker registers it under a Handler timeout. Other picks go through BindApi.bind.
 * Success opens a dialog that closes the page, and failure opens a failed page chosen by flowType,
 * while binding, registered and selectedDevice keep late results and callbacks from reopening the
 * list.
 */
package com.calsalio.addw.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.dialog.DeviceSelectListener;
import com.dev.bind.ui.activity.dialog.DevicePickerDialog;
import com.dev.bind.ui.activity.dialog.SuccessDialog;
import com.dev.bind.ui.activity.scan2.ScanAnimController;
import com.dev.bind.ui.activity.scan2.ScanIconAnimator;
import com.dev.bind.ui.activity.dialog.loading.LoadingIndicator;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.InterceptorUtil;
import com.calsalio.addw.bind.BindWorker;
import com.calsalio.addw.ble.BandViewModel;
import com.calsalio.addw.ble.BleCallback;
import com.calsalio.addw.ble.MUtil;
import com.calsalio.ap.sdk.ApConnectHelper;
import com.calsalio.ap.sdk.help.IApConnectHelper;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.ApFitManager;
import com.calsalio.library.bind.sdk.BindApi;
import com.calsalio.library.callback.DataCallback;
import com.calsalio.library.callback.ResultCallback;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.ModuleCode;
import com.calsalio.sdk.LibraryService;
import com.calsalio.ui.sdk.BaseAlertDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Scanning and binding page
 */
public final class NewScanAndBindActivity
        extends NewScanAndBindKtActivity {
    /**
     * Scanning device list dialog
     */
    private DevicePickerDialog scanListDialog;

    // Scanned device address to device mapping
    private Map<String, DevProductBean> scannedDevices = new HashMap<>();
    /**
     * Supplies the BLE scan results, the scan timeout and the connection that sends Wi-Fi details;
     * it is taken in initUI and its devices are disconnected in onDestroy.
     */
    private BandViewModel bandViewModel;
    /**
     * Looked up from LibraryService in initData, and only when currentDevice is set; it is used
     * for the module scan and for bind, and released in onDestroy.
     */
    private BindApi bindManager;// Binding manager
    /**
     * Kept so that scan results arriving while the exit confirmation is open do not pop the device
     * list over it.
     */
    private CommonDialog exitDialog;

    /**
     * Found for the current device's module id in initData and consulted when the user confirms
     * leaving.
     */
    private DevGuideInterceptor interceptor = null;
    /**
     * Whether binding is in progress
     */
    private boolean binding = false;
    /**
     * Last text shown by showToast; a new message equal to it is not shown.
     */
    private String lastToast = "";
    /**
     * Set by startRegister's success callback; a BLE failure of type 2 that arrives after that is
     * ignored.
     */
    private boolean registered = false;
    /**
     * Delay in milliseconds for the BindWorker stage: 100000 ms is 100 seconds, armed by
     * startDirectBind.
     */
    private int bindTimeout = 100000;
    /**
     * Delay in milliseconds for the BLE exchange: 65000 ms is 65 seconds, armed when the BLE
     * callback finishes.
     */
    private int bleTimeout = 65000;
    /**
     * Set only on the BLE path in onDeviceClicked; once it is non-null, showScanList no longer
     * opens the picker.
     */
    private DevProductBean selectedDevice = null;
    /**
     * Created once in initTimeoutHandler and set to null by cancelTimeout, so after any stopBind
     * no further timeout can be scheduled on this page.
     */
    private Handler timeoutHandler;
    /**
     * Never assigned, so it keeps Java's default of 0; both scheduleBindTimeout and the handler
     * use it as the message code.
     */
    private static int bindTimeoutWhat;
    /**
     * Worker for the register step; it is created in startRegister and stopped by stopBind.
     */
    private BindWorker bindTask;

    /**
     * Not assigned in this class; it picks the direct bind in initData, the failed page variant
     * and the page opened on exit. Being static, it holds across instances.
     */
    public static int flowType;
    /**
     * Only MODE_ZERO and MODE_ONE are compared here; any other value scans in initData, uses the
     * device failed page and returns to the Wi-Fi info page on exit.
     */
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;

    /**
     * Clears every pending message on the handler, not just the timeout, then drops the handler;
     * the null check lets repeated calls pass through.
     */
    private void cancelTimeout() {
        // Remove the timeout handler
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    /**
     * Common teardown for success, failure and onDestroy: it stops a running BindWorker and
     * disarms the timeout. A BindApi bind is not stopped here; onDestroy releases bindManager
     * separately.
     */
    private void stopBind() {
        if (bindTask != null) {
            bindTask.stop();
        }
        cancelTimeout();
    }

    /**
     * Runs the register step of the BLE path. registered is reset first so that a success from an
     * earlier attempt cannot mask a later BLE failure. The listener routes success, failure and
     * progress into the same handlers used by the rest of the page.
     */
    private void startRegister(ModuleBean moduleBean) {
        registered = false;
        ModuleRegisterListener registerListener =
                new ModuleRegisterListener() {
                    @Override
                    public void onSuccess(Object deviceBean) {
                        LogUtils.i("onRegisterSuccess:" + deviceBean);
                        // Set before handleBindSuccess so that a BLE failure of type 2 arriving
                        // later is ignored.
                        registered = true;
                        handleBindSuccess(deviceBean);
                    }

                    @Override
                    public void onFailed(int code, Throwable throwable) {
                        LogUtils.i("onRegisterFailed:" + throwable);
                        // A code of 0 only stops the worker and the timeout, without showing the
                        // failed page.
                        handleBindFailure(code);
                    }

                    @Override
                    public void onProgress(int code, String msg) {
                        LogUtils.i("onRegisterState:" + msg);
                        // Progress codes share onBindState, so 21 to 24 drive the step text and
                        // -1000 becomes a toast.
                        onBindState(code, msg);
                    }
                };

        SampleHeTHttpApi httpApi = new SampleHeTHttpApi();
        // Each call replaces the bindTask reference; an earlier worker is not stopped here.
        bindTask = new BindWorker(registerListener, httpApi);
        bindTask.startBind(moduleBean);
    }

    /**
     * Arms one timeout at a time: pending messages are removed before posting, so a later call
     * restarts the clock. For example, a call with bindTimeout fires 100 seconds later, and a
     * following call with bleTimeout replaces that with 65 seconds.
     */
    private void scheduleBindTimeout(int timeout) {
        LogUtils.d("doBindTimeOut : " + timeout);
        // After cancelTimeout the handler is null, so the call is only logged.
        if (timeoutHandler == null) {
            LogUtils.e("doBindTimeOut :Handler is null ");
            return;
        }

        timeoutHandler.removeCallbacksAndMessages(null);

        // A fresh Message carries the timeout code, which handleMessage turns into failure code 4.
        Message message = new Message();
        message.what = bindTimeoutWhat;
        timeoutHandler.sendMessageDelayed(message, timeout);
    }

    /**
     * Non-zero codes are real failures: the failed page opens and binding is cleared so scan
     * results are accepted again. Code 0 only tears down. Codes used here are 4 for timeouts and
     * for BLE types 0 and 1, and -1 for BLE types 2 and -1, plus whatever BindWorker reports.
     */
    private void handleBindFailure(int errorCode) {
        if (errorCode != 0) {
            showFailedPage();
            binding = false;
        }
        stopBind();
    }

    /**
     * Shows the success dialog, whose dismissal closes the page, then clears binding and stops the
     * worker and timeout so that no timeout failure follows.
     */
    private void handleBindSuccess(Object object) {
        showBindResult(object);

        binding = false;
        stopBind();
    }

    /**
     * Shared state handler for BindWorker progress and BindApi errors. State -1000 means msg is
     * text for a toast and nothing else. Every other state goes to showStepHint, and state 25 may
     * carry a numeric code in msg.
     */
    private void onBindState(int state, String msg) {
        LogUtils.d("onBindState:" + state + "," + msg);
        if (state == -1000) {
            showToast(msg);
            return;
        }

        // Display step hints during binding process
        showStepHint(state);

        // For state 25 whose msg parses to ModuleCode.Const.NO_NETWORK, the user is asked to open
        // Wi-Fi settings. Non-numeric text is skipped before parseInt is reached.
        if (state == 25) {
            boolean isNum = StringUtils.isNumeric(msg);
            LogUtils.d("onBindState:" + state + "," + msg + "," + isNum);
            if (isNum) {
                int arg1 = Integer.parseInt(msg);
                if (arg1 == ModuleCode.Const.NO_NETWORK) {
                    promptWifiSettings();
                }
            }
        }
    }

    /**
     * Posted to the main looper because callers include worker callbacks. Only states 21 to 24
     * change the text; any other state posts a runnable that does nothing.
     */
    private void showStepHint(final int state) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        switch (state) {
                            case 21: {
                                stepIndicator.showBindText(getString(R.string.devbind_step1));
                                break;
                            }
                            case 22: {
                                // Step 2 uses a literal text, unlike steps 1, 3 and 4, which come
                                // from string resources.
                                stepIndicator.showBindText("2/4正在注册设备到云端");
                                break;
                            }
                            case 23: {
                                stepIndicator.showBindText(getString(R.string.devbind_step3));
                                break;
                            }
                            case 24: {
                                stepIndicator.showBindText(getString(R.string.devbind_step4));
                                break;
                            }
                        }
                    }
                });
    }

    private boolean apSetupRequested = false;

    private void openApSetup() {
        apSetupRequested = true;
        startActivityByDevProBean(NewConnectApActivity.class);
    }

    /**
     * MODE_ZERO opens the Wi-Fi failed page and every other flowType opens the device failed page;
     * both use the inherited currentActivity and currentDevice.
     */
    private void showFailedPage() {
        if (flowType == MODE_ZERO) {
            NewFailedActivity.openFailedPageForWifi(currentActivity, currentDevice);
        } else {
            NewFailedActivity.openFailedPageForDevice(currentActivity, currentDevice);
        }
    }

    private void showFailedPageAlt() {
        if (flowType == MODE_ZERO) {
            NewFailedActivity.openScanFailedPage(currentActivity, currentDevice);
        } else {
            NewFailedActivity.openFailedPageForInstruction(currentActivity, currentDevice);
        }
    }

    /**
     * Entry point: starts this page through startActivityWithBean with the product to scan for or
     * bind.
     */
    public static void launch(BaseBindActivity baseBindActivity, DevProductBean devProductBean) {
        baseBindActivity.startActivityWithBean(
                NewScanAndBindActivity.class, devProductBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanning;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that runs initData, so the timeout
     * failure is handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private void initTimeoutHandler() {
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == bindTimeoutWhat) {
                    LogUtils.e("Bind Time Out");
                    // Timeouts report code 4, which opens the failed page.
                    handleBindFailure(4);
                }
            }
        };
    }

    /**
     * Needs initUI to have run first, since startScan uses bandViewModel and startBindFromScan
     * uses the views set there. Without currentDevice nothing starts and bindManager stays null.
     */
    @Override
    protected void initData() {
        initTimeoutHandler();
        if (currentDevice != null) {
            interceptor = InterceptorUtil.findInterceptor(currentDevice.getModuleId());
            System.err.println("##uu.vendor##" + currentDevice.toString());
            scannedDevices.clear();
            // Resolved only in this branch; every later use of bindManager assumes that
            // currentDevice was set.
            bindManager = LibraryService.getService(BindApi.class);
            LogUtils.d("initData:" + flowType + "," + (currentDevice != null ? currentDevice.getProductId() == 11395 : null));
            // In flow MODE_ONE (a scanned or typed device code), scanning is skipped and the current
            // device is bound directly.
            if (flowType == MODE_ONE) {
                // Builds the ModuleBean for the bind module from the product fields, app
                // credentials and router Wi-Fi, then stores it as currentDevice's data so that
                // startBindFromScan can read it back through getData.
                ModuleBean device = new ModuleBean(BaseBindActivity.currentDevice);
                device.setProductId(BaseBindActivity.currentDevice.getProductId());
                device.setModuleId(BaseBindActivity.currentDevice.getModuleId());
                device.setRadioCastName(BaseBindActivity.currentDevice.getRadioCastName());
                device.setDevType(BaseBindActivity.currentDevice.getDeviceTypeId());
                device.setDevSubType(BaseBindActivity.currentDevice.getDeviceSubtypeId());
                device.setHostType(AppConstant.hostType);
                device.setAppId(AppConstant.APPID);
                device.setAppSecret(AppConstant.APP_SECRET);
                device.setDevMacAddr(BaseBindActivity.currentDevice.getDeviceMacAddr());
                device.setArgs(BaseBindActivity.currentDevice.getObject());

                device.setRouterWiFi(BaseBindActivity.currentDevice.getWiFiBean());
                device.setImei(BaseBindActivity.currentDevice.getImei());
                currentDevice.setData(device);
                // No scan and no bind timeout here; the outcome comes only from BindApi callbacks.
                startBindFromScan(BaseBindActivity.currentDevice);
            } else {
                startScan();
            }
        }
    }

    private boolean isSupportedModule() {
        return currentDevice != null
                && ModuleCode.ModuleId.isApModule(currentDevice.getModuleId());
    }

    private boolean needsApSetup() {
        return isSupportedModule() && ApFitManager.getInstance().isApFitEnabled();
    }

    private TextView deviceName;
    private ImageView deviceIcon;
    private View scanAnimView;
    private View bindAnimView;
    private ScanIconAnimator connectView;
    private ScanAnimController stepIndicator;
    private LoadingIndicator wifiGuideView;

    /**
     * Fired by the band view model's scan timeout started in startScan and reported as code 4, so
     * the failed page opens.
     */
    private void onScanTimeout() {
        handleBindFailure(4);
    }

    /**
     * The same ModuleBean built in startScan arrives with each scanned address, and
     * addScannedDeviceWithMac applies the address to its data.
     */
    private void onScanResult(final ModuleBean moduleBean, String mac) {
        addScannedDeviceWithMac(moduleBean, mac);
    }

    /**
     * Entry from the picker dialog; both branches cancel the band scan timeout before binding
     * starts.
     */
    private void onDeviceClicked(final DevProductBean device) {
        LogUtils.d("onItemClick:" + (device.getProductId() == 11395));
        // This product id is bound over BLE here; any other device picked is bound through its bind module.
        if (device.getProductId() == 11395) {
            setTopTitle(getResources().getString(R.string.title_bind));
            scanAnimView.setVisibility(View.GONE);
            bindAnimView.setVisibility(View.VISIBLE);
            stepIndicator.showBindText(getString(R.string.devbind_step1));
            selectedDevice = device;
            // Stops the scan timeout so it cannot report a failure while the BLE connection runs.
            bandViewModel.cancelTimeout();
            // The payload carries the SSID and password from the picked device's Wi-Fi bean and
            // the byte from getEnvironmentIndex, so getWiFiBean must be set on the device.
            bandViewModel.connectDeviceAndSendWifiInfo(device.getDeviceMacAddr(), MUtil.buildBindPayload(this, "", device.getWiFiBean().getSsid(), device.getWiFiBean().getPassword(), (byte) getEnvironmentIndex(), "", ""),
                    new BleCallback() {
                        @Override
                        public void onStart() {
                            LogUtils.e("onSuccess");
                        }

                        @Override
                        public void onFailed(int failType, @Nullable Exception e) {
                            LogUtils.e("ble onFailed:" + failType + "," + e);
                            // Types 0 and 1 fail as code 4 and show the failed page.
                            if (failType == 0) {
                                handleBindFailure(4);
                            } else if (1 == failType) {
                                handleBindFailure(4);
                            } else if (2 == failType) {
                                // A type 2 failure after the register step has succeeded is
                                // dropped, so the success dialog is not followed by a failed page.
                                if (registered) {
                                    return;
                                }

                                // Otherwise type 2, like type -1, fails with code -1; other types
                                // are only logged.
                                handleBindFailure(-1);
                            } else if (-1 == failType) {
                                handleBindFailure(-1);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.i("onSentWifiInfo:");
                            // The Wi-Fi details reached the device, so step 2 is shown and the
                            // register step starts.
                            showStepHint(22);
                            startDirectBind(device);
                        }

                        @Override
                        public void onFinish() {
                            // Arms the 65-second BLE timeout. Because scheduleBindTimeout clears
                            // earlier messages, whichever of this call and startDirectBind runs
                            // last sets the deadline.
                            scheduleBindTimeout(bleTimeout);
                        }
                    });
        } else {
            bandViewModel.cancelTimeout();
            // Other products are bound through BindApi, with no bind timeout armed.
            startBindFromScan(device);
        }
    }

    /**
     * Handles results from the bind module's scan, and drops them while binding. The key is the
     * device address, or the module's identify value when the address is empty, upper-cased so
     * that aa:bb and AA:BB count once. An address already in the map, or an empty key, is only
     * logged.
     */
    private void addScannedDevice(ModuleBean bean) {
        // getData must return the DevProductBean for this scan; it is stamped with the address and
        // given the ModuleBean as its data.
        DevProductBean device = (DevProductBean) bean.getData();
        if (binding) {
            return;
        }
        device.setDeviceMacAddr(bean.getDevMacAddr());
        device.setData(bean);
        String address = device.getDeviceMacAddr();
        if (TextUtils.isEmpty(address)) {
            LogUtils.e("mac is null");
            address = bean.getIdentify();
        }

        if (!TextUtils.isEmpty(address) && !scannedDevices.keySet().contains(address.toUpperCase())) {
            scannedDevices.put(address.toUpperCase(), device.clone());
            // Each new entry reopens the picker with the updated list, unless the exit
            // confirmation is showing.
            if (exitDialog == null || !exitDialog.isShowing()) {
                showScanList();
            }
        } else {
            LogUtils.d("mac is "
                    + address
                    + ",moduleID"
                    + bean.getModule()
                    + ",productId:"
                    + bean.getProductId()
                    + ",type:"
                    + bean.getDevType()
                    + ",suType:"
                    + bean.getDevSubType());
        }
    }

    /**
     * 添加设备（带MAC地址）
     */
    private void addScannedDeviceWithMac(ModuleBean bean, String mac) {
        // Same rules as addScannedDevice, but the address comes from the band scan instead of the
        // ModuleBean.
        DevProductBean device = (DevProductBean) bean.getData();
        if (binding) {
            return;
        }
        // startScan passes one ModuleBean for every address, so this stamps the same
        // DevProductBean each time.
        device.setDeviceMacAddr(mac);
        device.setData(bean);
        String address = device.getDeviceMacAddr();
        if (TextUtils.isEmpty(address)) {
            LogUtils.e("mac is null");
            address = bean.getIdentify();
        }

        if (!TextUtils.isEmpty(address) && !scannedDevices.keySet().contains(address.toUpperCase())) {
            // The map stores what clone() returns rather than the shared bean stamped above.
            scannedDevices.put(address.toUpperCase(), device.clone());
            if (exitDialog == null || !exitDialog.isShowing()) {
                showScanList();
            }
        } else {
            LogUtils.d("mac is "
                    + address
                    + ",moduleID"
                    + bean.getModule()
                    + ",productId:"
                    + bean.getProductId()
                    + ",type:"
                    + bean.getDevType()
                    + ",suType:"
                    + bean.getDevSubType());
        }
    }

    private DevProductBean createTestDevice(ModuleBean bean) {
        DevProductBean device = (DevProductBean) bean.getData();
        if (binding) {
            return null;
        }
        device.setDeviceMacAddr("4401BBE45B66");
        device.setData(bean);
        return device;
    }

    /**
     * Compares only against the last message shown: a sequence A, A, B, A shows A, B, A. The toast
     * is posted to the main thread because callers include bind callbacks.
     */
    private void showToast(final String msg) {
        if (lastToast.equals(msg)) {
            return;
        }
        lastToast = msg;

        runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToast(NewScanAndBindActivity.this, msg);
                    }
                });
    }

    /**
     * Posted to the main looper; confirm calls gotoWiFiSetting and cancel only closes the dialog.
     */
    private void promptWifiSettings() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        showConfirmDialog(
                                getString(R.string.go_conn_wifi),
                                getString(R.string.wifi_cancel),
                                getString(R.string.no_network),
                                new com.calsalio.ui.sdk.BaseDialog.OnDialogClickListener() {
                                    @Override
                                    public void onConfirmClick(String... strings) {
                                        gotoWiFiSetting();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });
                    }
                });
    }

    /**
     * Maps the current host to the environment byte sent in the BLE payload. The first fixed host
     * gives 0, the second gives 1, and any other host also gives 1 by default.
     */
    private int getEnvironmentIndex() {
        String url = AppGlobalHost.getHost();
        int index = 1;
        if (url.equals("https://api.vendor.example")) {
            index = 0;
        } else if (url.equals("https://itest.vendor.example")) {
            index = 1;
        }
        LogUtils.d("getCurEnvironment one:" + index + "," + AppGlobalHost.getHost());
        return index;
    }

    /**
     * 弹出设备列表对话框
     *
     */
    private void showScanList() {
        // Nothing is shown until a first result arrives.
        if (scannedDevices.isEmpty()) {
            return;
        }

        // Once a device has been picked for BLE binding, the list stays closed, including when
        // exit is cancelled.
        if (selectedDevice != null) {
            return;
        }

        runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Built on the main thread at show time, so the dialog gets every entry
                        // added so far.
                        ArrayList<DevProductBean> dataList = new ArrayList<>(scannedDevices.values());
                        // The dialog is set to null in onPause when the page finishes, so late
                        // results stop here.
                        if (scanListDialog == null) {
                            LogUtils.i("Warning: popScanListDialog is null!");
                            return;
                        }
                        scanListDialog.setDevices(dataList);
                        scanListDialog.show();
                    }
                });
    }

    /**
     * Binds through BindApi for MODE_ONE and for non-BLE picks. deviceBean.getData() must be the
     * ModuleBean set in initData or by a scan result. Extra fields are copied only when the device
     * has a QR code. binding stays true until onResult or onState clears it.
     */
    private void startBindFromScan(DevProductBean deviceBean) {
        if (null != deviceBean) {
            LogUtils.d("点击扫描到的设备:" + deviceBean.toString());
        }
        setTopTitle(getResources().getString(R.string.title_bind));
        scanAnimView.setVisibility(View.GONE);
        bindAnimView.setVisibility(View.VISIBLE);
        stepIndicator.showBindText(getString(R.string.devbind_step1));
        ModuleBean mdDevice = (ModuleBean) deviceBean.getData();
        if (!TextUtils.isEmpty(deviceBean.getQrCode())) {
            mdDevice.setQrCode(deviceBean.getQrCode());
            mdDevice.setDevType(deviceBean.getDeviceTypeId());
            mdDevice.setDevSubType(deviceBean.getDeviceSubtypeId());
            mdDevice.setDevMacAddr(deviceBean.getDeviceMacAddr());
            mdDevice.setImei(deviceBean.getImei());
            mdDevice.setBindType(deviceBean.getBindType());
            mdDevice.setModuleId(deviceBean.getModuleId());
            mdDevice.setBrandId(deviceBean.getBrandId());
            mdDevice.setProtocolVersion((byte) deviceBean.getProtocolVersion());
        }
        binding = true;
        bindManager.bind(
                mdDevice,
                new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        String msg = "onBindSucess:" + o.toString();
                        // Removes the AP helper installed below if the module never used it.
                        ApConnectHelper.getInstance().setConnectHelper(null);
                        runOnUiThread(() -> showBindResult(o)); // modules report from their worker threads
                        binding = false;
                    }

                    @Override
                    public void onProgress(float persent, float total) {
                        String msg = "onBindProgress persent:" + persent + ",total:" + total;
                    }

                    @Override
                    public void onState(int state) {
                        String msg = "onBindFailed:" + state;
                        // Any onState value counts as failure and opens the failed page.
                        showFailedPage();
                        binding = false;
                    }

                    @Override
                    public void onError(final int state, final String msg) {
                        // Errors only update hints or toasts; they do not end binding.
                        onBindState(state, msg);
                    }
                });

        // For AP modules without ApFit, a one-shot helper is installed. When the module asks to
        // connect to an access point, the AP connection page opens instead, the helper removes
        // itself and false is returned.
        if (null != currentDevice
                && ModuleCode.ModuleId.isApModule(currentDevice.getModuleId())) {

            if (!ApFitManager.getInstance().isApFitEnabled()) {
                ApConnectHelper.getInstance()
                        .setConnectHelper(
                                new IApConnectHelper() {
                                    @Override
                                    public boolean connectTo(
                                            Context context, String ssid, String pwd) {
                                        startActivityByDevProBean(NewConnectApActivity.class);
                                        ApConnectHelper.getInstance().setConnectHelper(null);
                                        return false;
                                    }
                                });
            }
        }
    }

    /**
     * Sets up the views, the picker, the animations and a wake lock. currentDevice must be
     * non-null here, since its product name is read directly.
     */
    @Override
    protected void initUI() {
        bandViewModel = getBandViewModel();
        binding = false;
        setTopTitle(getResources().getString(R.string.title_scan));
        setLeftClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        initPowerManager();
        deviceIcon = (ImageView) findViewById(R.id.dev_img_icon);
        deviceName = (TextView) findViewById(R.id.dev_name);
        scanAnimView = findViewById(R.id.scan_anim_id1);
        // Tapping the scan animation reopens the picker, subject to showScanList's checks.
        scanAnimView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showScanList();
                    }
                });
        bindAnimView = findViewById(R.id.bind_anim_id1);
        deviceIcon.setImageResource(com.dev.bind.ui.addw.R.mipmap.device);
        deviceName.setText(currentDevice.getProductName());
        scanListDialog = new DevicePickerDialog(this);
        // Picks go to onDeviceClicked, which chooses between BLE and BindApi binding.
        scanListDialog.setOnDeviceSelectedListener(
                new DeviceSelectListener() {
                    @Override
                    public void onDeviceSelected(DevProductBean item) {
                        onDeviceClicked(item);
                    }
                });

        // Initialize UI animation views
        connectView = new ScanIconAnimator(this);
        connectView.startBlinking();

        stepIndicator = new ScanAnimController(this);
        stepIndicator.startAnimation();

        wifiGuideView = new LoadingIndicator(this);
        wifiGuideView.start2();
    }

    /**
     * Always asks first. Cancel reopens the picker. Confirm clears the device's data, returns to
     * the instruction page for MODE_ONE or to the Wi-Fi info page otherwise, and finishes the
     * page. A running bind is not stopped here; onDestroy does that.
     */
    @Override
    public void onBackPressed() {
        exitDialog =
                showDlg(
                        getString(R.string.sure_exit),
                        new com.calsalio.ui.sdk.BaseDialog.OnDialogClickListener() {
                            @Override
                            public void onCancelClick() {
                                showScanList();
                            }

                            @Override
                            public void onConfirmClick(String... strings) {
                                // Detaches the ModuleBean attached during this page's run from the
                                // shared currentDevice.
                                BaseBindActivity.currentDevice.setData(null);
                                if (null != interceptor) {
                                    DevGuideArgsBean mDevGuideArgsBean = interceptor.getArgs();
                                    if (null != mDevGuideArgsBean) {
                                        if (mDevGuideArgsBean.isNeedWiFiInputView()) {
                                        }
                                    }
                                }
                                if (flowType == MODE_ONE) {
                                    startActivityWithBean(NewInstructionActivity.class,
                                            BaseBindActivity.currentDevice);
                                } else {
                                    startActivityWithBean(
                                            NewWiFiInfoActivity.class, BaseBindActivity.currentDevice);
                                }
                                finish();
                                binding = false;
                            }
                        });
    }

    /**
     * Only a DeviceBean result is passed to bindSucess, while any result closes the page once the
     * dialog is dismissed.
     */
    public void showBindResult(final Object o) {
        new SuccessDialog(this)
                .setOnDismissListener(
                        new SuccessDialog.DismissListener() {
                            @Override
                            public void onDismiss() {
                                if (o instanceof DeviceBean) {
                                    bindSucess((DeviceBean) o);
                                }
                                closeActivity();
                            }
                        })
                .show();
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * Holds a full wake lock with no timeout so the screen stays on during scan and bind; it is
     * held until onDestroy releases it.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initPowerManager() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock =
                powerManager.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }

    /**
     * Teardown for every path: clears results, releases BindApi, stops the worker and timeout,
     * stops the animations, releases the wake lock and disconnects BLE devices. The null checks
     * cover setup that initData skips when currentDevice is null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        scannedDevices.clear();
        binding = false;
        if (bindManager != null) {
            bindManager.release();
        }

        stopBind();
        if (connectView != null) {
            connectView.stopBlinking();
        }

        if (stepIndicator != null) {
            stepIndicator.stopAnimation();
        }

        if (wakeLock != null) {
            wakeLock.release();
        }

        if (bandViewModel != null) {
            bandViewModel.disconnectAllDevices();
        }
    }

    /**
     * Dismisses the picker only when the page is finishing, and nulls it so that showScanList
     * returns early instead of showing it on a closing page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            if (scanListDialog != null) {
                scanListDialog.dismiss();
                scanListDialog = null;
            }
        }
    }

    /**
     * Second stage of the BLE path. The 100-second timeout is armed first, replacing any BLE
     * timeout. Unlike startBindFromScan, the address is always copied onto the ModuleBean and the
     * bind runs through BindWorker.
     */
    private void startDirectBind(DevProductBean deviceBean) {
        // Start bind timeout timer
        scheduleBindTimeout(bindTimeout);
        if (null != deviceBean) {
            LogUtils.e("点击扫描到的设备:" + deviceBean.toString());
        }
        ModuleBean aliPageBean = (ModuleBean) deviceBean.getData();
        aliPageBean.setDevMacAddr(deviceBean.getDeviceMacAddr());
        if (!TextUtils.isEmpty(deviceBean.getQrCode())) {
            aliPageBean.setQrCode(deviceBean.getQrCode());
            aliPageBean.setDevType(deviceBean.getDeviceTypeId());
            aliPageBean.setDevSubType(deviceBean.getDeviceSubtypeId());
            aliPageBean.setDevMacAddr(deviceBean.getDeviceMacAddr());
            aliPageBean.setImei(deviceBean.getImei());
            aliPageBean.setBindType(deviceBean.getBindType());
            aliPageBean.setModuleId(deviceBean.getModuleId());
            aliPageBean.setBrandId(deviceBean.getBrandId());
            aliPageBean.setProtocolVersion((byte) deviceBean.getProtocolVersion());
        }
        // Set before registration so that scan results arriving meanwhile are dropped.
        binding = true;
        startRegister(aliPageBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts both scans together with the band scan timeout; both scans use one ModuleBean built
     * from currentDevice.
     */
    private void startScan() {
        LogUtils.i("startScan");
        scannedDevices.clear();
        binding = false;
        ModuleBean device = new ModuleBean(currentDevice);
        device.setProductId(currentDevice.getProductId());
        device.setModuleId(currentDevice.getModuleId());
        device.setRadioCastName(currentDevice.getRadioCastName());
        device.setDevType(currentDevice.getDeviceTypeId());
        device.setDevSubType(currentDevice.getDeviceSubtypeId());
        device.setHostType(AppConstant.hostType);
        device.setAppId(AppConstant.APPID);
        device.setAppSecret(AppConstant.APP_SECRET);
        // Product 11395 is scanned with module id 70 and a fixed broadcast name in place of its
        // own values.
        if (device.getProductId() == 11395) {
            device.setModuleId(70);
            device.setRadioCastName("HET_00F301");
        }

        device.setArgs(currentDevice.getObject());

        device.setRouterWiFi(currentDevice.getWiFiBean());

        // Build timeout callback and start timeout watch
        Runnable runnable = () -> {
            onScanTimeout();
        };
        // If nothing is picked before the band timeout fires, onScanTimeout reports code 4;
        // onDeviceClicked cancels this timeout.
        bandViewModel.startTimeout(runnable);
        // Each emitted address is added through onScanResult, together with the shared ModuleBean.
        bandViewModel.getScanResult().observe(this, mac -> {
            onScanResult(device, mac);
        });
        // The product's bind module scans too (soft-AP, partner and BLE health modules); what it finds is listed.
        bindManager.scan(this, device, new DataCallback() {
            @Override
            public void onData(Object o) {
                // Module results are posted to the UI thread before they reach addScannedDevice.
                runOnUiThread(() -> addScannedDevice((ModuleBean) o));
            }

            @Override
            public void onRange(float max, float range) {
            }

            @Override
            public void onCode(int code) {
                // Codes from the module scan are only logged and do not change the page.
                LogUtils.d("module scan: " + code);
            }

            // Failures are ignored here; only the band scan timeout ends a scan that found
            // nothing.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
