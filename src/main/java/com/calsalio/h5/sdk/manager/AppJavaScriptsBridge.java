/*
 * Receives calls from the page's JavaScript and passes them to the IAppJavaScriptsInterface on the
 * activity's UI thread. The two proxy requests are the exception and go straight to AppJsSDK. Each
 * call that expects an answer carries a success and a failure callback id, and the bridge replies
 * through jsSdk.invoke with the id that matches the outcome, so the page can pair replies with
 * requests. The AppJsSDK built in the constructor is also exposed through getJsSdk for
 * native-to-page calls.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

/**
 * 一般 H5 页面的原生接口（页面里的 bindJavaScript 对象）：页面的调用在界面线程交给
 * {@link IAppJavaScriptsInterface}，结果以 webInterface 的应答方法交回页面。
 */
public class AppJavaScriptsBridge {

    private final String tag = HetH5SdkBaseManager.LOG_TAG_PREFIX + "AppJavaScriptsBridge";
    protected IAppJavaScriptsInterface jsInterface;
    protected Activity activity;
    protected AppJsSDK jsSdk;

    public AppJavaScriptsBridge(IAppJavaScriptsInterface jsInterface, Activity activity, WebView webView) {
        this.jsInterface = jsInterface;
        this.activity = activity;
        this.jsSdk = new AppJsSDK(activity, webView);
    }

    public AppJsSDK getJsSdk() {
        return jsSdk;
    }

    private void onUi(Runnable r) {
        // With no activity the runnable is dropped, and the page never gets an answer.
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /** 页面已准备好：先把模式参数交给页面（ready），再告诉界面 */
    @JavascriptInterface
    public void config(String data) {
        // The page's data argument is not read.
        onUi(() -> {
            jsSdk.invoke("ready", jsInterface.getModeJson());
            jsInterface.onWebViewCreate();
        });
    }

    /** 页面下发控制数据，结果交回 sendResponse(状态, 回调号) */
    @JavascriptInterface
    public void send(final String data, final String successCallbackId, final String failCallbackId) {
        Logc.info(tag, "send " + data);
        // The status code is discarded. The page receives only msg as text plus the callback id
        // that matches the outcome.
        onUi(() -> jsInterface.send(data, new IMethodCallBack() {
            @Override
            public void onSucess(int code, Object msg) {
                jsSdk.invoke("sendResponse", String.valueOf(msg), successCallbackId);
            }

            @Override
            public void onFailed(int code, Object msg) {
                jsSdk.invoke("sendResponse", String.valueOf(msg), failCallbackId);
            }
        }));
    }

    @JavascriptInterface
    public void setTitle(String title) {
        onUi(() -> jsInterface.setTitle(title));
    }

    @JavascriptInterface
    public void onLoadH5Failed(final int errorCode, final String errorMsg) {
        onUi(() -> jsInterface.onLoadH5Failed(errorCode, errorMsg));
    }

    @JavascriptInterface
    public void h5GetDataFromNative(final int type, final String model, final String successCallbackId,
                                    final String failCallbackId) {
        onUi(() -> jsInterface.h5GetDataFromNative(type, model,
                callBack("h5GetDataFromNativeResponse", successCallbackId, failCallbackId)));
    }

    @JavascriptInterface
    public void h5SendDataToNative(final int type, final String model, final String extra,
                                   final String successCallbackId, final String failCallbackId) {
        onUi(() -> jsInterface.h5SendDataToNative(type, model, extra,
                callBack("h5SendDataToNativeResponse", successCallbackId, failCallbackId)));
    }

    @JavascriptInterface
    public void relProxyHttp(String url, String data, String type, String successCallbackId,
                             String failCallbackId, String needSign) {
        // Not wrapped in onUi: the request runs asynchronously and its reply returns through
        // jsSdk.invoke.
        jsSdk.relProxyHttp(url, data, type, successCallbackId, failCallbackId, needSign);
    }

    @JavascriptInterface
    public void absProxyHttp(String url, String data, String type, String successCallbackId, String failCallbackId) {
        jsSdk.absProxyHttp(url, data, type, successCallbackId, failCallbackId);
    }

    /**
     * Both outcomes answer the same page method and differ only in the callback id. For example, a
     * failure answers h5GetDataFromNativeResponse(data, failCallbackId).
     */
    private IH5CallBack callBack(final String method, final String successCallbackId, final String failCallbackId) {
        return new IH5CallBack() {
            @Override
            public void onSucess(String data) {
                jsSdk.invoke(method, data, successCallbackId);
            }

            @Override
            public void onFailed(String data) {
                jsSdk.invoke(method, data, failCallbackId);
            }
        };
    }
}
