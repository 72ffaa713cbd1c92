package cn.tortanex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.google.gson.Gson;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.Observable;

/** Test helper for the cn.tortanex jobs: signs a fresh account up at the cloud stand-in and waits for answers. */
public final class TortanexCloud {
    private static final AtomicInteger accounts = new AtomicInteger();
    private static final AtomicInteger macs = new AtomicInteger(0x100000);

    private TortanexCloud() {
    }

    /** Starts the app's delegate as SlznApp would (Fresco for the avatar views), then signs a fresh account up and
     * hands its token to TokenManager, as a login would; answers the token. */
    public static String signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        AppConstant.APPID = "app1";
        String account = "tortanex" + accounts.incrementAndGet() + "-" + System.nanoTime() + "@example.com";
        CloudServer cloud = CloudServer.shared();
        post("v1/account/register/getVeriCode", "account", account);
        String random = post("v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        JsonObject auth = post("v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data");
        String token = auth.get("accessToken").getAsString();
        TokenManager.getInstance().setAuthModel(new AuthModel(token, auth.get("refreshToken").getAsString(),
                auth.get("expiresIn").getAsLong()));
        // the signed-in user, kept as the login screens keep it (the family's master member)
        HetLoginSDKContext.getInstance().setContext(app);
        ActiveAndroid.initialize(new Configuration.Builder(app).setDatabaseName("tortanex_test.db")
                .addModelClasses(HetUserInfoBean.class).create());
        HetUserInfoBean user = new Gson().fromJson(post("v1/user/get").get("data"), HetUserInfoBean.class);
        user.setUserName("me");
        user.setHeight("175");
        HetUserManager.getInstance().saveUser(user);
        return token;
    }

    /** A form POST to the stand-in with the signed-in account's token. */
    public static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        AuthModel auth = TokenManager.getInstance().getAuthModel();
        if (auth != null) form.add("accessToken", auth.getAccessToken());
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(CloudServer.shared().baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** A MAC address no other test binds. */
    public static String newMac() {
        return String.format("AA:BB:CC:%02X:%02X:%02X", macs.get() >> 16 & 0xff, macs.get() >> 8 & 0xff, macs.getAndIncrement() & 0xff);
    }

    /** Binds a device to the signed-in account and answers its deviceId. */
    public static String bindDevice(String mac, int productId) throws Exception {
        return post("v1/device/bind", "mac", mac, "productId", String.valueOf(productId))
                .getAsJsonObject("data").get("deviceId").getAsString();
    }

    /** The first value of an Observable, running the main looper meanwhile; its error fails the test. */
    public static <T> T await(Observable<T> o) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        o.subscribe(value::set, error::set);
        waitFor(() -> value.get() != null || error.get() != null);
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void logout() {
        TokenManager.getInstance().clearAuth();
        ActiveAndroid.dispose();
    }
}
