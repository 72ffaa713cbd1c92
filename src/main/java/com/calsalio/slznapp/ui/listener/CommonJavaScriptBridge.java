/*
 * Exposes the shared set of page-callable methods, forwarding each to an ICommonJavaScriptBridge
 * implementation and keeping the activity and WebView for work that needs them. navBack,
 * loginState, setConfig and bindDevice post their work with runOnUiThread and do nothing when the
 * activity is null; the other methods forward on the calling thread. loginState is the one method
 * that answers the page itself: it reads the login state, then injects a javascript: URL carrying
 * that state, the host and the page's echoed parameter. The photo methods return the callback's
 * string directly to the caller.
 */
package com.calsalio.slznapp.ui.listener;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.tencent.smtt.sdk.WebView;

/**
 * 交互jar中有的方法
 */
public class CommonJavaScriptBridge extends AppJavaScriptsBridge {

    /**
     * May be null; every method that posts to the UI thread or returns a photo result checks it
     * first.
     */
    private Activity activity;
    private ICommonJavaScriptBridge bridge;
    /**
     * Used only to inject the login-state response.
     */
    private WebView webView;

    public CommonJavaScriptBridge(ICommonJavaScriptBridge IAppJavaScriptsInterface
            , Activity act, WebView webView) {
        super(IAppJavaScriptsInterface, act, webView);
        bridge = IAppJavaScriptsInterface;
        this.webView = webView;
        this.activity = act;
    }

    @JavascriptInterface
    public void navBack(String arg1, String arg2, String arg3) {
        // 切换到UI线程执行
        if (activity != null) {
            // Defers the call to doNavBack so the callback runs on the UI thread.
            activity.runOnUiThread(this::doNavBack);
        }
    }

    private void doNavBack() {
        bridge.navBack();
    }


    @JavascriptInterface
    public void goBack() {
        bridge.goBack();
    }

    @JavascriptInterface
    public void closeWebview(String arg1, String arg2, String arg3) {
        // Closing goes to the same callback as goBack, and all three arguments are ignored.
        bridge.goBack();
    }

    @JavascriptInterface
    public void sendRequest(String arg1, String arg2, String arg3) {
        bridge.sendRequest(arg1, arg2, arg3);
    }

    @JavascriptInterface
    public void loginState(String arg1, String arg2, String arg3) {
       // Read on the calling thread before posting, so it reflects the moment of the call; true
       // becomes 1 and false becomes 0.
       final int isLogin = TokenManager.getInstance().isLogin()?1:0;
        if (activity != null) {
            // Only arg2 is echoed back to the page; arg1 and arg3 are unused.
            activity.runOnUiThread(()-> notifyLoginState(isLogin,arg2));
        }
    }

    private void notifyLoginState(int isLogin,String params) {
        //H5提供的交互
        StringBuilder sb = new StringBuilder("javascript:");
        sb.append("webInterface").append(".").append("selfExtendFuncResponse");
        // String.valueOf turns a null params into the text null before escaping.
        sb.append("(").append("[" + isLogin + ", '" + AppGlobalHost.getHost() + "']").append(", ").append(toJsStringLiteral(String.valueOf(params))).append(")");
        webView.loadUrl(sb.toString());
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder out = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.append('\'').toString();
    }

    /**
     * Only the first argument is forwarded.
     */
    @JavascriptInterface
    public void openOrCloseScene(String arg1, String arg2, String arg3) {
        bridge.openOrCloseScene(arg1);
    }

    @JavascriptInterface
    public void openOrCloseFetch(String arg1, String arg2, String arg3) {
        bridge.openOrCloseFetch(arg1);
    }

    @JavascriptInterface
    public void deleteScene(String arg1, String arg2, String arg3) {
        bridge.deleteScene(arg1);
    }

    @JavascriptInterface
    public void addScene(String arg1, String arg2, String arg3) {
        bridge.addScene(arg1);
    }

    @JavascriptInterface
    public void updateScene(String arg1, String arg2, String arg3) {
        bridge.updateScene(arg1);
    }

    /**
     * The page's arguments are dropped.
     */
    @JavascriptInterface
    public void showLogin(String arg1, String arg2, String arg3) {
        bridge.showLogin();
    }

    @JavascriptInterface
    public void showBind(String arg1, String arg2, String arg3) {
        bridge.showBind();
    }

    @JavascriptInterface
    public void showBuy(String arg1, String arg2, String arg3) {
        bridge.showBuy(arg1);
    }

    @JavascriptInterface
    public void cookbookSended(String arg1, String arg2, String arg3) {
        // All three arguments are forwarded unchanged.
        bridge.cookbookSended(arg1, arg2, arg3);
    }

    @JavascriptInterface
    public void cookbookRecommended(String arg1, String arg2, String arg3) {
        bridge.cookbookRecommended(arg1, arg2, arg3);
    }

    @JavascriptInterface
    public void memberAdded(String arg1, String arg2, String arg3) {
        bridge.memberAdded(arg1, arg2, arg3);
    }

    @JavascriptInterface
    public void memberDeleted(String arg1, String arg2, String arg3) {
        bridge.memberDeleted(arg1, arg2, arg3);
    }

    @JavascriptInterface
    public void openCamera(String arg1, String arg2, String arg3) {
        bridge.openCamera();
    }

    @JavascriptInterface
    public void goExchangePage(String arg1, String arg2, String arg3) {
        bridge.goExchangePage( arg1,  arg2,  arg3);
    }


    @JavascriptInterface
    public void goExchangeRecord(String arg1, String arg2, String arg3) {
        bridge.goExchangeRecord( arg1,  arg2,  arg3);
    }

    @JavascriptInterface
    public void onFinsh(String arg1, String arg2, String arg3) {
        bridge.onFinsh( arg1,  arg2,  arg3);
    }

    @JavascriptInterface
    public void lookGoodsCode(String arg1, String arg2, String arg3) {
        bridge.lookGoodsCode(arg1,  arg2,  arg3);
    }


    @JavascriptInterface
    public void setConfig(String arg1, String arg2, String arg3) {
        // Posted to the UI thread; skipped entirely when there is no activity.
        if (activity != null) {
            activity.runOnUiThread(() ->
                    doSetConfig(arg1,arg2,arg3)
            );
        }
    }

    private void doSetConfig(String arg1, String arg2, String arg3) {
        bridge.setConfig(arg1,arg2,arg3);
    }



    @JavascriptInterface
    public void bindDevice(String arg1, String arg2, String arg3) {
        // Posted to the UI thread; skipped entirely when there is no activity.
        if (activity != null) {
            activity.runOnUiThread(() ->
                    doBindDevice(arg1,arg2,arg3)
            );
        }
    }

    private void doBindDevice(String arg1, String arg2, String arg3) {
        bridge.bindDevice(arg1,arg2,arg3);
    }

    /**
     * Returns the callback's string straight to the page on the calling thread, or an empty string
     * when there is no activity.
     */
    @JavascriptInterface
    public String onTakePhoto(String arg1, String arg2, String arg3) {
        if (activity != null) {
          return   bridge.onTakePhoto(arg1,arg2,arg3);
        }
        return "";
    }

    @JavascriptInterface
    public String onPhotoAlbum(String arg1, String arg2, String arg3) {
        if (activity != null) {
            return   bridge.onPhotoAlbum(arg1,arg2,arg3);
        }
        return "";
    }

    @JavascriptInterface
    public void openWebview(String arg1, String arg2, String arg3) {
            bridge.openWebview(arg1,arg2,arg3);
    }

    @JavascriptInterface
    public void getFullScreenState(String arg1, String arg2, String arg3) {
        bridge.getFullScreenState(arg1,arg2,arg3);
    }

    @JavascriptInterface
    public void goTemp(String arg1, String arg2, String arg3) {
        bridge.goTemp(arg1,arg2,arg3);
    }
}
