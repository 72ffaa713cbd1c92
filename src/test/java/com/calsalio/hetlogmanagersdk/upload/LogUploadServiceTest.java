/*
 * Signs in against the runner's local cloud with raw form posts and writes one main log file. It
 * then runs the upload service's handler twice. With no active network the file must stay where it
 * is; with Wi-Fi it must be moved out. The test then waits up to two minutes, idling the main
 * looper, until the staging folder is removed after the upload answer, and checks that the zip
 * folder is gone too. post builds and sends form requests, signIn runs the three-step register
 * flow, and wifi sets the reported connectivity.
 */
package com.calsalio.hetlogmanagersdk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.save.LogConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;

import cloudstub.CloudServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The log SDK on Wi-Fi moves the written log files to its staging folder, zips them and uploads the zip to the
 * cloud stand-in; after the cloud took it the staged files are gone. Without Wi-Fi nothing moves.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class LogUploadServiceTest {

    /**
     * kv alternates key and value, so an odd count would index past the end on the last key. The
     * response body must be a JSON object, or parsing throws.
     */
    private static JsonObject post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static void signIn(String account) throws Exception {
        CloudServer cloud = CloudServer.shared();
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        // The check step returns a random value that setAccount requires. The code is read from
        // the server's record for this account.
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        // The password is sent as a lowercase hex MD5 padded to 32 digits, so a digest that starts
        // with a zero byte keeps its leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        JsonObject auth = post(cloud, "v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data");
        // The tokens from setAccount are installed in TokenManager, which tearDown clears.
        TokenManager.getInstance().setAuthModel(new AuthModel(auth.get("accessToken").getAsString(),
                auth.get("refreshToken").getAsString(), auth.get("expiresIn").getAsLong()));
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI info means Wi-Fi. Null means there is no active network at all,
        // not a mobile one.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void zipsAndUploadsLogsOnWifiOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstant.APPID = "app1";
        String root = app.getFilesDir().getAbsolutePath();
        HetLogRecord.getInstance().init(root);
        signIn("logger@example.com");
        // analytics calls of the app go through the log SDK without a started session
        Hetlogmanager.getInstance().onEvent("$Login_View");

        // The file is written straight into the main log folder before the service is created, so
        // the first pass finds it.
        File log = new File(root + "/HetLog/" + LogConstant.MAIN_LOG_DIR + "/2026-12-17.log");
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("main log line\n");
        }
        LogUploadService service = Robolectric.buildService(LogUploadService.class).create().get();

        wifi(false);
        // Calling onHandleIntent directly runs a single pass on the test thread without queuing an
        // intent.
        service.onHandleIntent(new Intent());
        assertTrue("kept without Wi-Fi", log.exists());

        wifi(true);
        service.onHandleIntent(new Intent());
        assertFalse("moved to the staging folder", log.exists());
        File staged = new File(root + "/HetLog/log/Upload");
        // 120-second deadline. Each round idles the main looper so callbacks posted by the upload
        // can run, then sleeps 10 ms before checking again.
        long end = System.currentTimeMillis() + 120000;
        while (staged.exists()) {
            assertTrue("no upload answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("the zip went away with the staged logs", false, new File(root + "/HetLog/log/UploadZip").exists());
    }
}
