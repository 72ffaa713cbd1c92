/*
 * Builds Retrofit clients for the cloud API and can sign each request. RetrofitBuilder collects
 * OkHttp interceptors: a logging one, and a signing one that adds the current time and an MD5
 * signature to every URL. build then joins them into a Retrofit instance with RxJava call
 * adaptation and Gson conversion. The base URL is picked when build runs, from
 * AppDelegate.isReleaseHost.
 */
package com.meltezo.common.api;

import com.calsalio.basic.AppDelegate;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClinkApi {

    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";

    // The system property slzn.cloud, where set, points both at this machine (the cloud stand-in).
    public final static String BASEURL = System.getProperty("slzn.cloud", "https://open.api.vendor.example/") + "api/";
    public static final String BASEURL_TEST = System.getProperty("slzn.cloud", "http://iot.vendor-test.example/") + "api/";

    private static String getBaseurl() {
        // Both candidates already end in the api/ segment added above.
        String host = AppDelegate.isReleaseHost() ? BASEURL : BASEURL_TEST;
        return host;
    }

    public static class RetrofitBuilder {

        List<Interceptor> interceptorList = new ArrayList<>();
        boolean enableLogging;

        /**
         * An interceptor equal to one already in the list is ignored; insertion order is the order
         * build adds them to OkHttp.
         */
        public RetrofitBuilder addInterceptor(Interceptor interceptor) {
            if (!interceptorList.contains(interceptor)) {
                interceptorList.add(interceptor);
            }
            return this;
        }

        /**
         * Passing false adds nothing and does not remove a logging interceptor added earlier.
         */
        public RetrofitBuilder enableLogging(boolean enableLogging) {
            if (enableLogging) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                addInterceptor(loggingInterceptor);
            }

            return this;
        }

        public RetrofitBuilder setSecret(String secret) {

            // Appends the request time (cln) and its signature (cls) to every request URL
            return addInterceptor(chain -> {
                Request request = chain.request();
                // With a null secret the request passes through unsigned. Otherwise, a GET at time
                // 1000 gains cln=1000 and cls=md5("GET", "1000", secret).
                if (secret != null) {
                    HttpUrl url = request.url();

                    final String time = String.valueOf(System.currentTimeMillis());
                    final String method = request.method().toUpperCase(Locale.ROOT);
                    final String cls = md5(method, time, secret);

                    url = url.newBuilder().addQueryParameter("cln", time).addQueryParameter("cls", cls).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            });


        }

        public Retrofit build() {

            final Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(getBaseurl());

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            for (Interceptor item : interceptorList) {
                clientBuilder.addInterceptor(item);
            }

            Retrofit retrofit = builder.client(clientBuilder.build()).build();

            return retrofit;
        }
    }

    /**
     * Hashes method, time and secret joined in that order, using the current milliseconds when
     * time is null; returns null if MD5 is unavailable. getBytes uses the platform default
     * charset.
     */
    public static String md5(String method, String time, String secret) {
        try {
            final String millis = time == null ? String.valueOf(System.currentTimeMillis()) : time;
            String keyValue = method + millis + secret;
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(keyValue.getBytes());

            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // & binds tighter than |, so each byte gives three hex digits with a leading 1
                // that substring drops: -1 → 0x1ff → "ff", 5 → 0x105 → "05". MD5's 16 bytes give
                // 32 characters.
                hexString.append(Integer.toHexString(aMessageDigest & 0xFF | 0x100).substring(1, 3));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
