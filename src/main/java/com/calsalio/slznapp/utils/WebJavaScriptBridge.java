/*
 * Exposes JavaScript-callable methods on a WebView and forwards most of them to the
 * JavaScriptBridge it was built with. Where the interface method takes only data, the page's
 * callback ids are dropped and no callback is sent. bindDevice, navBack, setConfig and loginState
 * hop to the activity's UI thread first. loginState and startDeviceControl answer the page
 * themselves by running script in the WebView. Each dynamic value they embed in a single-quoted
 * literal goes through escapeJsString first.
 */
package com.calsalio.slznapp.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResultCaller;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

public class WebJavaScriptBridge extends AppJavaScriptsBridge {
    /**
     * Same objects handed to the superclass constructor, kept here for the methods of this class.
     */
    private WebView webView;
    private Activity activity;
    private JavaScriptBridge bridge;

    public WebJavaScriptBridge(JavaScriptBridge bridge, Activity activity, WebView webView) {
        super(bridge, activity, webView);
        this.bridge=bridge;
        this.webView=webView;
        this.activity=activity;

    }

    @JavascriptInterface
    public void startDeviceControl(final String deviceId, final String startupParam, final String
        successCallbackId, final String failedCallbackId) {
        // If the activity is not an ActivityResultCaller, nothing is opened and the page gets no
        // callback; only an error is logged.
        if(activity instanceof ActivityResultCaller){
            // The key is built from the device id, tying the posted result back to this request.
            final String key="DEVICE_PARAM_"+deviceId;
            // When a value is posted to the key, it is passed to the page's setDeviceConfig as a
            // quoted string, and then the key is unregistered.
            RxManage.getInstance().register(key,new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // String.valueOf turns a null payload into the text null rather than throwing.
                    webView.evaluateJavascript("setDeviceConfig('"+escapeJsString(String.valueOf(o))+"')",null);
                    RxManage.getInstance().unregister(key);
                }
            });
            // The listener is registered before the device screen opens, so it already exists when
            // a result is posted.
            DeviceControlRouterManager.getInstance().openDeviceByIdWithParams(activity,deviceId,startupParam,null);
        }else{
            Logc.error("mActivity NOT instance of ActivityResultCaller");
        }
    }


    /**
     * The callback ids are ignored here and in the other data-only forwards, such as deleteScene
     * and showBind.
     */
    @JavascriptInterface
    public void addScene(String data, String succCallbackId, String failCallbackId) {
        bridge.addScene(data);
    }

    @JavascriptInterface
    public void bindDevice(final String data, final String succCallbackId, final String failCallbackId) {
        // JavascriptInterface calls arrive off the main thread, so the work is posted to the UI
        // thread. With no activity, the call does nothing.
        if (activity != null) {
            activity.runOnUiThread(() -> bindDeviceInternal(data, succCallbackId, failCallbackId));
        }
    }

    @JavascriptInterface
    public void closeWebview(String data, String succCallbackId, String failCallbackId) {
        bridge.closeWebview();
    }

    @JavascriptInterface
    public void deleteScene(String data, String succCallbackId, String failCallbackId) {
        bridge.deleteScene(data);
    }

    @JavascriptInterface
    public void getFullScreenState(String url, String sucessCallbackId, String errorCallbackId) {
        bridge.getFullScreenState(url, sucessCallbackId, errorCallbackId);
    }

    /**
     * The page's goBack closes the WebView exactly as closeWebview does.
     */
    @JavascriptInterface
    public void goBack() {
        bridge.closeWebview();
    }

    @JavascriptInterface
    public void loginState(String data, String succCallbackId, String failCallbackId) {
        // Login is read on the calling thread; only the reply to the page is posted to the UI
        // thread.
        boolean isLogin = TokenManager.getInstance().isLogin();
        int loginState = isLogin ? 1 : 0;
        if (activity != null) {
            activity.runOnUiThread(() -> respondLoginState(loginState, succCallbackId));
        }
    }

    @JavascriptInterface
    public void navBack(final String data, final String succCallbackId, final String failCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> navBackInternal());
        }
    }


    @JavascriptInterface
    public void navigateToDeviceH5(String data, String succCallbackId, String failCallbackId) {
        bridge.navigateToDeviceH5(data);
    }

    /**
     * The page must call onFinsh, spelled as here, to reach the interface's onFinish.
     */
    @JavascriptInterface
    public void onFinsh(String data, String succCallbackId, String failCallbackId) {
        bridge.onFinish(data, succCallbackId, failCallbackId);
    }

    @JavascriptInterface
    public String onPhotoAlbum(String url, String sucessCallbackId, String errorCallbackId) {
        // An empty string is returned when there is no activity.
        String photoPicture = "";
        if (activity != null) {
            photoPicture = bridge.onPhotoAlbum(url, sucessCallbackId, errorCallbackId);
        }
        return photoPicture;
    }

    @JavascriptInterface
    public String onTakePhoto(final String url, final String sucessCallbackId, final String errorCallbackId) {
        String photoPicture = "";
        if (activity != null) {
            photoPicture = bridge.onTakePhoto(url, sucessCallbackId, errorCallbackId);
        }
        return photoPicture;
    }

    @JavascriptInterface
    public void openOrCloseFetch(String data, String succCallbackId, String failCallbackId) {
        bridge.openOrCloseFetch(data);
    }

    @JavascriptInterface
    public void openOrCloseScene(String data, String succCallbackId, String failCallbackId) {
        bridge.openOrCloseScene(data);
    }

    @JavascriptInterface
    public void openWebview(final String data, final String sucessCallbackId, final String errorCallbackId) {
        bridge.openWebview(data, sucessCallbackId, errorCallbackId);
    }

    @JavascriptInterface
    public void sendRequest(String data, String succCallbackId, String failCallbackId) {
        bridge.sendRequest(data, succCallbackId, failCallbackId);
    }

    @JavascriptInterface
    public void setConfig(final String data, final String succCallbackId, final String failCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(() -> setConfigInternal(data, succCallbackId, failCallbackId));
        }
    }

    @JavascriptInterface
    public void showBind(String data, String succCallbackId, String failCallbackId) {
        bridge.showBind();
    }

    @JavascriptInterface
    public void showLogin(String data, String succCallbackId, String failCallbackId) {
        bridge.showLogin();
    }


    @JavascriptInterface
    public void updateScene(String data, String succCallbackId, String failCallbackId) {
        bridge.updateScene(data);
    }


    private void bindDeviceInternal(final String data, final String succCallbackId, final String failCallbackId) {
        bridge.bindDevice(data, succCallbackId, failCallbackId);
    }

    private void respondLoginState(final int loginState, final String succCallbackId) {
        // Produces, for example, javascript:webInterface.selfExtendFuncResponse([1, 'host'],
        // 'cb7') for a logged-in user and callback id cb7. A null host or id becomes the text
        // null.
        webView.loadUrl("javascript:webInterface.selfExtendFuncResponse([" + loginState + ", '" + escapeJsString(String.valueOf(AppGlobalHost
                .getHost
                        ())) + "']," +
                " '" + escapeJsString(String.valueOf(succCallbackId)) + "')");
    }

    private static String escapeJsString(String value) {
        // Sixteen spare characters leave room for a few escapes before the builder must grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }


    private void navBackInternal() {
        bridge.navBack();
    }

    private void setConfigInternal(final String data, final String succCallbackId, final String failCallbackId) {
        bridge.setConfig(data, succCallbackId, failCallbackId);
    }
}
