/*
 * Binds devices and looks up products through BindHttpApi against CloudServer.shared(), each test
 * under a freshly signed-up account. signIn walks the three registration calls with raw OkHttp
 * forms and stores the returned tokens in TokenManager. Every BindHttpApi call that follows
 * therefore goes out as that user. await pumps the main looper until the observable answers, and
 * it turns an error or two minutes of silence into a test failure.
 */
package com.calsalio.bind.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.bean.BindSucessBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.Observable;

/**
 * Binding devices in the cloud stand-in through BindHttpApi: by MAC, IMEI, QR physical address, bind code and
 * device type, and looking products up by bar code and product code.
 */
@RunWith(CloudTestRunner.class)
public class BindHttpApiTest {
    /**
     * Counts accounts across tests, so each setUp signs up a new address and sees only the devices
     * it binds itself.
     */
    private static int accounts;
    private final BindHttpApi api = BindHttpApi.getInstance();

    /** Signs a fresh account up at the stand-in and hands its token to TokenManager, as a login would. */
    public static void signIn(String account) throws Exception {
        CloudServer cloud = CloudServer.shared();
        // Registration runs in order: request a code, check it to get a random value from data,
        // then set the account with that value. lastVeriCode reads the code the server issued for
        // this account.
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        // The password is sent as the MD5 of pw in hex. %032x pads with leading zeros, which the
        // BigInteger value would otherwise drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        JsonObject auth = post(cloud, "v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data");
        TokenManager.getInstance().setAuthModel(new AuthModel(auth.get("accessToken").getAsString(),
                auth.get("refreshToken").getAsString(), auth.get("expiresIn").getAsLong()));
    }

    private static JsonObject post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv alternates name and value, so an odd count would index past its end.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /**
     * An error is rethrown as an AssertionError, and 120 seconds without an answer fails the "no
     * answer" check, so callers always get a value.
     */
    public static <T> T await(Observable<T> o) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        o.subscribe(value::set, error::set);
        long end = System.currentTimeMillis() + 120000;
        while (value.get() == null && error.get() == null) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep keeps the loop from spinning at full speed while the request is
            // pending.
            Thread.sleep(10);
        }
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    @Before
    public void setUp() throws Exception {
        AppConstant.APPID = "app1";
        signIn("binder" + (++accounts) + "@example.com");
    }

    @After
    public void tearDown() {
        // Clears the shared TokenManager so the next test starts signed out.
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void bindsByMacImeiAddressCodeAndType() throws Exception {
        ApiResult<BindSucessBean> byMac = await(api.bindDeviceByMac("12", "AA:BB:CC:00:00:21"));
        assertEquals(0, byMac.getCode());
        String macId = byMac.getData().getDeviceId();
        assertNotNull(macId);
        assertNotNull(byMac.getData().getUserKey());
        // the same MAC again is the same device
        assertEquals(macId, await(api.bindDeviceByMac("12", "aabbcc000021")).getData().getDeviceId());

        String imeiId = await(api.bindDeviceByImei(13, null, "860000000000021")).getData().getDeviceId();
        String qrId = await(api.bindDeviceByAddr("1101", "112233445521")).getData().getDeviceId();
        String codeId = await(api.bindDeviceWithCode("15", "AA:BB:CC:00:00:22", "C0DE")).getData().getDeviceId();
        ApiResult<BindSucessBean> byType = await(api.bindDeviceByType(2, "AA:BB:CC:00:00:23", 1, 7, 3, 4, null));
        assertEquals(0, byType.getCode());
        assertEquals(0, byType.getData().getProductId());
        assertNotEquals(macId, imeiId);
        assertNotEquals(qrId, codeId);

        // The five devices come from the MAC, IMEI, address, code and type binds, and the repeated
        // MAC adds none.
        assertEquals(5, await(api.getDeviceList()).getData().size());
        // The stored MAC comes back in upper case without colons.
        assertEquals("AABBCC000022", await(api.getDeviceInfo(codeId)).getData().getMacAddress());
    }

    @Test
    public void findsProductsByBarCodeAndCode() throws Exception {
        // Publishes the product first, so the lookups below have something to find.
        CloudServer.shared().publishProduct(3101, "Kettle", "6901234567890", "KT01", 3, 12, 1);
        ApiResult<DevProductBean> byBar = await(api.getProductByBarCode("6901234567890"));
        assertEquals(0, byBar.getCode());
        assertEquals(3101, byBar.getData().getProductId());
        assertEquals("Kettle", byBar.getData().getProductName());
        assertEquals(3, byBar.getData().getModuleId());

        // The product code kt01 matches the published KT01 despite the difference in case.
        assertEquals(3101, await(api.getProductByCode("3101", "kt01")).getData().getProductId());
        ApiResult<DevProductBean> unknown = await(api.getProductByBarCode("0000"));
        // An unknown bar code is answered as a result whose code is CloudServer.NOT_FOUND, not as
        // an error, which await would have thrown.
        assertEquals(CloudServer.NOT_FOUND, unknown.getCode());
    }
}
