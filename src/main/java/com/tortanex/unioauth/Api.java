package com.tortanex.unioauth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

import io.reactivex.rxjava3.core.Observable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Client for one login endpoint that trades a carrier token for an AuthModel, using Retrofit with
 * RxJava. A Builder collects the base URL, app credentials, interceptors and log level, then wires
 * OkHttp and Retrofit and creates the ApiService proxy, so easyLogin works only on an instance
 * returned by build(). Each request's parameters are signed with md5 over the method, base URL,
 * path, sorted parameters and app secret. The signature is then sent as one more parameter.
 */
public class Api {
    /**
     * Static and shared by all Api instances. It is built from the delegate's version and account
     * prefix when the class loads, and setUrl can replace it.
     */
    protected static String url = AppNetDelegate.getHttpVersion() + AppNetDelegate.getHttpPrefixAccount() + "/account/tencent/easyLogin";
    private String baseUrl;
    private String appId;
    private String appSecret;

    private ApiService apiService;

    public interface ApiService {
        /**
         * encoded = true passes the path through without escaping its slashes, so a multi-segment
         * path stays intact. The params go into the query string even though the method is POST.
         */
        @POST("{path}")
        Observable<ApiResult<AuthModel>> post(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, Object> params);
    }

    /**
     * Private, so instances come only from Builder.
     */
    private Api() {
    }

    /**
     * Concatenates method, baseUrl and path, then key=value& for each key in sorted order, then
     * the secret, and returns the MD5 hex of the result. Sorting makes the signature independent
     * of HashMap order. For example, keys token, appId, carrier and timestamp are written as
     * appId=..&carrier=..&timestamp=..&token=..& before the secret.
     */
    private String sign(@NonNull String method, String path, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(method);
        sb.append(baseUrl);
        sb.append(path);

        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            sb.append(key);
            sb.append('=');
            sb.append(params.get(key));
            sb.append('&');
        }
        sb.append(appSecret);
        String s = sb.toString();
        String result = md5(s);
        // The signature is written to the debug log.
        Logc.debug("signing result = " + result);
        return result;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. It returns null only when MD5 is unavailable.
     */
    public static String md5(String string) {

        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(string.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // OR-ing 0x100 always gives a three-digit hex string, so substring(1,3) keeps a
                // leading zero: byte 0x0A becomes 0x10A, "10a", then "0a".
                int i = b & 0xFF | 0x100;
                builder.append(Integer.toHexString(i).substring(1, 3));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static void setUrl(String url) {
        Api.url = url;
    }

    /**
     * The appId sent is the one set on the Builder, not the appId parameter. When Constants.token
     * is non-empty, it is appended to the given token.
     */
    public Observable<ApiResult<AuthModel>> easyLogin(@NonNull String token, @NonNull String carrier, @NonNull String appId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", !TextUtils.isEmpty(Constants.token) ? token + Constants.token : token);
        params.put("appId", this.appId);
        params.put("carrier", carrier);
        params.put("timestamp", System.currentTimeMillis());
        // The signature is computed before "sign" is put into the map, so it is not part of its
        // own input. The same url serves as the signed path and as the request path.
        String sign = sign("POST", url, params);
        params.put("sign", sign);
        return apiService.post(url, params);
    }

    /**
     * Holds one Api instance that the setters fill in; build() finishes and returns that same
     * instance.
     */
    public static class Builder {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Api api = new Api();
        List<Interceptor> interceptors = new ArrayList<>();
        HttpLoggingInterceptor.Level logLevel;

        public Builder addInterceptor(Interceptor interceptor) {
            // Ignores null and any interceptor already in the list by equals, so each one is added
            // at most once.
            if (interceptor != null && !interceptors.contains(interceptor)) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Api build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            // Logging is added unless the level is explicitly NONE; if no level was set, the
            // interceptor keeps its own default. Because it is added last, it runs after the
            // custom interceptors.
            if (logLevel != HttpLoggingInterceptor.Level.NONE) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                if (logLevel != null) {
                    loggingInterceptor.setLevel(logLevel);
                }
                builder.addInterceptor(loggingInterceptor);
            }
            // Retrofit requires a base URL, so setBaseUrl must be called before build or
            // Retrofit's build throws.
            api.apiService = retrofitBuilder
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build()
                    .create(ApiService.class);
            return api;
        }

        public Builder setAppCredentials(String appId, String appSecret) {
            api.appId = appId;
            api.appSecret = appSecret;
            return this;
        }

        public Builder setBaseUrl(@NonNull String baseUrl) {
            retrofitBuilder.baseUrl(baseUrl);
            // The stored copy ends with a slash because sign joins it directly to the path: a base
            // ending in "api" is stored ending in "api/".
            api.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            return this;
        }

        public Builder setLogLevel(HttpLoggingInterceptor.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
