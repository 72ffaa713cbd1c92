/*
 * Runs the device H5 panel screens under Robolectric against CloudServer. Before each test an
 * account signs in and binds a new heater device, and a local HTML page is written to the app's
 * files directory. open then starts a panel activity with that page and device packed into its
 * intent. The web view's shadow gives the tests two things: the object bound as "bindJavaScript",
 * through which they call the page's bridge methods, and the last loaded URL, which is where the
 * panel's webInterface answers appear. awaitJs polls that URL while idling the main looper,
 * because the answers arrive later. RxBus posts play the detail screen's events.
 */
package com.calsalio.h5.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.slznapp.CloudAccount;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * A device's H5 panel: the local page opens in the web view, and the page's bridge calls (send control data,
 * get device info, proxied cloud requests, BLE data) reach the device layer and the cloud stand-in, their answers
 * going back to the page's webInterface.
 */
@RunWith(CloudTestRunner.class)
public class H5ComControlActivityTest {

    /**
     * Account signed in by bindDevice; the tests also use it to read device config straight from
     * the cloud, and signOut clears the token after each test.
     */
    private CloudAccount account;
    private String deviceId;
    private String pageUrl;
    private H5CommonBaseControlActivity activity;
    private ShadowWebView web;
    private H5NativeBridge bridge;
    /**
     * URL loaded during create alone; it is read before start and resume because showing the
     * screen loads viewAppear and replaces the last loaded URL.
     */
    private String loadedOnCreate;
    private DeviceBean device;

    @Before
    public void bindDevice() throws IOException {
        account = new CloudAccount(CloudServer.shared()).signIn("h5panel");
        // The fixed prefix plus the low 24 bits of nanoTime as six hex digits, e.g. 0x00ABCD gives
        // A1B2C300ABCD, so each run binds a different address.
        String mac = String.format("A1B2C3%06X", (int) (System.nanoTime() & 0xFFFFFF));
        JsonObject bound = account.post("/v1/device/bind", "mac", mac, "productId", "4103",
                "deviceName", "Heater");
        // The deviceId from the bind answer's data object is the id every later cloud lookup and
        // the DeviceBean use.
        deviceId = bound.getAsJsonObject("data").get("deviceId").getAsString();

        // The page is written under filesDir at h5/4103/index.html, with its parent folders
        // created first; its file URI is the URL the panel must open.
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "h5/4103/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>panel</body></html>".getBytes(StandardCharsets.UTF_8));
        pageUrl = Uri.fromFile(page).toString();

        // Mirrors the bound device so the panel's calls reach it; "Heater" is the name later
        // asserted as the title.
        device = new DeviceBean();
        device.setDeviceId(deviceId);
        device.setProductId(4103);
        device.setMacAddress(mac);
        device.setDeviceName("Heater");
    }

    /**
     * Builds the screen but only creates it at first, so the URL loaded on create can be captured
     * before later lifecycle steps load more.
     */
    private void open(Class<? extends H5CommonBaseControlActivity> screen) {
        H5PackParamBean param = new H5PackParamBean();
        param.setDeviceBean(device);
        param.setH5OpenUrl(pageUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(H5CommonBaseControlActivity.KEY_PACK_PARAM, param);
        ActivityController<? extends H5CommonBaseControlActivity> controller =
                Robolectric.buildActivity(screen, intent).create();
        activity = controller.get();
        // The X5WebView is the first child of the container; the shadow of its underlying WebView
        // records bound JS interfaces and loaded URLs.
        X5WebView x5 = (X5WebView) ((FrameLayout) activity.findViewById(R.id.h5_webview_container)).getChildAt(0);
        web = shadowOf((WebView) x5.getView());
        loadedOnCreate = web.getLastLoadedUrl();
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge is fetched only after the screen is shown and the looper has idled.
        bridge = (H5NativeBridge) web.getJavascriptInterface("bindJavaScript");
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /** Waits until the page is called with the given webInterface method and returns that call. */
    private String awaitJs(String method) {
        // Polls for up to 120 s. Each pass runs the pending main-looper tasks so that answers
        // posted there get loaded, then matches the prefix of the last loaded URL; for example,
        // "sendResponse" matches "javascript:webInterface.sendResponse(". On timeout the error
        // quotes the last URL.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = web.getLastLoadedUrl();
            if (last != null && last.startsWith("javascript:webInterface." + method + "(")) {
                return last;
            }
            Thread.yield();
        }
        throw new AssertionError("page not called with " + method + ", last: " + web.getLastLoadedUrl());
    }

    @Test
    public void showsTheLocalPanelAndSendsThePagesControlDataToTheDevice() throws IOException {
        open(H5ComWifiControlActivity.class);
        assertEquals(pageUrl, loadedOnCreate);
        // shown: the page is told it appeared
        assertEquals("javascript:webInterface.viewAppear(null)", web.getLastLoadedUrl());
        assertEquals("Heater", ((TextView) activity.findViewById(R.id.h5_title_text)).getText().toString());

        bridge.send("{\"power\":1,\"mode\":2}", "ok1", "fail1");
        String answer = awaitJs("sendResponse");
        // The answer's last argument is the callback id; ending in 'ok1', the success id, shows
        // the send succeeded.
        assertTrue(answer, answer.endsWith(",'ok1')"));

        // Reading the config back from the cloud by deviceId proves the page's JSON reached the
        // device with both values.
        JsonObject config = account.post("/v1/device/config/get", "deviceId", deviceId).getAsJsonObject("data");
        assertEquals(1, config.get("power").getAsInt());
        assertEquals(2, config.get("mode").getAsInt());
    }

    @Test
    public void answersThePagesDeviceInfoAndProxiedCloudRequests() {
        open(H5ComWifiControlActivity.class);
        bridge.getDeviceInfo("info1", "infoFail");
        String info = awaitJs("getDeviceInfoResponse");
        assertTrue(info, info.contains(deviceId) && info.endsWith(",'info1')"));

        // The arguments are the path, the JSON params, the HTTP method, the success id, the
        // failure id and a last flag passed as given; the success answer must include the bound
        // deviceId.
        bridge.relProxyHttp("v1/device/getBind", "{}", "GET", "http1", "httpFail", "1");
        String list = awaitJs("httpResponseSuccess");
        assertTrue(list, list.contains(deviceId) && list.endsWith(",'http1')"));

        // a cloud error code reaches the page's error callback
        bridge.relProxyHttp("v1/device/getDeviceInfo", "{\"deviceId\":\"nope\"}", "GET", "http2", "httpFail2", "1");
        String error = awaitJs("httpResponseError");
        assertTrue(error, error.endsWith(",'httpFail2')"));
    }

    @Test
    public void closesWhenItsDeviceIsDeletedInTheDetailScreen() {
        open(H5ComWifiControlActivityV5X.class);
        // Posting "unbind" on RxBus, as the detail screen does, must finish the panel once the
        // looper runs.
        RxBus.getInstance().post("unbind", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takesTheNameGivenInTheDetailScreen() {
        open(H5ComWifiControlActivityV5X.class);
        DeviceBean renamed = new DeviceBean();
        renamed.setDeviceId(deviceId);
        renamed.setDeviceName("Bedroom heater");
        // The rename event carries a DeviceBean with the same id and a new name, which must become
        // the title.
        RxBus.getInstance().post("rename", renamed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bedroom heater", ((TextView) activity.findViewById(R.id.h5_title_text)).getText().toString());
    }

    @Test
    public void aBlePanelAnswersThePagesDataRequestsBeforeTheDeviceReported() {
        open(H5ComBle3AControlActivityV5X.class);
        assertEquals(pageUrl, loadedOnCreate);

        bridge.getBLERealTimeData("rt1", "rtFail");
        String realTime = awaitJs("getBLERealTimeDataResponse");
        // No device data has arrived yet, so both BLE requests answer with their failure ids.
        assertTrue(realTime, realTime.endsWith(",'rtFail')"));

        bridge.getBLETimeData("t1", "tFail");
        String time = awaitJs("getBLETimeDataResponse");
        assertTrue(time, time.endsWith(",'tFail')"));
    }
}
