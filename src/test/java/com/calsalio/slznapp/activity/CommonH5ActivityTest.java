/*
 * Drives CommonH5Activity, which hosts a web page, by calling its JavaScript bridge methods
 * straight from Java, because Robolectric's WebView never runs the page's script. Each test builds
 * the activity with a url extra that points at a bundled asset page and finds its web view. Where
 * needed, a test wraps both in a WebJavaScriptBridge. After each bridge call the main looper is
 * idled so that work posted to the UI thread lands before the asserts. The outcomes are read in
 * three places: the cloud's scene list, the last URL loaded into the web view, and the intents the
 * activity starts.
 */
package com.calsalio.slznapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsalio.basic.base.RxManage;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.WebJavaScriptBridge;
import com.google.gson.JsonArray;

import org.junit.Test;

import com.calsalio.slznapp.SlznApp;
import cn.tortanex.sdk.TortanexCloud;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;

/**
 * The scenes tab's "添加场景" opens the H5 scene editor; the page's save (relProxyHttp to addOrUpdate, then addScene)
 * goes through the page's bridge as the page calls it (Robolectric's WebView runs no JavaScript).
 */
@RunWith(CloudTestRunner.class)
public class CommonH5ActivityTest {

    @Test
    public void scenePageOpensAndItsBridgeSavesTheScene() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        // Gives the application a native library directory that exists on the test machine before
        // initPush sets up the SDKs; signIn then logs an account in for the bridge's requests.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();

        Intent intent = new Intent(app, CommonH5Activity.class).putExtra("url", "file:///android_asset/scene/index.html#/addScene/0");
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        X5WebView web = screen.findViewById(R.id.webView_scene);
        WebJavaScriptBridge bridge = new WebJavaScriptBridge(screen, screen, web);
        boolean[] posted = {false};
        // The flag is a one-element array because the lambda cannot assign a local variable; it
        // flips when SCENE_OPERATE_SUCCESS is posted on the RxManage bus.
        RxManage.getInstance().register("SCENE_OPERATE_SUCCESS", o -> posted[0] = true);

        // The request carries a cloud path, a JSON body and an HTTP method, followed by the
        // success and failure callback names the page would be answered with.
        bridge.relProxyHttp("/v1/app/expert/userScene/addOrUpdate/v1.1", "{\"sceneName\":\"晚安\",\"userSceneType\":\"1\"}", "POST", "ok1", "fail1", "0");
        JsonArray scenes = null;
        // Polls at most 6000 times with a 20 ms sleep, about two minutes, idling the main looper
        // each round so the bridge's asynchronous request can finish; it stops at the first
        // non-empty list, and if none arrives get(0) below fails.
        for (int i = 0; i < 6000; i++) {
            ShadowLooper.idleMainLooper();
            scenes = TortanexCloud.post("v1/app/expert/userScene/userSceneList/v1.2").getAsJsonArray("data");
            if (scenes.size() > 0) break;
            Thread.sleep(20);
        }
        assertEquals("晚安", scenes.get(0).getAsJsonObject().get("sceneName").getAsString());
        // An empty object is enough for addScene to post SCENE_OPERATE_SUCCESS, which the idle
        // below delivers to the registered lambda.
        bridge.addScene("{}", "", "");
        ShadowLooper.idleMainLooper();
        assertTrue(posted[0]);
    }

    @Test
    public void fullScreenStateWithoutAStateAnswersTheErrorCallback() {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CommonH5Activity.class).putExtra("url", "file:///android_asset/scene/index.html#/addScene/0");
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        X5WebView web = screen.findViewById(R.id.webView_scene);

        // An empty JSON object carries no state, so the screen answers by loading a JavaScript URL
        // that ends by calling the failure callback named here.
        screen.getFullScreenState("{}", "ok1", "fail1");
        ShadowLooper.idleMainLooper();
        // X5WebView wraps a platform WebView reached through getView; that view's shadow records
        // the last URL passed to loadUrl.
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("'fail1')"));
    }

    @Test
    public void pageRouteOpensOnlyScreensOtherAppsMayOpen() {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CommonH5Activity.class).putExtra("url", "file:///android_asset/scene/index.html#/addScene/0");
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        X5WebView web = screen.findViewById(R.id.webView_scene);
        WebJavaScriptBridge bridge = new WebJavaScriptBridge(screen, screen, web);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(screen);

        // A route is a class name plus a query string; AddRecommendSceneActivity is not among the
        // screens the bridge may open, so nothing is started.
        bridge.onFinsh("com.calsalio.slznapp.fragment.scenario.AddRecommendSceneActivity?roomId=1", "", "");
        ShadowLooper.idleMainLooper();
        assertNull(shadow.getNextStartedActivity());

        // MainActivity may be opened, and its query "tab=1" becomes the string extra tab on the
        // started intent.
        bridge.onFinsh("com.calsalio.slznapp.activity.MainActivity?tab=1", "", "");
        ShadowLooper.idleMainLooper();
        Intent started = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("tab"));
    }
}
