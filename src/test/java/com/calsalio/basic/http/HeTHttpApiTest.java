/*
 * Runs HeTHttpApi, HetParamsMerge, RxSchedulers._io_main and TokenManager.refreshToken against a
 * JDK HttpServer on a free local port. The server's address goes into the
 * AppGlobalHost.CLOUD_PROPERTY system property. The server records the last request path and body
 * and answers every request with the current reply and status fields, which tests change before
 * calling. await subscribes and pumps the main looper until a value or an error arrives. tearDown
 * removes the property, stops the server and clears the shared token.
 */
package com.calsalio.basic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * Requests through HeTHttpApi against a small local server, host chosen by slzn.cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class HeTHttpApiTest {

    private HttpServer server;
    private final AtomicReference<String> lastBody = new AtomicReference<>();
    private final AtomicReference<String> lastPath = new AtomicReference<>();
    /**
     * reply and status are volatile because tests write them on the test thread while the server's
     * handler reads them on its own thread. The default reply has code 0 and data hello.
     */
    private volatile String reply = "{\"code\":0,\"msg\":\"ok\",\"data\":\"hello\"}";
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath.set(exchange.getRequestURI().toString());
            lastBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // APPID and APP_SECRET are static, and they feed the appId parameter and the signature
        // that the tests check.
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "secret";
    }

    @After
    public void tearDown() {
        System.clearProperty(AppGlobalHost.CLOUD_PROPERTY);
        server.stop(0);
        // TokenManager is a singleton, so a token set by one test is cleared here.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Returns null when the error fires or when 120 seconds pass with neither, so callers read the
     * error reference. A caller must clear that reference before reuse, since a set error ends the
     * loop at once.
     */
    private <T> T await(Observable<T> o, AtomicReference<Throwable> error) {
        AtomicReference<T> value = new AtomicReference<>();
        o.subscribe(value::set, error::set);
        long end = System.currentTimeMillis() + 120000;
        while (value.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            // Idling the main looper lets results observed on the main thread reach the
            // subscriber.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    @Test
    public void hostComesFromSettingWhenSet() {
        // The property ends with a slash, but the host is expected without it.
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort(), AppGlobalHost.getHost());
        System.clearProperty(AppGlobalHost.CLOUD_PROPERTY);
        AppGlobalHost.setHost(AppGlobalHost.TEST_HOST);
        assertEquals(AppGlobalHost.TEST_HOST, AppGlobalHost.getHost());
        // Restores the release host so the change made here does not carry into other tests.
        AppGlobalHost.setHost(AppGlobalHost.RELEASE_HOST);
    }

    @Test
    public void signedParamsCarryAppIdTimestampTokenAndSign() {
        TokenManager.getInstance().setAuthModel(new AuthModel("tok", "ref", 3600));
        // Parameters are kept in a TreeMap, so keys come out sorted whatever order they were added
        // in.
        TreeMap<String, String> p = new HetParamsMerge().add("b", "2").add("a", "1")
                .setPath("/v1/x").sign(true).accessToken(true).timeStamp(true).getParams();
        assertEquals("app1", p.get("appId"));
        assertEquals("tok", p.get("accessToken"));
        // The signed text is the method, the path, "?", the sorted pairs joined by "&", then
        // "&secret", hashed with MD5. Here "a" sorts before "accessToken", which sorts before
        // "appId", then "b" and "timestamp".
        String expected = MD5.encode("POST/v1/x?a=1&accessToken=tok&appId=app1&b=2&timestamp=" + p.get("timestamp") + "&secret");
        assertEquals(expected, p.get("sign"));
        // GET signing gives another signature for the same parameters
        Map<String, String> noSign = new TreeMap<>(p);
        noSign.remove("sign");
        // The method is part of the signed text, so GET over the same map must not give the POST
        // signature.
        assertFalse(expected.equals(HetParamsMerge.sign("GET", "/v1/x", noSign, "secret")));
        // without accessToken(true) no token is sent
        assertNull(new HetParamsMerge().setPath("/v1/x").getParams().get("accessToken"));
    }

    @Test
    public void postUnwrapsDataThroughIoMain() {
        HetParamsMerge merge = new HetParamsMerge().add("k", "v").setPath("/v1/echo").sign(true).timeStamp(true);
        Observable<ApiResult<String>> request = new HeTHttpApi().post(AppGlobalHost.getHost(), "/v1/echo",
                merge.getParams(), new TypeToken<ApiResult<String>>() {
                }.getType());
        AtomicReference<Throwable> error = new AtomicReference<>();
        // _io_main unwraps the ApiResult and passes on only its data, the string hello from the
        // default reply.
        String data = await(request.compose(RxSchedulers.<String>_io_main()), error);
        assertNull(error.get());
        assertEquals("hello", data);
        assertEquals("/v1/echo", lastPath.get());
        // The POST body is form-encoded, so the parameters and the signature appear as name=value
        // pairs.
        assertTrue(lastBody.get().contains("k=v"));
        assertTrue(lastBody.get().contains("sign="));
    }

    @Test
    public void serverErrorCodeBecomesApiException() {
        // A nonzero code with a msg comes back as an ApiException carrying both, not as a value.
        reply = "{\"code\":100010101,\"msg\":\"token expired\"}";
        Observable<ApiResult<String>> request = new HeTHttpApi().get(AppGlobalHost.getHost(), "/v1/x",
                new TreeMap<>(), new TypeToken<ApiResult<String>>() {
                }.getType());
        AtomicReference<Throwable> error = new AtomicReference<>();
        await(request.compose(RxSchedulers.<String>_io_main()), error);
        ApiException e = (ApiException) error.get();
        assertEquals(100010101, e.getCode());
        assertEquals("token expired", e.getMessage());
        assertFalse(e.isNetworkError());
    }

    @Test
    public void networkAndHttpErrorsBecomeNegativeCodes() {
        // An HTTP 500 status maps to ApiException.HTTP_ERROR.
        status = 500;
        AtomicReference<Throwable> error = new AtomicReference<>();
        await(new HeTHttpApi().<ApiResult<String>>get(AppGlobalHost.getHost(), "/v1/x", null,
                new TypeToken<ApiResult<String>>() {
                }.getType()).compose(RxSchedulers.<String>_io_main()), error);
        assertEquals(ApiException.HTTP_ERROR, ((ApiException) error.get()).getCode());

        // With the server stopped, the connection fails and the error code is NETWORK_ERROR
        // instead.
        server.stop(0);
        // The reference is cleared because await stops as soon as it holds an error.
        error.set(null);
        await(new HeTHttpApi().<ApiResult<String>>get(AppGlobalHost.getHost(), "/v1/x", null,
                new TypeToken<ApiResult<String>>() {
                }.getType()).compose(RxSchedulers.<String>_io_main()), error);
        assertEquals(ApiException.NETWORK_ERROR, ((ApiException) error.get()).getCode());
        assertTrue(((ApiException) error.get()).isNetworkError());
    }

    @Test
    public void refreshTokenStoresNewTokenAndFailureClearsIt() {
        TokenManager.getInstance().setAuthModel(new AuthModel("old", "ref1", 3600));
        // The reply carries a new access token but no refresh token, and the stored model keeps
        // ref1.
        reply = "{\"code\":0,\"data\":{\"accessToken\":\"new\",\"expiresIn\":7200}}";
        AtomicReference<Throwable> error = new AtomicReference<>();
        await(TokenManager.getInstance().refreshToken(), error);
        assertNull(error.get());
        assertEquals("new", TokenManager.getInstance().getAuthModel().getAccessToken());
        assertEquals("ref1", TokenManager.getInstance().getAuthModel().getRefreshToken());
        assertTrue(lastBody.get().contains("refreshToken=ref1"));

        // A refresh answered with a nonzero code leaves the user logged out.
        reply = "{\"code\":100010102,\"msg\":\"refresh token invalid\"}";
        await(TokenManager.getInstance().refreshToken(), error);
        assertFalse(TokenManager.getInstance().isLogin());
    }
}
