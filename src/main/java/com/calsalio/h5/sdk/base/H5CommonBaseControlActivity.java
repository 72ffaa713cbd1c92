/*
 * Base screen for controlling a device through a local H5 page shown under a native title bar.
 * onCreate reads the H5PackParamBean from the Intent, closing at once if it lacks a device, then
 * builds the web view, the H5NativeBridge, the web view manager and HtmlFiveManager, and loads the
 * page. Device control starts one main-loop turn later through startControl, or earlier if the
 * page asks, and only once. The page's UI requests are answered through uiResult. Control data
 * goes to the subclass's send, and device data reaches the page through the updater from
 * newPageUpdater. RxBus events close the screen on unbind and retitle it on rename.
 */
package com.calsalio.h5.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.biz.H5WebviewManager;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterfaceEx;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.log.Logc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备 H5 控制界面的基类：标题栏加网页，打开 Intent 里 {@link #KEY_PACK_PARAM} 给出的本地页面，
 * 页面经 H5NativeBridge（bindJavaScript）调原生：下发控制数据交给子类的 {@link #send}，
 * 设备数据经 {@link #h5BridgeManager} 推给页面。界面建好后开始设备控制（{@link #initControlData}）。
 */
public abstract class H5CommonBaseControlActivity extends Activity implements IH5BridgeInterface, IH5BridgeInterfaceEx {

    /** Intent 里 H5PackParamBean 的键（原样，含结尾的 "= "） */
    public static final String KEY_PACK_PARAM = "HH5_PACK_PARAM_BEAN= ";
    /** setParamAndClose 的结果在 Intent 里的键 */
    public static final String KEY_RESULT_PARAM = "param";

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    private final String tag = HetH5SdkBaseManager.LOG_TAG_PREFIX + getClass().getSimpleName();

    protected H5PackParamBean packParamBean;
    protected DeviceBean deviceBean;
    /** 标题栏右键打开的界面，为 null 时由子类决定 */
    protected Class<?> clazzRightClick;
    protected X5WebView webView;
    protected H5NativeBridge nativeBridge;
    protected H5WebviewManager webviewManager;
    /** 把设备数据推给页面 */
    protected HtmlFiveManager h5BridgeManager;
    protected View titleBar;
    protected TextView titleText;
    protected TextView titleLeft;
    protected TextView titleRight;
    private Toast toast;
    /**
     * Set once by startControl and never reset, so control starts at most once per screen.
     */
    private boolean controlStarted;
    /** 设备详情删除了设备（RxBus "unbind"）时关闭本页 */
    private rx.Subscription unbindSubscription;
    /** 设备详情改了名（RxBus "rename"）时标题跟着改 */
    private rx.Subscription renameSubscription;

    /**
     * Subclasses call this to open themselves; from a context that is not an Activity, such as a
     * service, Android requires FLAG_ACTIVITY_NEW_TASK or startActivity throws.
     */
    protected static void start(Context context, Class<? extends H5CommonBaseControlActivity> cls, H5PackParamBean bean) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_PACK_PARAM, bean);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packParamBean = (H5PackParamBean) getIntent().getSerializableExtra(KEY_PACK_PARAM);
        // Without a device nothing below can work, so the screen closes before any view,
        // subscription or web view is built; later methods check those fields for null.
        if (packParamBean == null || packParamBean.getDeviceBean() == null) {
            Logc.warn(tag, "no device to control");
            finish();
            return;
        }
        deviceBean = packParamBean.getDeviceBean();
        clazzRightClick = packParamBean.getTitleRightClickAct();
        setContentView(R.layout.activity_h5_com_control);
        titleBar = findViewById(R.id.h5_title_bar);
        titleText = findViewById(R.id.h5_title_text);
        titleLeft = findViewById(R.id.h5_title_back);
        titleRight = findViewById(R.id.h5_title_right);
        titleText.setText(deviceBean.getDeviceName());
        titleLeft.setOnClickListener(v -> onBackPressed());
        titleRight.setOnClickListener(v -> onRightClick());
        // Any "unbind" event closes this screen, whichever device it carries.
        unbindSubscription = RxBus.getInstance().register("unbind", o -> finish(), null);
        renameSubscription = RxBus.getInstance().register("rename", o -> {
            DeviceBean renamed = (DeviceBean) o;
            // Rename events for other devices are ignored; the id match keeps deviceBean's name
            // and the title text in step.
            if (deviceBean.getDeviceId().equals(renamed.getDeviceId())) {
                deviceBean.setDeviceName(renamed.getDeviceName());
                titleText.setText(renamed.getDeviceName());
            }
        }, null);

        webView = new X5WebView(this);
        ((FrameLayout) findViewById(R.id.h5_webview_container)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The activity is passed twice, once as the context and once as the receiver of the page's
        // calls.
        nativeBridge = new H5NativeBridge(this, this, webView);
        nativeBridge.setDeviceBean(deviceBean);
        // Registers the extended calls the page may make: global data, starting control and
        // closing with a result.
        nativeBridge.setExtraInterface(this);
        webviewManager = new H5WebviewManager(this, webView, nativeBridge, this);
        webviewManager.setupWebView();
        h5BridgeManager = new HtmlFiveManager(webView, nativeBridge);
        // With no URL the web view stays blank, but control still starts on the posted call below.
        if (!TextUtils.isEmpty(packParamBean.getH5OpenUrl())) {
            webviewManager.loadUrl(packParamBean.getH5OpenUrl());
        }
        // 子类在 super.onCreate 之后才建好自己的成员，控制在本次 onCreate 之后开始
        new Handler(Looper.getMainLooper()).post(this::startControl);
    }

    private void startControl() {
        // The posted call and a page's startDeviceControl may both arrive, and a screen that
        // closed in onCreate must not start control at all.
        if (controlStarted || isFinishing()) {
            return;
        }
        controlStarted = true;
        initControlData();
    }

    /** 开始控制设备：建立与设备的连接，收到的数据经 h5BridgeManager 推给页面 */
    protected abstract void initControlData();

    /** 把页面给的控制数据下发给设备，结果交给 callBack */
    protected abstract void send(String json, IMethodCallBack callBack);

    /** 标题栏右键：打开 clazzRightClick 指定的界面（带上设备） */
    public void onRightClick() {
        // Null means the right button does nothing unless a subclass overrides this method.
        if (clazzRightClick == null) {
            return;
        }
        Intent intent = new Intent(this, clazzRightClick);
        // The target reads the device under the "DeviceBean" key, as the device screens here do.
        intent.putExtra("DeviceBean", deviceBean);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logc.warn(tag, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history; only at its first page does it leave the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeBridge != null) {
            // Tells the page it is visible again; nativeBridge is null when onCreate closed early.
            nativeBridge.onViewAppear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nativeBridge != null) {
            nativeBridge.onViewDisappear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops RxBus events from reaching this finished screen and its views.
        if (unbindSubscription != null) {
            unbindSubscription.unsubscribe();
        }
        if (renameSubscription != null) {
            renameSubscription.unsubscribe();
        }
        if (nativeBridge != null) {
            nativeBridge.unregisterBleAvailableListener();
        }
        if (webView != null) {
            // The bridge object is removed and the view detached from its container before it is
            // destroyed.
            webView.removeJavascriptInterface("bindJavaScript");
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Clearing the field makes onBackPressed and the other null checks skip the destroyed
            // view.
            webView = null;
        }
    }

    /* ---------------- IH5BridgeInterface ---------------- */

    @Override
    public void sendControlData(String json, IMethodCallBack callBack) {
        // The page's control data goes straight to the subclass, which must answer callBack
        // itself.
        send(json, callBack);
    }

    /** 页面 ready 时拿到的参数：设备信息 */
    @Override
    public String getModeJson() {
        // The whole device is serialised to JSON with GsonUtil, the same text h5GetDataFromNative
        // gives.
        return GsonUtil.getInstance().toJson(deviceBean);
    }

    /** 页面已准备好：告诉它原生标题栏和状态栏的高度 */
    @Override
    public void onWebViewCreate() {
        // Both heights are in pixels: the title bar's layout height and the system status bar's
        // height.
        nativeBridge.sendNavigationBarHeight(getTitleHeight(), getStateHeight());
    }

    @Override
    public void onWebViewShow() {
        // Does the same as onResume, for when the page reports it is shown.
        nativeBridge.onViewAppear();
    }

    @Override
    public void loadPageSucess() {
        Logc.info(tag, "page loaded " + packParamBean.getH5OpenUrl());
    }

    @Override
    public void onLoadH5Failed(int errorCode, String errorMsg) {
        Logc.warn(tag, "page failed " + errorCode + " " + errorMsg);
        // The error text is shown as a toast without a callback; an empty text shows nothing.
        showToast(errorMsg, null, null, null, null, null);
    }

    @Override
    public int getStateHeight() {
        // Looks up the platform's status_bar_height dimension by name; 0 when that resource is
        // absent.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public int getTitleHeight() {
        // Reports the height from the title bar's layout params, or 0 while the title bar is not
        // built.
        return titleBar == null ? 0 : titleBar.getLayoutParams().height;
    }

    @Override
    public void setNavigationBarTitle(String title, String configJson, String textColor, String backgroundColor,
                                      IH5UiCallBack callBack) {
        // A null title keeps the current text; the two colors are applied independently below.
        if (title != null) {
            titleText.setText(title);
        }
        // The non-short-circuit & still applies the background when the text color fails to parse;
        // the result is true only if each color is empty or valid. With text "#zz" and background
        // "#FFFFFF", the background is set and failure is reported.
        boolean ok = setColor(textColor, c -> {
            titleText.setTextColor(c);
            titleLeft.setTextColor(c);
            titleRight.setTextColor(c);
        }) & setColor(backgroundColor, titleBar::setBackgroundColor);
        // The callback gets the title back in both outcomes.
        uiResult(callBack, ok, title);
    }

    /** type 为 "left" 或 "right"；configJson 的 title 为按钮文字，hidden 为 true 时隐藏 */
    @Override
    public void setNavigationBarButton(String type, String configJson, IH5UiCallBack callBack) {
        // A type other than left or right, compared ignoring case, reports failure without
        // touching either button.
        TextView button = "left".equalsIgnoreCase(type) ? titleLeft : "right".equalsIgnoreCase(type) ? titleRight : null;
        uiResult(callBack, button != null && configButton(button, configJson), configJson);
    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String configJson, IH5UiCallBack callBack) {
        uiResult(callBack, configButton(titleLeft, configJson), configJson);
    }

    @Override
    public void setNavigationBarRightBarButtonItems(String configJson, IH5UiCallBack callBack) {
        uiResult(callBack, configButton(titleRight, configJson), configJson);
    }

    @Override
    public void setNavigationBarMenuItem(String type, String configJson, IH5UiCallBack callBack) {
        // The type is not used; each menu item configures the right button.
        uiResult(callBack, configButton(titleRight, configJson), configJson);
    }

    @Override
    public void showShareActionSheet(String title, String content, boolean showCancel, String cancelText,
                                     IH5UiCallBack callBack) {
        // Shares plain text through the system chooser; the title serves as both the subject and
        // the chooser heading.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content);
        try {
            startActivity(Intent.createChooser(send, title));
            // Success here means the chooser opened, not that anything was shared.
            uiResult(callBack, true, content);
        } catch (ActivityNotFoundException e) {
            uiResult(callBack, false, e.toString());
        }
    }

    @Override
    public void showToast(String message, String icon, String duration, String position, String mask,
                          IH5UiCallBack callBack) {
        // An empty message is a failure and leaves any toast already showing in place.
        if (TextUtils.isEmpty(message)) {
            uiResult(callBack, false, message);
            return;
        }
        // Cancels the previous toast so quick messages replace each other instead of queueing.
        hideToast();
        // Only the exact string "long" gives a long toast; icon, position and mask are not used.
        toast = Toast.makeText(this, message, "long".equals(duration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        uiResult(callBack, true, message);
    }

    @Override
    public void hideToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /** templateContentJson 为选项文字的 JSON 数组；选中的序号交给 callBack */
    @Override
    public void showActionSheet(String configJson, String title, String templateContentJson, IH5UiCallBack callBack) {
        String[] items;
        try {
            // Malformed or null text is reported as a failure with the raw text, and no dialog is
            // shown.
            JSONArray array = new JSONArray(templateContentJson);
            items = new String[array.length()];
            for (int i = 0; i < items.length; i++) {
                // optString reads each entry as text, so a number entry appears as its digits.
                items[i] = array.optString(i);
            }
        } catch (JSONException | NullPointerException e) {
            uiResult(callBack, false, templateContentJson);
            return;
        }
        // The chosen index goes back as a string, so the third item gives "2"; cancelling calls
        // only onComplete with null, neither success nor failure.
        new AlertDialog.Builder(this).setTitle(title)
                .setItems(items, (dialog, which) -> uiResult(callBack, true, String.valueOf(which)))
                .setOnCancelListener(dialog -> {
                    if (callBack != null) {
                        callBack.onComplete(null);
                    }
                })
                .show();
    }

    /** 页面要数据：给出设备信息 */
    @Override
    public void h5GetDataFromNative(int type, String url, IH5CallBack callBack) {
        // type and url are not used; the page is given the device as JSON.
        callBack.onSucess(GsonUtil.getInstance().toJson(deviceBean));
    }

    /** 页面交来数据：标题页（10001）的数据为标题，右键页（10002）、左键页（10003）的数据为按钮文字 */
    @Override
    public void h5SendDataToNative(int type, String url, String data, IH5CallBack callBack) {
        // Any other type is only logged; in every case, known or not, success is reported with the
        // data echoed.
        switch (type) {
            case 10001:
                titleText.setText(data);
                break;
            case 10002:
                titleRight.setText(data);
                break;
            case 10003:
                titleLeft.setText(data);
                break;
            default:
                Logc.info(tag, "h5 data " + url + " " + data);
                break;
        }
        callBack.onSucess(data);
    }

    /* ---------------- IH5BridgeInterfaceEx ---------------- */

    @Override
    public void receiveDeviceConfig(String deviceId, String result) {
        Logc.info(tag, "device config of " + deviceId + ": " + result);
    }

    @Override
    public String h5GetGlobalData(String itemKey, String defaultVal) {
        // Values live in a preferences file per device, so pages of different devices keep
        // separate keys.
        return globalData().getString(itemKey, defaultVal);
    }

    @Override
    public boolean h5SaveGlobalData(String itemKey, String data) {
        // commit writes synchronously and returns whether the write succeeded, which is the answer
        // the page receives.
        return globalData().edit().putString(itemKey, data).commit();
    }

    /** 页面要求开始控制（界面建好后已自动开始时不重复） */
    @Override
    public void startDeviceControl(String data, int flag, String defaultConfig) {
        // The arguments are not used; startControl ignores the call once control has begun.
        startControl();
    }

    @Override
    public String getPageStartupParam() {
        return packParamBean == null ? null : packParamBean.getStartupParam();
    }

    @Override
    public void setParamAndClosePage(String param) {
        // The caller reads the string under KEY_RESULT_PARAM together with RESULT_OK.
        Intent data = new Intent();
        data.putExtra(KEY_RESULT_PARAM, param);
        setResult(RESULT_OK, data);
        finish();
    }

    /* ---------------- helpers ---------------- */

    /**
     * 设备数据到页面的转发：运行、控制（配置）、故障和告警数据，以及在线（1）/离线（0）
     */
    protected OnUpdateInView newPageUpdater() {
        // Each handler drops empty data; errors are also logged, even when empty.
        return new OnUpdateInView() {
            @Override
            protected void onUpdateRun(String info) {
                if (!TextUtils.isEmpty(info) && h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(info);
                }
            }

            @Override
            protected void onUpdateConfig(String configInfo) {
                if (!TextUtils.isEmpty(configInfo) && h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(configInfo);
                }
            }

            @Override
            protected void onDeviceError(String warning) {
                Logc.warn(tag, warning);
                if (!TextUtils.isEmpty(warning) && h5BridgeManager != null) {
                    h5BridgeManager.updateErrorData(warning);
                }
            }

            @Override
            protected void onUpdateWarm(String warmInfo) {
                if (!TextUtils.isEmpty(warmInfo) && h5BridgeManager != null) {
                    // Warnings travel on the same channel to the page as errors.
                    h5BridgeManager.updateErrorData(warmInfo);
                }
            }

            @Override
            protected void onDeviceOnline() {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateDeviceState(1);
                }
            }

            @Override
            protected void onDeviceOffline() {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateDeviceState(0);
                }
            }
        };
    }

    /** 设备层的下发结果转成页面的结果：成功 (0, 控制数据)，失败 (-1, 原因) */
    protected static ICtrlCallback toCtrlCallback(final String json, final IMethodCallBack callBack) {
        return new ICtrlCallback() {
            @Override
            public void onSucess() {
                // On success the page gets code 0 and the JSON it sent.
                callBack.onSucess(0, json);
            }

            @Override
            public void onFailed(Throwable error) {
                // A missing error or message becomes the text "null"; protocol errors reach the
                // page the same way as failures.
                callBack.onFailed(-1, String.valueOf(error == null ? null : error.getMessage()));
            }

            @Override
            public void onProtocolError(Throwable error) {
                callBack.onFailed(-1, String.valueOf(error == null ? null : error.getMessage()));
            }
        };
    }

    /** 页面的全局数据，按设备分开存放 */
    private SharedPreferences globalData() {
        // The file name joins a fixed prefix and the device id, so device "abc" uses
        // "h5_global_abc"; with no device only the prefix is used.
        return getSharedPreferences("h5_global_" + (deviceBean == null ? "" : deviceBean.getDeviceId()), MODE_PRIVATE);
    }

    private interface ColorSetter {
        void set(int color);
    }

    private static boolean setColor(String color, ColorSetter setter) {
        // An empty color means the view is left as it is, and that counts as success.
        if (TextUtils.isEmpty(color)) {
            return true;
        }
        try {
            // Color.parseColor takes forms such as "#RRGGBB", "#AARRGGBB" and some color names;
            // anything else throws IllegalArgumentException, which is reported as false.
            setter.set(Color.parseColor(color));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean configButton(TextView button, String configJson) {
        // An empty config is a failure and leaves the button untouched.
        if (TextUtils.isEmpty(configJson)) {
            return false;
        }
        try {
            JSONObject config = new JSONObject(configJson);
            // Without "title" the text stays; without "hidden" the button becomes visible, so any
            // valid config can show a hidden button again.
            if (config.has("title")) {
                button.setText(config.optString("title"));
            }
            button.setVisibility(config.optBoolean("hidden", false) ? View.GONE : View.VISIBLE);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static void uiResult(IH5UiCallBack callBack, boolean ok, String s) {
        if (callBack == null) {
            return;
        }
        if (ok) {
            callBack.onSucess(s);
        } else {
            callBack.onFailed(s);
        }
        // onComplete follows each success or failure; a null callback gets nothing.
        callBack.onComplete(s);
    }
}
