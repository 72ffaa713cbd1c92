/*
 * Drives one H5 page from native code. Each constructor picks a transport and stores it as js, and
 * every update method sends a fixed method name and its data through it. The first constructor
 * sets up a general page with AppJavaScriptsBridge and sends through AppJsSDK.invoke. The second
 * sends through an H5NativeBridge that is already installed and leaves the WebView settings
 * untouched. relNativeProxyHttp runs a cloud request and reports the result to an IMethodCallBack.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.util.TreeMap;

/**
 * 一个 H5 页面的原生一侧：加载页面，把设备数据推给页面（webInterface.updateRunData /
 * updateConfigData / updateErrorData / updateDeviceState），替页面向云端代发请求。
 */
public class HtmlFiveManager {

    /**
     * Hides which transport is in use, so the update methods are the same for both constructors.
     */
    private interface JsCaller {
        void call(String method, Object data);
    }

    private final String tag = HetH5SdkBaseManager.LOG_TAG_PREFIX + "HtmlFiveManager";
    private final WebView webView;
    private final JsCaller js;

    /**
     * 一般页面：开启 JS，页面的 bindJavaScript 为 {@link AppJavaScriptsBridge}
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public HtmlFiveManager(Activity activity, WebView webView, IAppJavaScriptsInterface jsInterface) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        AppJavaScriptsBridge bridge = new AppJavaScriptsBridge(jsInterface, activity, webView);
        // The bridge is registered under bindJavaScript, the name the page uses to call native
        // code.
        webView.addJavascriptInterface(bridge, "bindJavaScript");
        AppJsSDK sdk = bridge.getJsSdk();
        // invoke receives the data as a vararg, so it passes through toJsValue: text is quoted,
        // and the int state stays a bare number.
        js = sdk::invoke;
    }

    /**
     * 设备控制页面：页面的原生接口为已装好的 {@link H5NativeBridge}
     */
    public HtmlFiveManager(WebView webView, H5NativeBridge nativeBridge) {
        this.webView = webView;
        // Data is turned into text here, so on this path updateDeviceState sends "1" rather than
        // 1, while null stays null.
        js = (method, data) -> nativeBridge.callJsMethod(method, data == null ? null : String.valueOf(data));
    }

    public void loadUrl(String url) {
        // An empty or null URL is logged and ignored, and the current page stays loaded.
        if (TextUtils.isEmpty(url)) {
            Logc.warn(tag, "empty url");
            return;
        }
        webView.loadUrl(url);
    }

    /** 设备运行数据 */
    public void updateRunData(String json) {
        js.call("updateRunData", json);
    }

    /** 设备控制（配置）数据 */
    public void updateConfigData(String json) {
        js.call("updateConfigData", json);
    }

    /** 设备故障数据 */
    public void updateErrorData(String json) {
        js.call("updateErrorData", json);
    }

    /** 设备在线状态：1 在线，0 离线 */
    public void updateDeviceState(int state) {
        js.call("updateDeviceState", state);
    }

    /**
     * 代页面请求云端相对地址；method 0 为 POST，1 为 GET；needSign 1 时签名。
     * 成功时 callBack.onSucess(0, 应答)，失败时 onFailed(错误码, 原因)。
     */
    public void relNativeProxyHttp(String url, TreeMap<String, String> params, int method, int needSign,
                                   final IMethodCallBack callBack) {
        // onSucess always gets code 0. A server code other than 0 arrives as an error, so onFailed
        // gets the server's code and message. A null callBack still lets the request run.
        H5HttpRequestApi.getInstance().post(url, params, method, needSign).subscribe(result -> {
            if (callBack != null) {
                callBack.onSucess(0, result);
            }
        }, throwable -> {
            ApiException e = ApiException.from(throwable);
            if (callBack != null) {
                callBack.onFailed(e.getCode(), e.getMessage());
            }
        });
    }
}
