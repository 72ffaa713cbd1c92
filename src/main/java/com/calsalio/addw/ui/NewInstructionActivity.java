/*
 * Shows the pre-pairing instructions in a WebView loaded from a bundled HTML asset, then chooses
 * the next screen from the static bindMode. The launch helpers set bindMode before starting the
 * activity, and initUI and initData both read it. initData looks up a device interceptor only when
 * ProServiceApi has no service for the product. gotoScan, gotoWifiOrMac and
 * gotoWithWifiInterceptor let that interceptor take over navigation through a callback before
 * falling back to a direct start. Bluetooth enabling runs through requestBluetoothEnable and
 * onActivityResult, and bleScanPending decides whether a successful enable goes straight on to
 * scanning.
 */
package com.calsalio.addw.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.InterceptorUtil;
import com.dev.bind.ui.util.WebViewUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.module.ProductIdManager;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;

import rx.functions.Action1;

/**
 * 配网之前的用户说明页面
 */
public class NewInstructionActivity extends BaseBindActivity {

    /**
     * Enabled only while agreeCheckBox is checked, both at the end of initUI and through the
     * checkbox listener.
     */
    private Button startScanButton;

    private CheckBox agreeCheckBox;

    /** 配网模式:0-默认 1-蓝牙配网 2-MAC/IMEI扫码*/
    public static int bindMode = 0;

    // ========= 蓝牙相关参数 ==========

    public static Boolean bleEnableRequested = false; //是否已经请求开启蓝牙

    /**
     * onActivityResult uses this code to pick out the result of the system Bluetooth-enable dialog
     * from other results.
     */
    private final int bleRequestCode = 190; //蓝牙请求开启码

    /**
     * Holds 0 or 1. It is set to 0 when initUI asks for Bluetooth ahead of time, so a successful
     * enable does nothing more. The start button sets it to 1, so onActivityResult then calls
     * gotoScan.
     */
    private int bleScanPending = 0; //开启蓝牙后是否直接扫描

    /**
     * Static: initData resets it on each launch and looks it up only when ProServiceApi has no
     * service for the product.
     */
    private static DevGuideInterceptor interceptor; //设备拦截器

    @Override public int getLayoutId() {
        return R.layout.activity_instruction;
    }

    /* 配网步骤视图 */
    private View stepView;
    /**
     * Assigned in initWebView, which initUI calls. initData calls loadUrl on it, so initUI must
     * run before initData.
     */
    private WebView webView;
    /**
     * Each launcher writes the static bindMode before starting the activity. The value stays for
     * later launches until another launcher overwrites it.
     */
    public static void launchBindMode0(BaseBindActivity activity, DevProductBean bean) {
        bindMode = 0;
        activity.startActivityWithBean(NewInstructionActivity.class, bean);
    }
    /**
     * Starts in Bluetooth mode: the step view is hidden and Bluetooth is requested at once.
     */
    public static void launchBindModeOne(BaseBindActivity activity, DevProductBean bean) {
        bindMode = 1;
        activity.startActivityWithBean(NewInstructionActivity.class, bean);
    }
    /**
     * Has the same effect as launchBindModeOne.
     */
    public static void launchBindModeOneCopy(BaseBindActivity activity, DevProductBean bean) {
        bindMode = 1;
        activity.startActivityWithBean(NewInstructionActivity.class, bean);
    }
    /**
     * Starts in mode 2: the step view is hidden and the start button leads to the camera
     * permission and then gotoWifiOrMac.
     */
    public static void launchBindModeTwo(BaseBindActivity activity, DevProductBean bean) {
        bindMode = 2;
        activity.startActivityWithBean(NewInstructionActivity.class, bean);
    }
    /**
     * Has the same effect as launchBindModeTwo.
     */
    public static void launchBindModeTwoCopy(BaseBindActivity activity, DevProductBean bean) {
        bindMode = 2;
        activity.startActivityWithBean(NewInstructionActivity.class, bean);
    }

    /**
     * The interceptor is cleared and looked up again only when currentDevice exists. If
     * currentDevice is null, the static interceptor keeps whatever an earlier launch left in it.
     */
    @Override protected void initData() {
        String url = null;
        if (null != currentDevice){
            interceptor = null;
            if (null == ProServiceApi.getService(currentDevice.getProductId())) {
                interceptor = InterceptorUtil.findInterceptor(currentDevice.getModuleId());
            }
            if (interceptor != null) {
                // The interceptor is initialised with the product id, this activity as context and
                // the device bean before any onInterceptor call in the goto methods.
                DevArgsBean devArgsBean = new DevArgsBean(currentDevice.getProductId());
                devArgsBean.setContext(this);
                devArgsBean.setDeviceBean(currentDevice);
                interceptor.init(devArgsBean);
            }
        }

        url = "file:///android_asset/bindInfo.html";
        if (bindMode == 2)
        {
            url = url + "?bindType=2&isFailPage=0";
        }

        if (bindMode == 0) {
            url = url + "?bindType=1&isFailPage=0";
        }

        webView.loadUrl(url);
    }

    @Override protected void initUI() {

        setTopTitle(getResources().getString(R.string.dev_add_device));
        agreeCheckBox = (CheckBox) findViewById(R.id.sureabove);
        stepView = findViewById(R.id.step_view);
        startScanButton = (Button) findViewById(R.id.start_scan);

        // Setting bleScanPending to 0 here means enabling Bluetooth early only turns it on and
        // does not trigger a scan.
        if (1 == bindMode) {//蓝牙配网,不显示流程，提前开启蓝牙

            stepView.setVisibility(View.GONE);
            bleScanPending = 0;
            requestBluetoothEnable();

        } else if (2 == bindMode) {//不显示流程
            stepView.setVisibility(View.GONE);
        } else { //默认
            stepView.setVisibility(View.VISIBLE);
            // In the default mode, module id 64 also asks for Bluetooth early. Other modules ask
            // only when the static bleEnableRequested flag is true.
            if(currentDevice.getModuleId() == 64){
                //蓝牙模组，提前开启蓝牙
                bleScanPending = 0;
                requestBluetoothEnable();
            }else {//之前请求过开启蓝牙
                if(bleEnableRequested){
                    requestBluetoothEnable();
                }
            }

        }

        // This must come before initData, which loads the URL into the view assigned here.
        initWebView();
        //协议选择
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                startScanButton.setEnabled(isChecked);
            }
        });
        //开始按钮
        startScanButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // If Bluetooth is missing or off, the scan is deferred. bleScanPending becomes 1
                // and onActivityResult calls gotoScan after RESULT_OK.
                if (1 == bindMode) {//蓝牙配网

                    if (!BleUtil.isBleSupported(currentActivity) || !BleUtil.isBleEnabled(currentActivity)) {
                        //蓝牙不可用
                        bleScanPending = 1;
                        requestBluetoothEnable(); //开启后直接进入扫描
                    } else {
                        gotoScan();
                    }

                } else if (2 == bindMode) {//MAC/IMEI扫码
                    // From API 23 the camera permission is requested first. A denial does nothing,
                    // and the user stays on this page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        RxPermissions.getInstance(AppDelegate.getAppContext())
                                .request(Manifest.permission.CAMERA)
                                .subscribe(new Action1<Boolean>() {
                                    @Override public void call(Boolean grant) {
                                        if (grant) {
                                            gotoWifiOrMac();
                                        }
                                    }
                                });
                    } else {
                        gotoWifiOrMac();
                    }
                } else {

                    // Module id 64 takes the same Bluetooth check as mode 1. Any other module goes
                    // straight to gotoScan.
                    if (currentDevice.getModuleId() == 64) {//蓝牙模式
                        if (!BleUtil.isBleSupported(currentActivity) || !BleUtil.isBleEnabled(currentActivity)) {
                            //蓝牙不可用
                            bleScanPending = 1;
                            requestBluetoothEnable(); //开启后直接进入扫描
                        } else {
                            gotoScan();
                        }
                    } else {//其他模组
                        gotoScan();
                    }
                }

            }
        });
        // The title bar's back arrow leaves through the same path as onBackPressed.
        setLeftClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishToWifiInfo();
            }
        });

        // Syncs the button with the checkbox's starting state, because the listener fires only on
        // later changes.
        startScanButton.setEnabled(agreeCheckBox.isChecked());
        // The label becomes "next" when either the bind type or the module id is classed as
        // no-WiFi. Otherwise it reads "start scan".
        if(ModuleCode.ModuleId.isNoWiFiBindType(currentDevice.getBindType())
                || ModuleCode.ModuleId.isNoWiFiModule(currentDevice.getModuleId()) ) {
            startScanButton.setText(getString(R.string.next));
        }else {
            startScanButton.setText(getString(R.string.start_scan_dev));
        }
    }

    /**
     * 跳转到扫描
     */
    private void gotoScan() {

        // A QR code already stored on the device skips the interceptor. Both branches set the
        // static flowType to 0 before opening NewScanAndBindActivity.
        if (!TextUtils.isEmpty(currentDevice.getQrCode())) {
            //二维码已获取，则直接跳到扫描设备
            NewScanAndBindActivity.flowType = 0;
            gotoActivityAndClose(NewScanAndBindActivity.class);
        } else {
            //没有二维码，则带上WiFi信息经拦截器跳转扫描设备
            WiFiBean wiFiBean = currentDevice.getWiFiBean();
            // Empty strings stand in when the device has no WiFiBean, so the interceptor still
            // receives ssid and password values.
            String ssidStr = "";
            String passwordStr = "";
            if (wiFiBean != null) {
                ssidStr = wiFiBean.getSsid();
                passwordStr = wiFiBean.getPassword();
            }
            NewScanAndBindActivity.flowType = 0;
            gotoWithWifiInterceptor(currentDevice.getModuleId(), ssidStr, passwordStr,
                    NewScanAndBindActivity.class);
        }
    }

    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.bind_webview);
        WebViewUtil.setupWebView(this, webView);
    }

    /**
     * Only mode 0 reopens NewWiFiInfoActivity with the current device. Every mode then closes this
     * page.
     */
    private void finishToWifiInfo() {
        if (bindMode == 0) {
            startActivityWithBean(NewWiFiInfoActivity.class, currentDevice);
        }
        closeActivity();
    }

    /**
     * 拼装url的query参数
     */
    private String buildQueryString(DevProductBean productIdBean) {
        String queryString = "";
        if (productIdBean != null) {
            int bindType = productIdBean.getBindType();
            if (bindType != 1 && bindType != 2) {
                bindType = 1;
            }
            StringBuffer sb = new StringBuffer();

            sb.append("?").append("bindType=");
            sb.append(bindType).append("&");
            sb.append("productId=").append(productIdBean.getProductId());
            queryString = sb.toString();
        }
        return queryString;
    }

    /**
     * 获取含查询参数web的url
     */
    private String buildWebUrl(String url, DevProductBean productIdBean) {
        String newUrl;
        if (url.startsWith("https")) {
            newUrl = url + buildQueryString(productIdBean);
        } else if (url.startsWith("http")) {
            newUrl = url + buildQueryString(productIdBean);
        } else {
            newUrl = "http://" + url + buildQueryString(productIdBean);
        }
        Logc.info("## WebHtmlUrl=" + newUrl);
        return newUrl;
    }

    /**
     * On a device whose model name matches "ZTE B2015", ignoring case, the adapter is enabled
     * directly without the dialog. No activity result arrives on that path, so onActivityResult
     * does not see it.
     */
    private void requestBluetoothEnable() {

        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable(); //ZTE B2015 直接调用开启蓝牙
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), bleRequestCode);
        }
    }

    /**
     * Only RESULT_OK with bleScanPending 1 continues to gotoScan. RESULT_CANCELED shows a failure
     * tip, and other result codes are ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bleRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {

                Logc.info("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                if (bleScanPending == 1) {
                    gotoScan();
                }
            } else if (resultCode == RESULT_CANCELED) {
                tips(getString(R.string.open_ble_failed));
            }
        }
    }

    /**
     * 有拦截器且没有模组时走WiFi拦截，否则进入MAC/IMEI扫描
     */
    private void gotoWifiOrMac() {
        BaseModule module = ProductIdManager.getInstance().getModule(
                currentDevice.getProductId());
        WiFiInputParamBean inputParams;
        //Wifi模式跳转扫描页
        if (interceptor != null && module == null) {

            WiFiBean wiFiBean = currentDevice.getWiFiBean();
            String ssidStr = "";
            String passwordStr = "";
            if (wiFiBean != null) {
                ssidStr = wiFiBean.getSsid();
                passwordStr = wiFiBean.getPassword();
            }
            inputParams = new WiFiInputParamBean(currentDevice.getModuleId(), this, ssidStr,
                    passwordStr);
            ArgsInterceptor argsInterceptor = new ArgsInterceptor() {
                @Override public void intercept(Object args) {
                    currentDevice.setObject(args);
                    NewScanAndBindActivity.flowType = 0;
                    gotoActivityAndClose(NewScanAndBindActivity.class);
                }
            };
            // A true result means the interceptor owns the next step. Its intercept callback
            // stores the args on the device and opens the scan page.
            if (interceptor.onInterceptor(inputParams, argsInterceptor)) {
            } else {
                gotoActivityAndClose(NewMacAndImeiActivity.class);
            }
        } else {
            //Mac扫描
            gotoActivityAndClose(NewMacAndImeiActivity.class);
        }
    }

    /**
     * 带wifi的跳转拦截
     */
    private void gotoWithWifiInterceptor(int moduleId, final String currentSsid,
                                         final String currentPwd,
                                         final Class clazz) {
        // When onInterceptor returns true, navigation waits for the intercept callback. Otherwise
        // the code falls through to a direct start. A null clazz starts nothing on either path.
        if (interceptor != null) {
            WiFiInputParamBean inputParams = new WiFiInputParamBean(moduleId, this, currentSsid,
                    currentPwd);
            if (interceptor.onInterceptor(inputParams, new ArgsInterceptor() {
                @Override public void intercept(Object args) {
                    currentDevice.setObject(args);
                    if (clazz != null) {
                        gotoActivityAndClose(clazz);
                    }
                }
            })) {
                return;
            }
        }
        if (clazz != null) {
            gotoActivityAndClose(clazz);
        }
    }

    /**
     * Passes currentDevice to the next screen and closes this one, so going back does not return
     * here.
     */
    private void gotoActivityAndClose(Class clazz) {
        startActivityWithBean(clazz, currentDevice);
        this.closeActivity();
    }

    /**
     * Clears the static flag so the next launch does not request Bluetooth because of this visit.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        bleEnableRequested = false;
    }

    /**
     * Runs the default back handling first, then finishToWifiInfo, which may open
     * NewWiFiInfoActivity in mode 0 before closing.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        finishToWifiInfo();
    }


}
