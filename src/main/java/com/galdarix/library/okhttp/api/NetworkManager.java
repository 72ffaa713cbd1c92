/*
 * Wraps one OkHttpClient to send GET, POST and PUT requests with JSON, form or raw byte bodies,
 * either queued or blocking. Queued calls finish on OkHttp's threads. There enqueue turns each
 * outcome into a parsed result or an Exception and posts it through a main-looper Handler. As a
 * result, parseResponse runs on the network thread while onSuccess and onFailure run on the
 * Android main thread. Blocking calls, including the HTTP DNS lookup, return the raw Response, or
 * null after an I/O error. Instances come only from the create factories, which fix the timeout,
 * resolver and TLS setup for the client's lifetime.
 */
package com.galdarix.library.okhttp.api;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NetworkManager {
    /**
     * Host of the HTTP DNS service asked by queryDns; the system property galdarix.httpdns points
     * it at another host.
     */
    public static final String HTTP_DNS_HOST = System.getProperty("galdarix.httpdns", "httpdns.example");

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once in the constructor and shared by every request method, so all of them use the
     * same OkHttp connection pool and dispatcher.
     */
    private OkHttpClient client;

    /**
     * Bound to the main looper, so deliverError and deliverSuccess run callbacks on the main
     * thread whichever thread OkHttp answered on.
     */
    private Handler mainHandler;

    /**
     * The SSL context is built even when https is false, and any GeneralSecurityException is
     * rethrown unchecked, so creation fails outright. Only the connect timeout is set; read and
     * write timeouts keep OkHttp's defaults.
     */
    private NetworkManager(long timeout, TimeUnit timeUnit, boolean debug, boolean https) {

        X509TrustManager trustManager = null;
        SSLSocketFactory sslSocketFactory = null;
        try {
            // trust the platform's default certificate store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // The first X509TrustManager found is kept because OkHttp's sslSocketFactory call
            // needs the trust manager that pairs with the socket factory.
            for (TrustManager candidate : trustManagerFactory.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) candidate;
                    break;
                }
            }
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();
            // Wrapping makes every TLS socket of this client enable only the protocol versions
            // Tls12SocketFactory lists, where the platform supports them.
            sslSocketFactory = (sslSocketFactory == null) ? null : new Tls12SocketFactory(sslSocketFactory);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }

        OkHttpClient.Builder okHttpBuilder = null;
        // With https false the wrapped factory built above is dropped, and OkHttp falls back to
        // its own default TLS setup for https URLs.
        if (https) {
            okHttpBuilder = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .connectTimeout(timeout, timeUnit);
        } else {
            okHttpBuilder = new OkHttpClient.Builder()
                    .connectTimeout(timeout, timeUnit);
        }

        // Only debug true sets a resolver here; with false the builder keeps whatever resolver it
        // already has.
        if (debug) okHttpBuilder.dns(Dns.SYSTEM);

        client = okHttpBuilder.build();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * This short form passes debug true and https false, so it behaves like create(timeout,
     * timeUnit, true).
     */
    public static NetworkManager create(long timeout, TimeUnit timeUnit) {
        return create(timeout, timeUnit, true, false);
    }

    public static NetworkManager create(long timeout, TimeUnit timeUnit, boolean debug) {
        return new NetworkManager(timeout, timeUnit, debug, false);
    }

    public static NetworkManager create(long timeout, TimeUnit timeUnit, boolean debug, boolean https) {
        return new NetworkManager(timeout, timeUnit, debug, https);
    }

    /**
     * A null or empty header map adds no headers. No body method is set, so the request keeps the
     * builder's default method, GET.
     */
    public void get(String url, Map<String, String> headers, NetworkCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        Request request = requestBuilder.build();
        enqueue(callback, request);
    }

    /**
     * A null data leaves the default method in place, so the request goes out as a GET rather than
     * an empty POST. The same holds for postForm, postBytes, postBytesSync, put and putForm when
     * their body is null.
     */
    public void post(String url, Map<String, String> headers, String data, NetworkCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        if (data != null) {
            RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, data);
            requestBuilder.post(requestBody);
        }

        Request request = requestBuilder.build();
        enqueue(callback, request);
    }

    /**
     * Each map entry becomes one URL-encoded form field in the map's iteration order; for example
     * {a=1, b=2} sends a=1&b=2, and an empty map posts an empty form.
     */
    public void postForm(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        if (params != null) {
            FormBody.Builder formBody = new FormBody.Builder();

            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                formBody.add(stringStringEntry.getKey(), stringStringEntry.getValue());
            }

            requestBuilder.post(formBody.build());
        }

        Request request = requestBuilder.build();
        enqueue(callback, request);
    }

    /**
     * The caller picks the Content-Type through mediaType; the bytes are sent as given.
     */
    public void postBytes(String url, Map<String, String> headers, byte[] data, MediaType mediaType, NetworkCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        if (data != null) {
            RequestBody requestBody = RequestBody.create(mediaType, data);
            requestBuilder.post(requestBody);
        }

        Request request = requestBuilder.build();
        enqueue(callback, request);
    }

    /**
     * 同步的post请求
     * */
    public Response postBytesSync(String url, Map<String, String> headers, byte[] data, MediaType mediaType){
        // Blocks the calling thread until the exchange ends, so on Android it must not run on the
        // main thread. The caller owns the returned Response and must close it, and gets null
        // after an I/O failure.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        if (data != null) {
            RequestBody requestBody = RequestBody.create(mediaType, data);
            requestBuilder.post(requestBody);
        }

        Request request = requestBuilder.build();
        return executeSync(request);
    }

    public void put(String url, Map<String, String> headers, String data, NetworkCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        // JSON text is sent with the application/json UTF-8 media type, as in post, but with the
        // PUT method.
        if (data != null) {
            RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, data);
            requestBuilder.put(requestBody);
        }

        Request request = requestBuilder.build();
        enqueue(callback, request);
    }

    public void putForm(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && !headers.isEmpty()) {
            requestBuilder.headers(Headers.of(headers));
        }

        if (params != null) {
            FormBody.Builder formBody = new FormBody.Builder();

            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                formBody.add(stringStringEntry.getKey(), stringStringEntry.getValue());
            }

            requestBuilder.put(formBody.build());
        }

        Request request = requestBuilder.build();
        enqueue(callback, request);
    }

    /**
     * 同步查询DNS信息
     *
     * @param domain 待解析域名
     * @return 返回httpDns 服务器响应信息。
     * */
    public Response queryDns(String domain){
        // For domain a.b the request goes over https to HTTP_DNS_HOST with the query
        // ws_domain=a.b&ws_ret_type=json. HttpUrl query-encodes the domain.
        HttpUrl httpUrl =
                new HttpUrl.Builder()
                        .scheme("https")
                        .host(HTTP_DNS_HOST)
                        .addQueryParameter("ws_domain", domain)
                        .addQueryParameter("ws_ret_type", "json")
                        .build();


        uSDKLogger.debug("HttpDns httpUrl<%s>", httpUrl);

        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();

        return executeSync(request);
    }

    /**
     * An I/O failure is reported with a null Response; every other outcome passes the Response
     * along to the callback.
     */
    private void enqueue(final NetworkCallback callback, Request request) {

        Callback responseCallback = new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                deliverError(null, e, callback);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // A cancelled call counts as a failure even when a response did arrive.
                    if (call.isCanceled()) {// cancelled
                        deliverError(response, new Exception("request canceled"), callback);
                        return;
                    }

                    // Any code outside 200 to 299, for example 404, becomes a failure with the
                    // message "request failed,error code is 404", and the body is never parsed.
                    if (!response.isSuccessful()) {//failed
                        int code = response.code();
                        deliverError(response, new Exception("request failed,error code is " + code), callback);
                        return;
                    }

                    // With no callback the body is not read, only closed in the finally block.
                    if (callback != null) {
                        Object object = callback.parseResponse(response);
                        deliverSuccess(response, object, callback);
                    }

                } catch (Exception e) {
                    deliverError(response, e, callback);
                } finally {

                    // The body is closed here, before the posted onSuccess or onFailure runs on
                    // the main thread. Those handlers can read the code and headers but not the
                    // body, so the body must be consumed inside parseResponse.
                    if (response.body() != null) response.body().close();

                }

            }

        };

        client.newCall(request).enqueue(responseCallback);

    }

    /**
     * 同步交易
     *
     * */
    private Response executeSync(Request request){
        // Only IOException is caught and logged, and null is then returned, so every caller must
        // check for null before using the Response.
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            uSDKLogger.error("HttpDns exception<%s>", e.toString());
            e.printStackTrace();
        }

        return null;
    }

    private void deliverError(final Response response, final Exception e, final NetworkCallback callback) {
        // With a null callback the outcome is dropped without notice; deliverSuccess does the
        // same.
        if (callback == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(response, e);
            }
        });
    }

    private void deliverSuccess(final Response response, final Object object, final NetworkCallback callback) {
        if (callback == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, object);
            }
        });
    }
}
