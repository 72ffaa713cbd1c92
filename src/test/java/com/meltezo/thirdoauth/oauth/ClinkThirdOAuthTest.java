/*
 * Drives the whole authorize flow for the YUNMI platform against a local HTTP server that answers
 * the token address. The implementation class is registered with the product manager and
 * configured with the server's addresses. Then authorize must start ClinkThirdOAuthActivity with
 * the authorize address. The activity's static listener is then fed a redirect and codes by hand,
 * and the test waits until the callback writes its outcome into a one-slot array. The server's
 * handler and the test thread share the tokenRequest field.
 */
package com.meltezo.thirdoauth.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meltezo.thirdoauth.inter.ClinkThirdOAuthCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;
import com.meltezo.thirdoauth.manager.ClinkThirdOAuthProductManager;
import com.meltezo.thirdoauth.ui.ClinkThirdOAuthActivity;
import com.meltezo.yunmioauth.impl.ClinkYunmiOauthImpl;
import com.calsalio.basic.AppNetDelegate;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Third-party OAuth: the platform's authorize page opens, the code it redirects with is exchanged
 * for the account's token at the platform's token address (a server on this machine), and the
 * token is kept for the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinkThirdOAuthTest {
    /**
     * Created only by the flow test and stopped in tearDown; it stays null in the other tests,
     * which is why tearDown checks for null.
     */
    private HttpServer platform;
    /**
     * Written on the HTTP server's thread with the raw body of the latest token request and read
     * on the test thread, hence volatile.
     */
    private volatile String tokenRequest;

    @After
    public void tearDown() {
        if (platform != null) {
            platform.stop(0);
        }
    }

    /**
     * Polls until the condition holds, running the main looper's pending tasks between polls so
     * that work posted there, such as a callback delivery, gets to run; it fails once 120000 ms of
     * real time have passed.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void authorizesAnAccountAndKeepsItsToken() throws Exception {
        // As the app starts: the account store lives in the app's preferences.
        AppNetDelegate.initOkHttp(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // base address.
        platform = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        platform.createContext("/oauth/token", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                tokenRequest = body.toString(StandardCharsets.UTF_8.name());
            }
            // Only a body carrying code=c0de earns a token; any other code gets a 400 with
            // invalid_grant, which the test later expects to surface as onFailed status 400.
            boolean good = tokenRequest.contains("code=c0de");
            byte[] answer = (good ? "{\"access_token\":\"tok-1\"}" : "{\"error\":\"invalid_grant\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(good ? 200 : 400, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        platform.start();
        String base = "http://127.0.0.1:" + platform.getAddress().getPort();

        // getManager can only hand back an instance once a class is registered for the platform.
        // The test relies on authorize using this same instance, since the token is later read
        // back from it.
        ClinkThirdOAuthProductManager.getInstance().registerManagerClass(ClinkYunmiOauthImpl.class, ClinkThirdOAuthPlatformType.YUNMI);
        ClinkYunmiOauthImpl yunmi = ClinkThirdOAuthProductManager.getInstance().getManager(ClinkThirdOAuthPlatformType.YUNMI);
        // Both the authorize and the token addresses point at the local server; the client id
        // app-9 given here is later expected inside the token request body.
        yunmi.setConfig("app-9", "secret-9", "device", base + "/oauth/authorize", base + "/oauth/token", "s1", "https://redirect.example/cb");

        // One-slot array so the anonymous callback can write the outcome; null means no outcome
        // yet, which is what waitFor polls for.
        final String[] result = new String[1];
        ClinkThirdOAuthCallback callback = new ClinkThirdOAuthCallback() {
            @Override
            public void onSuccess(String token) {
                result[0] = "ok:" + token;
            }

            @Override
            public void onFailed(int status, Exception e) {
                result[0] = "failed:" + status;
            }
        };
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ClinkThirdOAuth.getInstance().authorize(from, ClinkThirdOAuthPlatformType.YUNMI, callback);
        // Robolectric records the started intent instead of launching it, so the page activity is
        // never created in this test and its static listener is driven directly below.
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(ClinkThirdOAuthActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/oauth/authorize", page.getExtras().getString("url"));

        // The page follows the platform's redirect with the code.
        String code = ClinkThirdOAuthActivity.listener.parseCodeFromUrl("https://redirect.example/cb?code=c0de&state=s1");
        assertEquals("c0de", code);
        // The exchange with the token server runs asynchronously, so the outcome is awaited rather
        // than read at once.
        ClinkThirdOAuthActivity.listener.onAuthCodeReceived(code);
        waitFor(() -> result[0] != null);
        assertEquals("ok:tok-1", result[0]);
        assertTrue(tokenRequest.contains("client_id=app-9"));
        assertEquals("tok-1", yunmi.loadAccountModel().getAccessToken());
        assertTrue(yunmi.hasAccessToken());

        // A refused code fails, and a redirect with an error carries no code.
        result[0] = null;
        // result was reset just before, so waitFor sees only this exchange's outcome; the server
        // answers 400 because the body lacks code=c0de.
        ClinkThirdOAuthActivity.listener.onAuthCodeReceived("bad");
        waitFor(() -> result[0] != null);
        assertEquals("failed:400", result[0]);
        // A redirect that carries an error parameter yields an empty code even though a code
        // parameter is present as well.
        assertEquals("", ClinkThirdOAuthActivity.listener.parseCodeFromUrl("https://redirect.example/cb?error=access_denied&code=x"));

        // Logout must drop the token kept for the platform, so hasAccessToken turns false on the
        // same instance.
        ClinkThirdOAuth.getInstance().logout(ClinkThirdOAuthPlatformType.YUNMI);
        assertTrue(!yunmi.hasAccessToken());
    }

    @Test
    public void aRedirectKeepsAPaddedCodeBesideABareParameter() {
        // The code value ends in two '=' characters and the query also holds a parameter with no
        // '='. parseUrl must keep the whole padded value and not lose it because of the bare
        // parameter.
        android.os.Bundle values = com.meltezo.thirdoauth.base.ClinkThirdOAuthModuleManager.parseUrl("https://redirect.example/cb?code=YWJj==&fresh");
        assertEquals("YWJj==", values.getString("code"));
    }

    @Test
    public void theErrorViewsRetryReloadsThePage() {
        // No server is started for this address; the test only needs the page and its error view.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ClinkThirdOAuthActivity.class).putExtra("url", "http://127.0.0.1:9/oauth/authorize");
        ClinkThirdOAuthActivity activity = Robolectric.buildActivity(ClinkThirdOAuthActivity.class, page).setup().get();
        // The test passes if the retry click reloads the page without throwing; nothing else is
        // asserted.
        activity.findViewById(com.calsalio.ui.sdk.R.id.common_empty_retry).performClick();
    }
}
