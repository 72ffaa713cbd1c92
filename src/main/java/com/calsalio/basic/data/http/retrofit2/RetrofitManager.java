/*
 * Caches one Retrofit per tag name, each built with the current AppGlobalHost host, an RxJava call
 * adapter and the local Gson converter. getRetrofit rebuilds a cached instance when the host
 * differs from its base URL. The shared builder from getBuilder is dropped only by release or
 * enableLongOrDoublePolicy. Every method that reads or changes the static cache or builder is
 * synchronized on the class, and setOkHttp goes through createRetrofit.
 */
package com.calsalio.basic.data.http.retrofit2;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 为每个请求标记（按名字）保存一个 Retrofit，地址为 AppGlobalHost.getHost()，
 * RxJava 1 回调，Gson 转换。
 */
public class RetrofitManager {

    private static final Map<String, Retrofit> retrofits = new HashMap<>();
    private static Retrofit.Builder builder;
    /**
     * gson() reads this each time a builder is made, so a change affects only Retrofits built
     * afterwards; that is why enableLongOrDoublePolicy also clears both caches.
     */
    private static boolean longOrDoubleAsString;

    /**
     * 为 true 时 long 按字符串序列化（避免 JS 等端精度丢失）
     */
    public static synchronized void enableLongOrDoublePolicy(boolean enable) {
        longOrDoubleAsString = enable;
        builder = null;
        retrofits.clear();
    }

    static Gson gson() {
        GsonBuilder gb = new GsonBuilder().disableHtmlEscaping();
        if (longOrDoubleAsString) {
            // With the STRING policy, long and Long values serialize as JSON strings, so
            // 1234567890123 is written as "1234567890123".
            gb.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        }
        return gb.create();
    }

    /**
     * 默认配置的 Builder（当前地址、共用客户端）
     */
    public static synchronized Retrofit.Builder getBuilder() {
        if (builder == null) {
            builder = getRetrofitBuilder(OkHttpManager.getClient(), AppGlobalHost.getHost());
        }
        return builder;
    }

    /**
     * 给定客户端和地址的 Builder
     */
    public static Retrofit.Builder getRetrofitBuilder(OkHttpClient client, String host) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(host))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson()));
    }

    /**
     * 标记对应的 Retrofit，没有时按当前地址创建
     */
    public static synchronized Retrofit getRetrofit(OkHttpTag tag) {
        String key = key(tag);
        Retrofit retrofit = retrofits.get(key);
        // A cached instance is reused only while its base URL equals the current host with a
        // trailing slash, so a host switch is picked up without calling release.
        if (retrofit == null || !sameHost(retrofit)) {
            // The instance is built from the tag's own client and the current host, not from the
            // shared builder, so a builder holding an old host is never used here.
            retrofit = getRetrofitBuilder(OkHttpManager.getClient(tag), AppGlobalHost.getHost()).build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }

    /**
     * 让调用方自建的 Retrofit 使用带标记的客户端，并保存为该标记的 Retrofit
     */
    public static synchronized Retrofit createRetrofit(Retrofit retrofit, OkHttpTag tag) {
        // newBuilder keeps the caller's base URL, converters and adapters and swaps only the
        // client. The result replaces any entry cached under the tag's name, and a later
        // getRetrofit with that name returns it while the host still matches.
        Retrofit tagged = retrofit.newBuilder().client(OkHttpManager.getClient(tag)).build();
        retrofits.put(key(tag), tagged);
        return tagged;
    }

    /**
     * 更新标记（如本次请求的路径和加载框）
     */
    public static Retrofit setOkHttp(Retrofit retrofit, OkHttpTag tag) {
        return createRetrofit(retrofit, tag);
    }

    /**
     * 清除保存的 Retrofit（切换地址后调用）
     */
    public static synchronized void release() {
        retrofits.clear();
        builder = null;
    }

    private static boolean sameHost(Retrofit retrofit) {
        return retrofit.baseUrl().toString().equals(baseUrl(AppGlobalHost.getHost()));
    }

    private static String key(OkHttpTag tag) {
        // A null tag or a null name maps to one shared empty key, so all untagged requests use the
        // same cache entry.
        return tag == null || tag.getName() == null ? "" : tag.getName();
    }

    static String baseUrl(String host) {
        // Retrofit requires a base URL that ends in "/", so "host" becomes "host/". sameHost
        // compares against the same normalized form, so the trailing slash does not cause a
        // mismatch.
        return host.endsWith("/") ? host : host + "/";
    }
}
