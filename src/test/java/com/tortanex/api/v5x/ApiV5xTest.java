/*
 * Runs the ApiV5x client against the CloudServer through a full device lifecycle. An account is
 * signed in with plain form posts, and the signed client then binds, lists, configures, reads,
 * uploads a log and unbinds. Each ApiV5x call returns an Observable that get() drives to its
 * single answer, turning an error into a failed assertion. A second client with the same token but
 * another secret is used once, to show that the server rejects its signature.
 */
package com.tortanex.api.v5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortanex.api.v5x.response.BaseRsp;
import com.tortanex.api.v5x.response.BindRsp;
import com.tortanex.api.v5x.response.GetBindRsp;
import com.tortanex.api.v5x.response.GetDataRsp;
import com.tortanex.api.v5x.response.GetPhysicalModelRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudServer;
import io.reactivex.rxjava3.core.Observable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The v5x open API, every request signed with the app id and secret, against the cloud stand-in: bind a
 * device, list it, send it a command, read its data and its product's model, upload a log, unbind it.
 * A request signed with another secret is refused.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class ApiV5xTest {

    /**
     * Makes three posts in order: request a code, exchange the server's last code for a random
     * value, then set the password with that value. The access token from the last answer is
     * returned.
     */
    private static String signIn(String account) throws Exception {
        CloudServer cloud = CloudServer.shared();
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        // Lower-case hex MD5 of the password. The %032x pattern pads the leading zeros that
        // BigInteger drops; a digest starting with byte 0x0f would otherwise give 31 characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        return post(cloud, "v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data").get("accessToken").getAsString();
    }

    private static JsonObject post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv holds alternating keys and values; an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // The response is closed by try-with-resources after its body is read.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** The calls subscribe on the main looper (paused under Robolectric): run it until the answer came. */
    private static <T> T get(Observable<T> call) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        // A value and an error land in the same reference, so the wait ends on whichever comes
        // first.
        call.subscribe(answer::set, answer::set);
        LoginPresenterTest.await(() -> answer.get() != null);
        if (answer.get() instanceof Throwable) throw new AssertionError((Throwable) answer.get());
        @SuppressWarnings("unchecked") T t = (T) answer.get();
        return t;
    }

    private static ApiV5x api(String token, String secret) throws Exception {
        return new ApiV5x.Builder()
                .setBaseUrl(CloudServer.shared().baseUrl() + "v5x/app/api/")
                .setAppIdAndSecret("app1", secret)
                .setAccessToken(token)
                .build();
    }

    @Test
    public void signedCallsBindControlAndUnbindADevice() throws Exception {
        CloudServer.shared().publishProduct(7301, "Desk lamp", "6900000007301", "LAMP01", 1, 14, 1);
        String token = signIn("v5x@example.com");
        ApiV5x api = api(token, "YOUR_APP_SECRET");

        BindRsp bound = get(api.bindDevice(7301, "AA:BB:CC:00:73:01", null));
        // The server message is the failure text, so a refused bind shows why it was refused.
        assertEquals(bound.msg, 0, bound.code);
        String deviceId = bound.data.deviceId;
        assertNotNull(deviceId);

        GetBindRsp list = get(api.getBindList());
        assertEquals(1, list.data.deviceList.size());
        // The address is listed in upper case without colons.
        assertEquals("AABBCC007301", list.data.deviceList.get(0).physicalAddr);
        assertEquals(1, list.data.pager.total);

        assertEquals(0, get(api.setConfig(deviceId, "{\"power\":1,\"bright\":80}")).code);
        GetDataRsp data = get(api.getData(deviceId));
        assertEquals(7301, data.data.productId);
        // getData returns property values as strings, so the brightness set above reads back as
        // "80".
        assertEquals("80", data.data.data.get("bright"));
        GetPhysicalModelRsp model = get(api.getPhysicalModel(7301));
        assertEquals("Desk lamp", model.data.modelName);
        assertEquals(2, model.data.properties.size());

        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "business.log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("a business log line\n");
        }
        BaseRsp<?> upload = get(api.uploadFile(ApiV5x.UploadFileType.BUSINESS_LOG, log.getPath()));
        assertEquals(upload.msg, 0, upload.code);

        // This client has the same token but a different secret. The server refuses its signature,
        // so the device is still bound for the real unbind below.
        BaseRsp<?> forged = get(api(token, "another secret").unbindDevice(deviceId));
        assertTrue("wrong secret refused", forged.code != 0);
        assertEquals(0, get(api.unbindDevice(deviceId)).code);
        GetBindRsp after = get(api.getBindList());
        assertTrue(after.data.deviceList.isEmpty());
    }
}
