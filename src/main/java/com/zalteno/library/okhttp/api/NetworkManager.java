/*
 * Wraps one OkHttpClient for blocking requests and sends the results of asynchronous calls back to
 * the Android main thread. sendRequest and queryDomain each build a Request and share execute,
 * which runs it on the caller's thread and returns the Response, or null on an I/O error.
 * notifyFailure and notifySuccess post callback calls through a Handler bound to the main looper,
 * so they may be called from any thread.
 */
package com.zalteno.library.okhttp.api;

import android.os.Handler;
import android.os.Looper;

import com.zalteno.library.common.logger.uSDKLogger;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.zalteno.library.okhttp.httpdns.HttpDns;
import com.zalteno.library.okhttp.httpdns.HttpDnsHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NetworkManager {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient httpClient;//httpClient
    private Handler mainHandler;//handler

    /**
     * The SSL context is built before trustAll is checked, so if the platform has no
     * X509TrustManager, construction fails with a RuntimeException even when the custom socket
     * factory is not used.
     */
    private NetworkManager(long timeout, TimeUnit timeUnit, boolean useHttpDns, boolean trustAll) {
        TrustAllCertificates tacs = null;
        Tls12SocketFactory factory = null;
        try {
            tacs = new TrustAllCertificates();
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, new TrustManager[]{tacs}, new SecureRandom());
            SSLSocketFactory factory1 = sslcontext.getSocketFactory();

            factory = factory1 == null ? null : new Tls12SocketFactory(factory1);

        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }

        TrustAllHostnames tah = new TrustAllHostnames();

        OkHttpClient.Builder clientBuilder = null;

        // With trustAll set, TLS uses the wrapped socket factory together with the delegating
        // trust manager and hostname verifier below; otherwise the client keeps OkHttp's default
        // TLS setup.
        if (trustAll) {
            clientBuilder = new OkHttpClient.Builder().sslSocketFactory(factory, tacs).hostnameVerifier(tah).connectTimeout(timeout, timeUnit);
        } else {
            clientBuilder = new OkHttpClient.Builder().connectTimeout(timeout, timeUnit);
        }

        if (useHttpDns) {
            clientBuilder.dns(new HttpDns());
        }

        httpClient = clientBuilder.build();

        // Binding to the main looper lets the constructor run on a background thread while
        // callbacks still arrive on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Always passes trustAll as false, so clients from this factory take the default TLS branch.
     */
    public static NetworkManager create(long timeout, TimeUnit timeUnit, boolean useHttpDns) {
        return new NetworkManager(timeout, timeUnit, useHttpDns, false);
    }

    /**
     * Hands each check to the default verifier of HttpsURLConnection and returns its verdict
     * unchanged.
     */
    private static class TrustAllHostnames implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    private static class TrustAllCertificates implements X509TrustManager {

        private final X509TrustManager delegate;

        /**
         * Takes the first X509TrustManager from the default-algorithm factory initialised with a
         * null KeyStore, which selects the system trust store; all three overrides forward to it.
         */
        TrustAllCertificates() throws GeneralSecurityException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            if (found == null) {
                throw new GeneralSecurityException("No X509TrustManager available");
            }
            delegate = found;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }
    }

    /**
     * A non-null postParameters, even an empty array, makes the request a POST with the given
     * media type; otherwise Request.Builder keeps its default GET. Null or empty headers add no
     * custom headers.
     */
    public Response sendRequest(String url, Map<String, String> headers, byte[] postParameters, MediaType mediaType) {
        // 构造okhttp request
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null && !headers.isEmpty()) {
            Headers headerBuilder = Headers.of(headers);

            builder.headers(headerBuilder);
        }
        if (postParameters != null) {
            RequestBody requestBody = RequestBody.create(mediaType, postParameters);

            builder.post(requestBody);
        }
        Request request = builder.build();
        return execute(request);
    }

    /**
     * HttpDns 接口
     * @param domain 域名
     * @return 解析结果
     */
    public Response queryDomain(String domain) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("https");
        builder.host(HttpDnsHelper.SERVER_HOST);
        builder.addQueryParameter("ws_domain", domain);
        builder.addQueryParameter("ws_ret_type", "json");
        HttpUrl url = builder.build();
        uSDKLogger.debug("HttpDns httpUrl<%s>", url);

        Request.Builder requstBuilder = new Request.Builder();
        requstBuilder.url(url);
        requstBuilder.get();

        Request request = requstBuilder.build();

        return execute(request);
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread. The caller must close any
     * non-null Response, and non-2xx statuses still come back as a Response; null means an
     * IOException was logged.
     */
    private Response execute(Request request) {
        try {
            Call call = httpClient.newCall(request);
            return call.execute();
        } catch (IOException e) {
            uSDKLogger.error("HttpDns exception<%s>", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null callback posts nothing; otherwise delivery happens later on the main thread, so the
     * response body may already be closed when onFailure runs.
     */
    void notifyFailure(final Response response, final Exception exception, final NetworkCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(response, exception);
            }
        });
    }

    /**
     * Delivered the same way as notifyFailure; in NetworkManagerCallback, result is what
     * parseResponse produced on the network thread.
     */
    void notifySuccess(final Response response, final Object result, final NetworkCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, result);
            }
        });
    }
}
