package com.calsalio.h5.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain H5 page (BaseH5Activity and the app's web pages): the page's bindJavaScript calls reach the hosting
 * screen, and device data is pushed to the page's webInterface as JS string arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlFiveManagerTest {

    @Test
    public void routesThePagesCallsToTheScreenAndPushesDeviceData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView x5 = new X5WebView(activity);
        ShadowWebView web = shadowOf((WebView) x5.getView());
        List<String> sent = new ArrayList<>();
        HtmlFiveManager manager = new HtmlFiveManager(activity, x5, new IAppJavaScriptsInterface() {
            @Override
            public void send(String data, IMethodCallBack callBack) {
                sent.add(data);
                if (data.contains("bad")) {
                    callBack.onFailed(-1, "rejected");
                } else {
                    callBack.onSucess(0, "done");
                }
            }

            @Override
            public String getModeJson() {
                return "{\"mode\":1}";
            }

            @Override
            public void onWebViewCreate() {
                sent.add("created");
            }

            @Override
            public void onLoadH5Failed(int code, String msg) {
            }

            @Override
            public void setTitle(String title) {
                sent.add("title " + title);
            }

            @Override
            public void h5GetDataFromNative(int type, String model, IH5CallBack callBack) {
                callBack.onSucess("n" + type);
            }

            @Override
            public void h5SendDataToNative(int type, String model, String extra, IH5CallBack callBack) {
                callBack.onFailed(extra);
            }
        });
        AppJavaScriptsBridge bridge = (AppJavaScriptsBridge) web.getJavascriptInterface("bindJavaScript");

        manager.loadUrl("file:///data/page/index.html");
        assertEquals("file:///data/page/index.html", web.getLastLoadedUrl());

        bridge.config("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("created", sent.get(0));

        bridge.send("{\"power\":1}", "s1", "f1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"power\":1}", sent.get(1));
        assertEquals("javascript:webInterface.sendResponse('done','s1')", web.getLastLoadedUrl());

        bridge.send("bad", "s2", "f2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:webInterface.sendResponse('rejected','f2')", web.getLastLoadedUrl());

        bridge.h5GetDataFromNative(3, "m", "s3", "f3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:webInterface.h5GetDataFromNativeResponse('n3','s3')", web.getLastLoadedUrl());

        // strings reach the page as JS string literals, whatever they hold
        manager.updateRunData("{\"t\":\"a'b\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:webInterface.updateRunData('\\u007b\\u0022t\\u0022\\u003a\\u0022a\\u0027b\\u0022\\u007d')",
                web.getLastLoadedUrl());

        manager.updateDeviceState(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:webInterface.updateDeviceState(0)", web.getLastLoadedUrl());
    }
}
