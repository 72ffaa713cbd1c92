/*
 * Static holder of the shared OkHttpClient and the settings it is built from. Each setter that
 * affects the client nulls the cached instance under the class lock, so the next getClient builds
 * a fresh one through newOkHttp; clients already handed out keep the old settings. getClient(tag)
 * derives a per-call client from the shared one, adding a LoadingInterceptor that shows and hides
 * the registered listener's dialog on the main thread.
 */
package com.calsalio.basic.data.http.okhttp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全应用共用的 OkHttp 配置：超时、拦截器、证书和请求加载框。
 * 配置改变后，下次 {@link #getClient()} 得到按新配置创建的客户端。
 */
public class OkHttpManager {

    private static long connectTimeout = 15000L;
    private static long readTimeout = 15000L;
    private static long writeTimeout = 15000L;
    /**
     * Interceptors run in the order added; an interceptor equal to one already present is skipped.
     */
    private static final List<Interceptor> interceptors = new ArrayList<>();
    private static NetworkLoadingListener loadingListener;
    private static SSLContext sslContext;
    private static X509TrustManager trustManager;
    private static OkHttpClient client;

    public static synchronized void setConnectTimeout(long ms) {
        connectTimeout = ms;
        client = null;
    }

    public static synchronized void setReadTimeout(long ms) {
        readTimeout = ms;
        client = null;
    }

    public static synchronized void setWriteTimeout(long ms) {
        writeTimeout = ms;
        client = null;
    }

    public static synchronized void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
            client = null;
        }
    }

    /**
     * 设置请求时显示的加载框（后设置的替换先设置的）
     */
    public static synchronized void addNetworkLoadingListener(NetworkLoadingListener listener) {
        // The client is not reset here because LoadingInterceptor reads the listener on each
        // request.
        loadingListener = listener;
    }

    public static synchronized NetworkLoadingListener getNetworkLoadingListener() {
        return loadingListener;
    }

    /**
     * https 使用系统信任的证书（显式初始化 TLS）
     */
    public static synchronized void setCertificates() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // If more than one X509 manager is returned, the last one wins.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                }
            }
            // When none is found both stay as before, and the SSL context is left unset.
            if (trustManager != null) {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
            }
        } catch (GeneralSecurityException e) {
            // On failure both are cleared so newOkHttp skips the custom TLS setup.
            sslContext = null;
            trustManager = null;
        }
        client = null;
    }

    /**
     * 共用的客户端
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = newOkHttp();
        }
        return client;
    }

    /**
     * 按当前配置新建一个客户端
     */
    public static synchronized OkHttpClient newOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        for (Interceptor i : interceptors) {
            builder.addInterceptor(i);
        }
        // Both are required because this OkHttp overload takes the socket factory together with
        // its trust manager.
        if (sslContext != null && trustManager != null) {
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        }
        return builder.build();
    }

    /**
     * 带请求标记的客户端：标记要求时，请求期间在其界面上显示加载框
     */
    public static OkHttpClient getClient(OkHttpTag tag) {
        if (tag == null) {
            return getClient();
        }
        // A new client is built on every call and never cached; it shares the dispatcher and
        // connection pool of the shared client as it was at that moment.
        return getClient().newBuilder().addInterceptor(new LoadingInterceptor(tag)).build();
    }

    /**
     * 清除配置的客户端（下次按配置重建）
     */
    public static synchronized void release() {
        if (client != null) {
            // Cancels running and queued calls and closes pooled connections, which also affects
            // derived clients that share them.
            client.dispatcher().cancelAll();
            client.connectionPool().evictAll();
        }
        client = null;
    }

    /**
     * 请求期间显示加载框
     */
    static class LoadingInterceptor implements Interceptor {
        private final OkHttpTag tag;
        private final Handler main = new Handler(Looper.getMainLooper());

        LoadingInterceptor(OkHttpTag tag) {
            this.tag = tag;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final NetworkLoadingListener listener = getNetworkLoadingListener();
            final Activity activity = tag.getActivity();
            final String message = tag.messageFor(request.url().encodedPath());
            // Any missing piece, or a finishing activity, sends the request without a dialog; a
            // null message means the tag wants no dialog for this path.
            if (listener == null || activity == null || message == null || activity.isFinishing()) {
                return chain.proceed(request);
            }
            // A one-element array lets the lambda store the dialog handle. Both posts go to the
            // same main looper in order, so hide runs after show and sees the handle.
            final Object[] dialog = new Object[1];
            main.post(() -> dialog[0] = listener.showLoading(activity, message));
            try {
                return chain.proceed(request);
            } finally {
                // In finally, so the dialog is hidden even when proceed throws.
                main.post(() -> listener.hideLoading(dialog[0]));
            }
        }
    }
}
