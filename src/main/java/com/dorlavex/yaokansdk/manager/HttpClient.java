/*
 * Builds OkHttp requests that carry a signed User-Agent header, and lazily creates one shared
 * OkHttpClient to run them. It also decodes response bodies, unzipping them when the server marks
 * them gzip. Callers build a request with newRequest, execute it on getClient(), and pass the
 * Response to readResponse, which calls gunzip for compressed bodies.
 */
package com.dorlavex.yaokansdk.manager;

import com.dorlavex.yaokansdk.Contants;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Created once by getClient and read outside the lock on its fast path.
     */
    public static OkHttpClient client;

    /**
     * removeHeader clears any default value first, so only this semicolon-separated value is sent:
     * language, Yaokan.appId, a fixed version string, the signature and the seconds timestamp, in
     * that order.
     */
    public static Request.Builder newRequest(String url, String ts, String sign) {

        return new Request.Builder()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Android YK; " + Contants.getLanguage2() + ";" + Yaokan.appId + ";1.0.0;" + sign + ";" + ts);
    }

    public static OkHttpClient getClient() {
        // Double-checked locking: the outer check skips the lock once the client exists, and the
        // inner one stops two threads that both saw null from each building a client.
        if (client == null) {

            synchronized (HttpClient.class) {
                if (client == null) {

                    try {
                        final SSLContext sslContext = SSLContext.getInstance("TLS");
                        // Passing null for both manager arrays lets the installed security
                        // providers supply the default key and trust managers.
                        sslContext.init(null, null, new SecureRandom());
                        // Socket factory backed by the platform's default trust managers
                        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                        client = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory).
                                connectTimeout(10, TimeUnit.SECONDS).
                                readTimeout(20, TimeUnit.SECONDS).
                                retryOnConnectionFailure(true).
                                build();
                    } catch (NoSuchAlgorithmException e) {
                        // Failures here are only logged; the finally block still produces a
                        // client.
                        DBUtils.saveLog("NoSuchAlgorithmException", e.getMessage());
                    } catch (KeyManagementException e) {
                        DBUtils.saveLog("KeyManagementException", e.getMessage());
                    } catch (Throwable e) {
                        // any other failure falls back to the default client below
                    } finally {
                        // Runs after success and after every caught failure, so getClient never
                        // returns null. The fallback keeps the same timeouts and retry setting but
                        // uses OkHttp's default socket factory.
                        if (client == null) {
                            client = new OkHttpClient.Builder().retryOnConnectionFailure(true).
                                    connectTimeout(10, TimeUnit.SECONDS).
                                    readTimeout(20, TimeUnit.SECONDS).
                                    build();
                        }
                    }

                }
            }
        }

        return client;
    }

    public static String readResponse(Response r) throws IOException {

        // The gzip branch is taken only when a Content-Encoding header exists and contains gzip; a
        // missing or other encoding reads the body as text.
        if (Utility.isEmpty(r.headers().get("Content-Encoding")) || !r.headers().get("Content-Encoding").contains("gzip")) {// 没有压缩
            return new String(r.body().string().getBytes(), "UTF-8").trim();
        } else {
            // bytes() returns the raw body so gunzip can inflate it before UTF-8 decoding; both
            // branches trim surrounding whitespace.
            return new String(HttpClient.gunzip(r.body().bytes()), "UTF-8").trim();
        }
    }

    /**
     * Inflates the whole gzip buffer into memory, copying up to 1024 bytes per read until end of
     * stream. Input that is not valid gzip throws IOException to the caller.
     */
    public static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int count;
        while ((count = inputStream.read(buf, 0, 1024)) != -1) {
            outputStream.write(buf, 0, count);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
