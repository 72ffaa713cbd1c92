/*
 * Drives the add-device screens under Robolectric against the shared CloudServer, with each test
 * signed in as a new account. Tests publish products on the server, build activities, click views
 * and read the next started Intent to see which screen a choice leads to and which product bean it
 * carries. Asynchronous loads are awaited with waitFor, which keeps idling the main looper until a
 * condition holds or two minutes pass, and find locates a text view at any depth. signIn registers
 * through three cloud calls and stores the returned tokens before any screen is built.
 */
package com.dev.bind.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.interceptor.DevInterceptor;
import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The add-device screens of com.dev.bind.ui against the cloud stand-in: the type list, search, a
 * scanned QR code and a typed MAC leading to the bind screen, and the Wi-Fi input checks.
 */
@RunWith(CloudTestRunner.class)
public class BindScreensTest {

    /**
     * Counts sign-ins across the whole class, so two tests never build the same account name even
     * within one nanosecond.
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The native library directory is pointed at the app's files directory, an existing path,
        // before AppDelegate.init runs.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        // The permissions are granted up front, so permission checks made by the screens succeed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The counter plus nanoTime gives each test a new account name, so no test sees devices or
        // data registered by another.
        signIn("bindui" + accounts.incrementAndGet() + "-" + System.nanoTime() + "@example.com");
    }

    @Test
    public void typeListShowsTheCatalogueAndAPickedProductOpensItsNextScreen() throws Exception {
        CloudServer.shared().publishProduct(3301, "Smart Kettle", "6900000003301", "SK01", 70, 11, 1);
        MainBindActivity activity = Robolectric.buildActivity(MainBindActivity.class).setup().get();
        // The type list fills from the cloud after setup, so the test waits until the product's
        // name is on screen.
        waitFor(() -> find(activity.findViewById(R.id.lv_home), "Smart Kettle") != null);

        ((View) find(activity.findViewById(R.id.lv_home), "Smart Kettle").getParent()).performClick();
        // The click above goes to the row, the parent of the name view; reading the Intent here
        // also removes it from the shadow's queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("picking the product goes on", next);
        DevProductBean picked = (DevProductBean) next.getSerializableExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN);
        assertEquals(3301, picked.getProductId());

        // the search box finds the same product by part of its name
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup searchView = search.findViewById(R.id.search_view);
        ((EditText) searchView.getChildAt(0)).setText("kettle");
        // idle runs any work that setText posted to the main looper before the results are
        // searched.
        idle();
        assertNotNull(find(searchView, "Smart Kettle"));
    }

    @Test
    public void scannedQrCodeOfADeviceOpensItsBindScreen() throws Exception {
        CloudServer.shared().publishProduct(3302, "Air Purifier", "6900000003302", "AP02", 70, 33, 1);
        MainBindActivity activity = Robolectric.buildActivity(MainBindActivity.class).setup().get();
        // Runs the work posted during setup before the QR icon is clicked.
        idle();
        // the QR icon opens the camera screen; the code is read from a picture of the device's label
        activity.findViewById(R.id.common_top_bar_right_image).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen is built from the very Intent the main screen started, so it gets
        // whatever extras that Intent carries.
        QrCodeScanActivity scanner = Robolectric.buildActivity(QrCodeScanActivity.class, scan).setup().get();
        com.calsalio.qrcodelib.CodeScanView camera =
                (com.calsalio.qrcodelib.CodeScanView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // qrImage encodes the text into a real bitmap, so the view has to decode it as it would a
        // picture from the camera.
        camera.scanImage(qrImage("https://qr.example.com/d?productId=3302&mac=aa:bb:cc:00:33:02"));
        // peek leaves the Intent in place, so the getNextStartedActivity call below still returns
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue("an accepted code closes the camera screen", scanner.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewScanAndBindActivity.class.getName(), next.getComponent().getClassName());
        DevProductBean device = (DevProductBean) next.getSerializableExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN);
        assertEquals("Air Purifier", device.getProductName());
        // The MAC in the code, aa:bb:cc:00:33:02, comes out upper case with the colons removed.
        assertEquals("AABBCC003302", device.getDeviceMacAddr());

        // a code the cloud does not know is reported and opens nothing
        assertTrue(QrCodeSDK.getInstance().handleQrCode("6999999999999"));
        waitFor(() -> getString(R.string.qrcode_decode_err).equals(ShadowToast.getTextOfLatestToast()));
        // The Intent of the accepted scan was consumed above, so null here means the rejected code
        // started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse("an empty code is not taken", QrCodeSDK.getInstance().handleQrCode(""));
    }

    @Test
    public void aScannerThatClosesOnlyOnAnAcceptedCodeStaysOpenForARejectedOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback rejects every code it is given; the two flags are the scan settings under
        // test.
        QrCodeScanActivity.launchScanWithSettings(host, code -> false, true, true);
        QrCodeScanActivity scanner = Robolectric.buildActivity(QrCodeScanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        com.calsalio.qrcodelib.CodeScanView camera =
                (com.calsalio.qrcodelib.CodeScanView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        camera.scanImage(qrImage("https://qr.example.com/d?productId=3309&mac=aa:bb:cc:00:33:09"));
        idle();
        assertFalse("a rejected code leaves the camera screen open", scanner.isFinishing());
    }

    @Test
    public void typedMacOfTheDeviceOpensItsBindScreen() {
        DevProductBean product = new DevProductBean();
        product.setProductId(3303);
        product.setModuleId(58);
        Intent intent = new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product);
        MacAndImeiActivity activity = Robolectric.buildActivity(MacAndImeiActivity.class, intent).setup().get();
        // Clicking the manual entry icon shows the MAC/IMEI input group.
        activity.findViewById(R.id._zbar_input).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.macimei_id).getVisibility());

        EditText input = activity.findViewById(R.id.macandimei);
        Button connect = activity.findViewById(R.id.go_conn_ap);
        input.setText("AABBCC0033");
        // Ten characters keep the connect button disabled; the twelve-character MAC below enables
        // it.
        assertFalse("ten characters are neither a MAC nor an IMEI", connect.isEnabled());
        input.setText("AABBCC003303");
        assertTrue(connect.isEnabled());
        connect.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewScanAndBindActivity.class.getName(), next.getComponent().getClassName());
        DevProductBean device = (DevProductBean) next.getSerializableExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN);
        assertEquals("AABBCC003303", device.getDeviceMacAddr());
        // flowType is a static field, read after the click to see which flow the bind screen was
        // started in.
        assertEquals("the typed device is bound at once, without a scan", 1, NewScanAndBindActivity.flowType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiInputTakesNoChinesePasswordAndAsksForANetworkFirst() {
        DevProductBean product = new DevProductBean();
        product.setProductId(3304);
        product.setModuleId(70);
        Intent intent = new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product);
        WiFiInfoActivity activity = Robolectric.buildActivity(WiFiInfoActivity.class, intent).setup().get();
        EditText password = activity.findViewById(R.id.pass);

        // The password contains Chinese characters, so the field is cleared and a toast gives the
        // reason.
        password.setText("密码12345678");
        assertEquals("", password.getText().toString());
        assertEquals(getString(R.string.dev_wifi_pass_no_chinese), ShadowToast.getTextOfLatestToast());

        // no Wi-Fi network joined: the screen asks for one and does not go on
        assertEquals(getString(R.string.dev_change_wifi), ((TextView) activity.findViewById(R.id.ssid)).getText().toString());
        activity.findViewById(R.id.bind_next).performClick();
        // With no network joined, Next opens the system Wi-Fi settings instead of the next bind
        // step.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void failedBindRetriesFromTheStepItsBindTypeNeeds() {
        DevProductBean product = new DevProductBean();
        product.setProductId(3305);
        product.setModuleId(70);
        product.setBindType(1);
        FailedActivity failed = Robolectric.buildActivity(FailedActivity.class,
                new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product)).setup().get();
        failed.findViewById(R.id.bind_retry).performClick();
        // Bind type 1 retries from the Wi-Fi input screen, and the failed screen finishes itself.
        assertEquals(WiFiInfoActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isFinishing());

        // a product bound by its MAC/IMEI needs no Wi-Fi: retry starts again from the guide
        MacAndImeiUtil.init(10);
        // Bind type 10 is registered with MacAndImeiUtil before the product is given that type.
        product.setBindType(10);
        // A new FailedActivity is built because the first one is finishing; the same bean is
        // reused with its new bind type.
        failed = Robolectric.buildActivity(FailedActivity.class,
                new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product)).setup().get();
        failed.findViewById(R.id.bind_retry).performClick();
        assertEquals(InstructionActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInterceptorTheAppAddsTakesItsProductBeforeTheBindFlow() {
        // The interceptor claims only product 3306, opening its own screen and returning true; for
        // every other product it returns false, so those go on to the normal flow.
        ScanBindPresenter.addInterceptor((DevInterceptor) (bean, context) -> {
            if (bean.getProductId() != 3306) return false;
            ((Activity) context).startActivity(new Intent(context, com.calsalio.addw.ui.AddDeviceWActivity.class));
            return true;
        });
        Activity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        ScanBindPresenter presenter = new ScanBindPresenter(host);
        DevProductBean own = new DevProductBean();
        own.setProductId(3306);
        presenter.onDeviceSelected(own);
        assertEquals(com.calsalio.addw.ui.AddDeviceWActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A second null read proves the claimed product started just one screen.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        DevProductBean other = new DevProductBean();
        other.setProductId(3307);
        // Bind type 1 gives the other product a flow to go on to.
        other.setBindType(1);
        presenter.onDeviceSelected(other);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("other products go on to the bind flow", next);
        assertFalse(com.calsalio.addw.ui.AddDeviceWActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void theGuideLoadsTheCloudsWordsOnBindingItsProduct() throws Exception {
        DevProductBean product = new DevProductBean();
        product.setProductId(1101);
        product.setModuleId(25);
        product.setBindType(1);
        InstructionActivity guide = Robolectric.buildActivity(InstructionActivity.class,
                new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product)).setup().get();
        android.webkit.WebView page = guide.findViewById(R.id.bind_webview);
        // The guide loads its page after setup, so the test waits for a URL and then fetches that
        // same URL itself to check the page's text.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        Request request = new Request.Builder().url(shadowOf(page).getLastLoadedUrl()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("接通智能插座电源"));
        }
    }

    /**
     * Encodes the text as a 240 by 240 QR matrix and paints each set module black and every other
     * cell white, one bitmap pixel per matrix cell.
     */
    private static android.graphics.Bitmap qrImage(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Reads a string resource from the test application, for comparing against toast and label
     * text.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text view (at any depth) showing exactly this text, or null. */
    private static TextView find(View root, String text) {
        // contentEquals compares characters only, so styled or spanned text matches as long as it
        // reads the same.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are searched depth first in order, so when the text appears twice the first
            // match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task now queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sets a two-minute deadline; the condition is read after each idle, so results that
        // background threads posted are delivered first.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            // Once the deadline has passed this assertion fails the test with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The 20 ms sleep lets network and worker threads make progress between polls.
            Thread.sleep(20);
        }
    }

    /**
     * Registers an account in three cloud calls, each feeding the next, then stores the tokens in
     * TokenManager so that later app calls run signed in.
     */
    public static void signIn(String account) throws Exception {
        CloudServer cloud = CloudServer.shared();
        // The cloud property is set to the server's base URL before any request is made.
        System.setProperty(com.calsalio.basic.constact.AppGlobalHost.CLOUD_PROPERTY, cloud.baseUrl());
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        // The server keeps the verification code it issued, so the test reads it back directly;
        // the data field of the reply is a random value that setAccount needs.
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        // The password is sent as the hex MD5 digest of "pw"; signum 1 reads the digest as a
        // positive number, and %032x keeps its leading zeros.
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        JsonObject auth = post(cloud, "v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data");
        // The AuthModel carries the access token, the refresh token and the expiry from the
        // setAccount reply.
        TokenManager.getInstance().setAuthModel(new AuthModel(auth.get("accessToken").getAsString(),
                auth.get("refreshToken").getAsString(), auth.get("expiresIn").getAsLong()));
    }

    /**
     * kv alternates field names and values and must have an even length, because an odd one throws
     * when kv[i + 1] is read.
     */
    private static JsonObject post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(cloud.baseUrl() + path).post(form.build()).build();
        // try-with-resources closes the response; the body must be a single JSON object, or
        // getAsJsonObject throws.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A guide page whose certificate is not trusted is not loaded, even when the user taps continue. */
    @Test
    public void guidePageWithAnUntrustedCertificateIsNotLoaded() {
        // The web view gets its client from WebViewUtil.setupWebView, the code this test checks.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        android.webkit.WebView web = new android.webkit.WebView(screen);
        com.dev.bind.ui.util.WebViewUtil.setupWebView(screen, web);
        // A one-element array lets the anonymous handler record whether proceed was called.
        boolean[] proceeded = {false};
        // Reporting the SSL error to the installed client shows a dialog; the test presses its
        // positive button and then expects proceed never to have run.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, null);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(proceeded[0]);
    }
}
