/*
 * Exposes app-specific methods to page JavaScript and forwards each call to an
 * IActivityJavaScriptBridge implementation, alongside the methods inherited from
 * AppJavaScriptsBridge. The constructor hands the same callback object to the parent and keeps it
 * here as the narrower type so the extra methods can be reached. None of these methods switches
 * threads, so the callback runs on whatever thread the WebView uses for bridge calls.
 */
package com.calsalio.slznapp.ui.listener;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.tencent.smtt.sdk.WebView;

/**
 * @desc : 应用同html交互
 */
public class ActivityJavaScriptBridge extends AppJavaScriptsBridge {

    /**
     * The same object given to the parent constructor, held here with the app-specific type.
     */
    private IActivityJavaScriptBridge bridge;

    public ActivityJavaScriptBridge(IActivityJavaScriptBridge IAppJavaScriptsInterface
            , Activity act, WebView webView) {
        super(IAppJavaScriptsInterface, act, webView);
        bridge =IAppJavaScriptsInterface;
    }

    /**
     * Accepts seven strings from the page but forwards only the first one as the title.
     */
    @JavascriptInterface
    public void setNavigationBarTitle(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
        bridge.setNavigationBarTitle(arg1);
    }

    /**
     * Only the first four of the seven arguments reach the callback.
     */
    @JavascriptInterface
    public void showShareActionSheet(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
        Log.e("showShareActionSheet1", "showShareActionSheet1");
        bridge.showShareActionSheet(arg1, arg2, arg3, arg4);
    }

    @JavascriptInterface
    public void redeemNow(String arg1) {
        bridge.redeemNow(arg1);
    }

    @JavascriptInterface
    public void lookOtherContent(String arg1) {
        bridge.lookOtherContent(arg1);
    }

    @JavascriptInterface
    public void viewOrderInformation(String arg1) {
        bridge.viewOrderInformation(arg1);
    }

    @JavascriptInterface
    public void getGoodsDetails(String arg1) {
        bridge.getGoodsDetails(arg1);
    }
    @JavascriptInterface
    public void getCmoney(String arg1) {
        bridge.getCmoney(arg1);
    }

    /**
     * Overrides the inherited bridge method so the title goes to this app's callback.
     */
    @Override
    @JavascriptInterface
    public void setTitle( String arg1) {
        bridge.setTitle(arg1);
    }
}
