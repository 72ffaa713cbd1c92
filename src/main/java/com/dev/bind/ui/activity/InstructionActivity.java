/*
 * Shows the pre-bind instructions in a WebView, with an agree checkbox and a start button, and
 * decides which bind step comes next. The static bindMode, set by the open helpers, selects WiFi
 * (0), Bluetooth (1) or camera (2) handling. A product route from CustomSettings overrides these
 * modes. initData picks an optional DevGuideInterceptor and fetches the HTML5 base URL. initUI
 * sets the visibility of the steps view, the button label and the Bluetooth prompts. Each path
 * ends in gotoNext, which starts the next screen with currentDevice and closes this one. When the
 * interceptor accepts a request, it takes over navigation through a callback instead.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.CustomSettings;
import com.dev.bind.ui.util.InterceptorUtil;
import com.dev.bind.ui.util.WebViewUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.module.ProductIdManager;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;

import java.util.List;

/**
 * 设备绑定提示
 */
public class InstructionActivity extends BaseBindActivity {
    private View stepView;
    private CheckBox agreeCheckBox;
    private Button startButton;
    private WebView webView;
    /**
     * The request code for the enable-Bluetooth intent, matched again in onActivityResult.
     */
    private final int requestCodeBle = 190;
    /**
     * 0 means only turn Bluetooth on. 1 means continue to gotoScan once the user accepts.
     */
    private int pendingBleOpen = 0;
    // 0：WiFi，1：蓝牙，2：摄像头
    public static int bindMode;
    /**
     * Static, so it outlives this screen. initData assigns it only when the product has no
     * ProServiceApi service; otherwise it is cleared.
     */
    private static DevGuideInterceptor interceptor;
    /** Which guide the product list opened this screen for (1 or 2), set just before it starts. */
    public static int instructionType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_instruction;
    }

    @Override
    protected void initData() {
        DevProductBean currentBean = currentDevice;
        if (currentBean != null) {
            // A product with a ProServiceApi service never uses an interceptor, and the static
            // field is cleared so a previous product's interceptor does not carry over.
            if (ProServiceApi.getService(currentBean.getProductId()) == null) {
                interceptor = InterceptorUtil.findInterceptor(currentDevice.getModuleId());
            } else {
                interceptor = null;
            }
            if (interceptor != null) {
                DevArgsBean argsBean = new DevArgsBean(currentDevice.getProductId());
                argsBean.setContext(this);
                argsBean.setDeviceBean(currentDevice);
                // The interceptor is initialised with this activity and the current device before
                // anything calls onInterceptor.
                interceptor.init(argsBean);
            }
        }
        // The page URL is fetched whether or not an interceptor was found. Errors are only
        // printed.
        BindHttpApi.getInstance().getHtml5Param().subscribe(
                result -> onUrlLoaded(result), e -> e.printStackTrace()
        );
    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_add_device));
        agreeCheckBox = (CheckBox) findViewById(R.id.sureabove);
        stepView = findViewById(R.id.step_view);
        startButton = (Button) findViewById(R.id.start_scan);
        List routes = CustomSettings.getActivityRoute(currentDevice.getProductId());
        // When a route exists, the steps view shows only if the route includes WiFiInfoActivity,
        // and bindMode plays no part here.
        if (routes != null) {
            stepView.setVisibility(routes.contains(WiFiInfoActivity.class) ? View.VISIBLE : View.GONE);
        } else {
            if (1 == bindMode) {
                stepView.setVisibility(View.GONE);
                pendingBleOpen = 0;
                // Bluetooth mode asks to enable Bluetooth as soon as the screen opens.
                // pendingBleOpen is 0, so accepting does not advance the screen by itself.
                requestBluetoothEnable();
            } else if (2 == bindMode) {
                stepView.setVisibility(View.GONE);
            } else {
                stepView.setVisibility(View.VISIBLE);
                // In WiFi mode, modules that isBleModule accepts also prompt for Bluetooth on
                // open.
                if (isBleModule()) {
                    pendingBleOpen = 0;
                    requestBluetoothEnable();
                }
            }

        }
        initWebView();
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeChanged(buttonView, isChecked));
        startButton.setOnClickListener(views -> handleStartClick(routes, views));
        setLeftClick(views -> goBack());
        // The start button begins in the checkbox's current state, and onAgreeChanged keeps the
        // two in step from then on.
        startButton.setEnabled(agreeCheckBox.isChecked());
        if (routes != null) {
            // With a route, the label is "next" only when the route sends this screen straight to
            // NewScanAndBindActivity.
            startButton.setText(CustomSettings.getNextActivity(InstructionActivity.class, routes) == NewScanAndBindActivity.class ? R.string.next : R.string.start_scan_dev);
        } else {
            if (ModuleCode.ModuleId.isNoWiFiBindType(currentDevice.getBindType())
                    || ModuleCode.ModuleId.isNoWiFiModule(currentDevice.getModuleId())) {
                startButton.setText(getString(R.string.next));
            } else {
                startButton.setText(getString(R.string.start_scan_dev));
            }
        }
    }

    private void handleStartClick(List routes, View views) {
        if (routes != null) {
            // The loop stops before the last entry, so InstructionActivity must have a successor.
            // For [InstructionActivity, WiFiInfoActivity], index 0 matches and WiFiInfoActivity
            // opens. If InstructionActivity is last or absent, the code falls through to the
            // checks below.
            for (int index = 0; index < routes.size() - 1; index++) {
                if (routes.get(index) == InstructionActivity.class) {
                    gotoNext((Class) routes.get(index + 1));
                    return;
                }
            }
        }
        // Checks run in order: a module id known to CustomSettings, then bindMode 1, then bindMode
        // 2, then a BLE module in WiFi mode, and last a plain scan.
        if (CustomSettings.hasTypeId(currentDevice.getModuleId())) {
            gotoScan();
        } else if (1 == bindMode) {
            if (BleUtil.isSupportBle(currentActivity) && BleUtil.isBleEnabled(currentActivity)) {
                gotoScan();
            } else {
                // Sets the flag first, so a successful enable result goes on to gotoScan.
                pendingBleOpen = 1;
                requestBluetoothEnable();
            }
        } else if (2 == bindMode) {
            // 摄像头授权
            if (Build.VERSION.SDK_INT >= 23) {
                // Android 6.0 and later need the camera permission at run time. A denial leaves
                // the user on this screen.
                RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                        .subscribe(this::onCameraPermission);
            } else {
                proceedToBindStep();
            }
        } else if (isBleModule()) {
            // ble setting
            if (BleUtil.isSupportBle(currentActivity) && BleUtil.isBleEnabled(currentActivity)) {
                gotoScan();
            } else {
                pendingBleOpen = 1;
                requestBluetoothEnable();
            }
        } else {
            gotoScan();
        }
    }

    private void onCameraPermission(Boolean b) {
        if (b) {
            proceedToBindStep();
        }
    }

    private void proceedToBindStep() {
        BaseModule fun = ProductIdManager.getInstance().getModule(currentDevice.getProductId());
        // The interceptor is consulted only when ProductIdManager has no module for the product.
        // If onInterceptor returns true, it owns navigation through onInterceptedObject, and
        // MacAndImeiActivity is skipped.
        if (interceptor != null && fun == null) {
            WiFiBean wiFiBean = currentDevice.getWiFiBean();
            // A missing WiFiBean gives an empty SSID and password, not null.
            String ssid = wiFiBean == null ? "" : wiFiBean.getSsid();
            String psw = wiFiBean != null ? wiFiBean.getPassword() : "";
            int moduleId = currentDevice.getModuleId();
            if (interceptor.onInterceptor(new WiFiInputParamBean(moduleId, this, ssid, psw), (
                    object -> onInterceptedObject(object)))) {
                return;
            }
        }
        gotoNext(MacAndImeiActivity.class);
    }

    boolean isBleModule() {
        // Returns true only for module ids 64 and 310.
        return currentDevice.getModuleId() == 64
                || currentDevice.getModuleId() == 310;
    }

    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        startButton.setEnabled(isChecked);
    }

    private void onUrlLoaded(ApiResult result) {
        // Any null or non-zero-code result leaves the WebView unloaded, with no message.
        if (result == null || result.getCode() != 0) {
            return;
        }
        if (result.getData() == null) {
            return;
        }
        ParamValueBean bean = (ParamValueBean) result.getData();
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getValue())) {
            String url = buildUrl(bean.getValue() + "/manages/mobile/bindDevice/addDevice.html", currentDevice);
            Logc.info("##uu#3InstructionActivity.url:" + url);
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        WebViewUtil.setupWebView(this, webView);
    }

    private String buildUrl(String address, DevProductBean currentBean) {
        String url = null;
        // Same scheme handling as in FailedActivity, but with a query that carries the bind type.
        if (address.startsWith("https")) {
            url = address + buildQuery(currentBean);
        } else if (address.startsWith("http")) {
            url = address + buildQuery(currentBean);
        } else {
            url = "http://" + address + buildQuery(currentBean);
        }
        Logc.info("## WebHtmlUrl=" + url);
        return url;
    }

    private String buildQuery(DevProductBean currentBean) {
        if (currentBean == null) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        result.append("?");
        int bindType = currentBean.getBindType();
        // Only 1 and 2 pass through, and every other bind type becomes 1. For bindType 3 and
        // productId 7, the query is "?bindType=1&productId=7".
        if (bindType != 2 && bindType != 1) {
            bindType = 1;
        }
        result.append("bindType=");
        result.append(bindType);
        result.append("&");
        result.append("productId=");
        result.append(currentBean.getProductId());
        return result.toString();
    }

    private void gotoScan() {
        // A device that already has a QR code skips the interceptor and goes straight to the scan
        // screen.
        if (!TextUtils.isEmpty(currentDevice.getQrCode())) {
            gotoNext(NewScanAndBindActivity.class);
        } else {
            WiFiBean wiFiBean = currentDevice.getWiFiBean();
            String ssid = wiFiBean == null ? "" : wiFiBean.getSsid();
            String psw = wiFiBean != null ? wiFiBean.getPassword() : "";
            int moduleId = currentDevice.getModuleId();
            interceptWiFiInput(moduleId, ssid, psw, NewScanAndBindActivity.class);
        }
    }

    private void interceptWiFiInput(int moduleId, String ssid, String password, final Class target) {
        if (interceptor != null) {
            // A true result means the interceptor handles the step. Its callback later stores the
            // returned object on the device and opens target through finishWithObject.
            boolean result = interceptor.onInterceptor(new WiFiInputParamBean(moduleId, this, ssid, password), (
                    object) -> finishWithObject(target, object));
            if (result) {
                return;
            }
        }
        // A null target means nothing opens when the interceptor declines.
        if (target != null) {
            gotoNext(target);
        }
    }

    private void finishWithObject(Class target, Object object) {
        // The intercepted result is stored on the shared currentDevice so that later screens can
        // read it.
        currentDevice.setObject(object);
        if (target != null) {
            gotoNext(target);
        }
    }

    private void onInterceptedObject(Object object) {
        currentDevice.setObject(object);
        gotoNext(NewScanAndBindActivity.class);
    }

    private void gotoNext(Class c) {
        startActivityWithBean(c, currentDevice);
        // The next screen starts before this one closes, so the user is not dropped back to the
        // previous screen.
        closeActivity();
    }

    private void requestBluetoothEnable() {
        // For this one model name, the adapter is switched on directly. No activity result
        // follows, so onActivityResult never runs and pendingBleOpen is not acted on.
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth.
            bluetoothAdapter.enable();
        } else {
            // 系统权限：BLUETOOTH_CONNECT
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Android 12 and later require BLUETOOTH_CONNECT and BLUETOOTH_SCAN before this intent
            // is launched. When either is missing, both are requested, and the intent launches
            // only if they are granted.
            if (Build.VERSION.SDK_INT >= 31) {
                boolean hasScanAccess = ContextCompat
                        .checkSelfPermission(this,
                                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                if (!hasScanAccess) {
                    RxPermissions.getInstance(this)
                            .request(Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.BLUETOOTH_SCAN)
                            .subscribe(b -> startIntentIfGranted(intent, b));
                    return;
                }
            }
            startActivityForResult(intent, requestCodeBle);
        }
    }

    private void startIntentIfGranted(Intent intent, Boolean b) {
        if (b) {
            startActivityForResult(intent, requestCodeBle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCodeBle == requestCode) {
            // -1 is Activity.RESULT_OK and 0 is Activity.RESULT_CANCELED. Any other result code is
            // ignored.
            if (resultCode == -1) {
                Logc.info("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                if (pendingBleOpen == 1) {
                    gotoScan();
                }
            } else if (resultCode == 0) {
                tips(getString(R.string.open_ble_failed));
            }
        }
    }

    public static void openBleGuide(BaseBindActivity activity,
                                    DevProductBean currentBean) {
        // The open helpers set the static mode before starting the screen, because initUI reads it
        // when the screen opens. openBleGuide and openDeviceGuide both select mode 1.
        bindMode = 1;
        activity.startActivityWithBean(InstructionActivity.class, currentBean);
    }

    public static void openDeviceGuide(BaseBindActivity activity,
                                       DevProductBean currentBean) {
        bindMode = 1;
        activity.startActivityWithBean(InstructionActivity.class, currentBean);
    }

    public static void openCameraGuide(BaseBindActivity activity,
                                       DevProductBean currentBean) {
        // openCameraGuide and openQrGuide both select mode 2.
        bindMode = 2;
        activity.startActivityWithBean(InstructionActivity.class, currentBean);
    }

    public static void openQrGuide(BaseBindActivity activity,
                                   DevProductBean currentBean) {
        bindMode = 2;
        activity.startActivityWithBean(InstructionActivity.class, currentBean);
    }

    public static void openWiFiGuide(BaseBindActivity activity,
                                     DevProductBean currentBean) {
        bindMode = 0;
        activity.startActivityWithBean(InstructionActivity.class, currentBean);
    }

    @Override
    public void onBackPressed() {
        // super runs first and goBack then closes explicitly. In WiFi mode, WiFiInfoActivity is
        // also reopened.
        super.onBackPressed();
        goBack();
    }

    private void goBack() {
        if (0 == bindMode) {
            // Only WiFi mode returns to the WiFi entry screen. The other modes just close.
            startActivityWithBean(WiFiInfoActivity.class, currentDevice);
        }
        closeActivity();
    }
}
