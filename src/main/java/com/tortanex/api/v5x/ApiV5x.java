/*
 * Client for a signed device HTTP API. Builder collects app id, secret, token, base URL, log level
 * and extra interceptors; build creates the instance and wires an ApiService through the inner
 * RetrofitFactory. Each request method starts from buildCommonParams, adds its own keys, and
 * returns an Observable that subscribes on the IO scheduler and delivers on the Android main
 * thread. Before a request goes out, the signing interceptor sorts the query, hashes method, URL
 * and appSecret with MD5, and appends the result as a sign parameter.
 */
package com.tortanex.api.v5x;

import android.util.Log;

import androidx.annotation.NonNull;

import com.tortanex.api.v5x.response.BaseRsp;
import com.tortanex.api.v5x.response.BindRsp;
import com.tortanex.api.v5x.response.GetBindRsp;
import com.tortanex.api.v5x.response.GetDataRsp;
import com.tortanex.api.v5x.response.GetDeviceInfoRsp;
import com.tortanex.api.v5x.response.GetPhysicalModelRsp;
import com.tortanex.api.v5x.response.SetConfigRsp;
import com.tortanex.api.v5x.response.UnbindRsp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiV5x {

    private static final String TAG = ApiV5x.class.getSimpleName();
    public static final String BASE_URL = "https://api.vendor.example/v5x/app/api/";
    public static final String TEST_BASE_URL = "https://itest.vendor.example/v5x/app/api/";
    private final String appId;
    /**
     * appSecret is never put into a request parameter; it is only mixed into the signature input.
     */
    private final String appSecret;
    /**
     * Assigned by initRetrofit during Builder.build; every request method dereferences it.
     */
    private ApiService apiService;
    /**
     * Read each time buildCommonParams runs, so setAccessToken affects only requests built after
     * the call.
     */
    private String accessToken;
    /**
     * Means "leave this optional integer out"; a real value of -1 therefore cannot be sent.
     */
    private static final int INVALID_VALUE = -1;

    private void putIfNotNull(Map<String, Object> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Values are sent as decimal strings, e.g. pageRows 20 becomes "20"; a value equal to
     * invalidValue leaves the key out entirely.
     */
    private void putIfNotInvalid(Map<String, Object> params, String key, int value, int invalidValue) {
        if (value != invalidValue) {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * 上传文件的类型
     */
    public enum UploadFileType {
        // BLE 数据日志
        BLE_DATA(1),
        // 图片
        PICTURE(2),
        // 崩溃日志
        CRASH_LOG(3),
        // 业务日志
        BUSINESS_LOG(4),
        // 房间二 维码
        ROOM_QR_CODE(5);
        public final int code;

        UploadFileType(int code) {
            this.code = code;
        }
    }

    /**
     * A fresh map per call; appType is always the string "1" and timestamp is taken now in
     * milliseconds, so two otherwise identical requests made a millisecond apart get different
     * signatures.
     */
    private Map<String, Object> buildCommonParams() {
        Map<String, Object> result = new HashMap<>();
        result.put("accessToken", accessToken);
        result.put("appId", appId);
        result.put("appType", String.valueOf(1));
        result.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return result;
    }

    /**
     * Returns the lower-case hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters, or null when MD5 is unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(string.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bs) {
                int i = b & 0xff;
                // OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps a zero-padded
                // pair: byte 0x0A gives 0x10A, "10a", then "0a".
                String s = Integer.toHexString(i | 0x100);
                s = s.substring(1, 3);
                stringBuilder.append(s);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static RequestBody createRequestBody(UploadFileType fileType, File file) {
        RequestBody body;
        switch (fileType) {
            case ROOM_QR_CODE:
            case PICTURE: {
                body = RequestBody.create(MediaType.parse("image/*"), file);
            }
            break;
            case BLE_DATA:
            case CRASH_LOG:
            case BUSINESS_LOG:
            default: {
                body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file);
            }
            break;
        }
        return body;
    }

    /**
     * @param baseUrl               base url of the api, BASE_URL is used when null
     * @param logLevel              level of the http logging interceptor
     * @param customizeInterceptors additional interceptors for the http client
     */
    private void initRetrofit(String baseUrl, HttpLoggingInterceptor.Level logLevel,
                              List<Interceptor> customizeInterceptors) {
        // A new factory per client, so its interceptor list and signer belong to this instance
        // only.
        RetrofitFactory factory = new RetrofitFactory();
        // A null or empty list just means no extra interceptors; repeats are dropped by the
        // factory's contains check.
        if (customizeInterceptors != null && customizeInterceptors.size() > 0) {
            for (Interceptor interceptor : customizeInterceptors) {
                factory.addInterceptor(interceptor);
            }
        }
        // A null baseUrl falls back to BASE_URL inside build.
        apiService = factory.setLogLevel(logLevel).build(baseUrl).create(ApiService.class);
    }

    /**
     * An inner, non-static class so the signing interceptor can read the enclosing instance's
     * appSecret.
     */
    private class RetrofitFactory {
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
        List<Interceptor> interceptors = new ArrayList<>();
        // Sorts the query parameters and adds the "sign" parameter to every request.
        private final Interceptor signInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request0 = chain.request();
                Response response;
                String method = request0.method();

                // Sorting by name then value makes the signed string independent of the HashMap
                // order the parameters were added in.
                HttpUrl.Builder originalBuilder = HttpUtils.toSortedBuilder(request0.url());
                HttpUrl url = originalBuilder.build();
                URI u = url.uri();
                String libPath = u.getScheme() + "://" +
                        u.getHost() + (u.getPort() != -1 ? ":" + u.getPort() : "") +
                        u.getPath() + u.getQuery();

                String sig = ApiV5x.sign(method, libPath, appSecret);
                // sign is added after the hash is taken, so it is not part of its own input, and
                // it ends up after the sorted parameters.
                originalBuilder.addQueryParameter("sign", sig);

                Request.Builder authorizedRequestBuilder = request0.newBuilder()
                        .url(originalBuilder.build());


                Request request = authorizedRequestBuilder.build();
                response = chain.proceed(request);

                Log.d(TAG, "****" + response.toString());
                return response;
            }
        };

        /**
         * Logs request, response and, where possible, the body text. The whole body is buffered
         * and only a clone is read, so the response source still holds every byte for Retrofit's
         * converter.
         */
        private final Interceptor loggingInterceptor = chain -> {
            Request request = chain.request();

            Response response = chain.proceed(request);

            String responseBodyString = null;
            if (response.body() != null) {
                // Bodies of unknown length (-1) or length 0 are not read, and the logged body
                // stays null.
                if (response.body().contentLength() > 0) {
                    String contentEncoding = response.headers().get("Content-Encoding");
                    // Only an absent, identity or gzip encoding is turned into text; any other
                    // encoding leaves the logged body null.
                    boolean ungzip = contentEncoding == null || contentEncoding.equalsIgnoreCase("identity")
                            || contentEncoding.equalsIgnoreCase("gzip");
                    if (ungzip) {
                        BufferedSource source = response.body().source();
                        source.request(Long.MAX_VALUE); // Buffer the entire body.
                        Buffer buffer = source.getBuffer();

                        Buffer clone;
                        if ("gzip".equalsIgnoreCase(contentEncoding)) {
                            buffer.size();
                            // Inflates a clone, so the compressed bytes stay in the response
                            // source; buffer then points at the inflated copy, which is used only
                            // for logging.
                            try (GzipSource gzippedResponseBody = new GzipSource(buffer.clone())) {
                                buffer = new Buffer();
                                buffer.writeAll(gzippedResponseBody);
                            }
                        }

                        // Uses the charset named in Content-Type if there is one, else UTF-8.
                        Charset charset = StandardCharsets.UTF_8;
                        MediaType contentType = response.body().contentType();
                        if (contentType != null)
                            charset = contentType.charset(charset);
                        if (charset == null) // no such charset can be found.
                            charset = StandardCharsets.UTF_8;
                        clone = buffer.clone();
                        responseBodyString = clone.readString(charset);
                    }
                }
            }
            Log.d(TAG, request.toString() + ", " + response.toString() + ", Response body{" + responseBodyString + "}");

            return response;

        };

        public RetrofitFactory() {
        }

        /**
         * Repeats are judged by equals, so adding the same interceptor object twice registers it
         * once.
         */
        public RetrofitFactory addInterceptor(final Interceptor interceptor) {
            if (!interceptors.contains(interceptor))
                interceptors.add(interceptor);
            return this;
        }

        public Retrofit build() {
            return build(BASE_URL);
        }

        public Retrofit build(String baseUrl) {

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            /* used to callback okhttp response as RxJava type */
            retrofitBuilder.addCallAdapterFactory(RxJava3CallAdapterFactory.create());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            if (baseUrl == null) baseUrl = BASE_URL;
            retrofitBuilder.baseUrl(baseUrl);

            OkHttpClient.Builder okbuilder = new OkHttpClient.Builder();
            // Order matters: caller interceptors run first, so their query changes get signed; the
            // loggers come after signing and see the URL with sign already added.
            for (Interceptor interceptor: interceptors) {
                okbuilder.addInterceptor(interceptor);
            }
            okbuilder.addInterceptor(signInterceptor);

            // At Level.NONE neither logger is installed, so response bodies are never buffered for
            // logging.
            if (logLevel != HttpLoggingInterceptor.Level.NONE) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(logLevel);
                okbuilder.addInterceptor(logging);
                okbuilder.addInterceptor(loggingInterceptor);
            }

            OkHttpClient okClient = okbuilder.build();
            retrofitBuilder.client(okClient);

            Retrofit retrofit = retrofitBuilder.build();

            return retrofit;
        }

        public RetrofitFactory setLogLevel(HttpLoggingInterceptor.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    // MD5 of method + url + "&" + appSecret
    public static String sign(String httpMethod, String url, String appSecret) {
        // The method comes first with no separator, then the URL, then "&" and the secret, e.g.
        // "POST" + url + "&" + appSecret.
        String signatureSource = httpMethod + url + "&" + appSecret;
        String signature = ApiV5x.md5(signatureSource);
        Log.d(TAG, "Signature=" + signature + ", string=" + httpMethod + url);
        return signature;
    }


    // 绑定设备
    public Observable<BindRsp> bindDevice(int productId, String physicalAddr, String devId) {
        // Only converts the id to its decimal string; both overloads send productId as text.
        return bindDevice(String.valueOf(productId), physicalAddr, devId);
    }

    // 绑定设备
    public Observable<BindRsp> bindDevice(@NonNull String productId, String physicalAddr, String devId) {
        Map<String, Object> params = buildCommonParams();
        params.put("productId", productId);
        putIfNotNull(params, "physicalAddr", physicalAddr);
        putIfNotNull(params, "devId", devId);
        return apiService.bindDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 获取设备绑定列表
    public Observable<GetBindRsp> getBindList() {
        // Sends just the common parameters, since every -1 is dropped and roomId, pageRows and
        // pageIndex are left out.
        return getBindList(INVALID_VALUE, INVALID_VALUE, INVALID_VALUE);
    }

    // 获取设备绑定列表
    public Observable<GetBindRsp> getBindList(int roomId, int pageRows, int pageIndex) {
        Map<String, Object> params = buildCommonParams();
        putIfNotInvalid(params, "roomId", roomId, INVALID_VALUE);
        putIfNotInvalid(params, "pageRows", pageRows, INVALID_VALUE);
        putIfNotInvalid(params, "pageIndex", pageIndex, INVALID_VALUE);
        return apiService.getBindList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 获取设备数据
    public Observable<GetDataRsp> getData(@NonNull String deviceId) {
        Map<String, Object> params = buildCommonParams();
        params.put("deviceId", deviceId);
        return apiService.getData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 获取设备运行信息
    public Observable<GetDeviceInfoRsp> getDeviceInfo(@NonNull String deviceId) {
        Map<String, Object> params = buildCommonParams();
        params.put("deviceId", deviceId);
        return apiService.getDeviceInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 获取设备物理模型
    public Observable<GetPhysicalModelRsp> getPhysicalModel(int productId) {
        return getPhysicalModel(String.valueOf(productId));
    }

    // 获取设备物理模型
    public Observable<GetPhysicalModelRsp> getPhysicalModel(@NonNull String productId) {
        Map<String, Object> params = buildCommonParams();
        params.put("productId", productId);
        return apiService.getPhysicalModel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    // 下发指令
    public Observable<SetConfigRsp> setConfig(String deviceId, @NonNull String jsonString) {
        Map<String, Object> params = buildCommonParams();
        params.put("deviceId", deviceId);
        params.put("json", jsonString);
        return apiService.setConfig(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //  解除设备绑定
    public Observable<UnbindRsp> unbindDevice(@NonNull String deviceId) {
        Map<String, Object> params = buildCommonParams();
        params.put("deviceId", deviceId);
        return apiService.unbindDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 上传文件
    public Observable<BaseRsp<Object>> uploadFile(UploadFileType fileType, String filePath) {
        Map<String, Object> params = buildCommonParams();
        // fileType goes in as the enum's numeric code, e.g. CRASH_LOG sends 3.
        params.put("fileType", fileType.code);
        File file = new File(filePath);

        // The part is named "file" and carries the file's base name; OkHttp reads the file only
        // when the request body is written, after subscription.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                createRequestBody(fileType, file));
        return apiService.uploadLog(params, filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Private, so instances come only from Builder.build, which also sets apiService before
     * returning.
     */
    private ApiV5x(String appId, String appSecret, String accessToken) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.accessToken = accessToken;
    }

    public static class Builder {
        private String appId, appSecret;
        private String accessToken;

        private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
        /**
         * Stays null until addInterceptor is first called; initRetrofit treats null as no extras.
         */
        private List<Interceptor> interceptors;

        // If baseUrl is null, will be v5x api
        private String baseUrl;

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptors == null)
                interceptors = new ArrayList<>();

            // This list keeps repeats; they are dropped later when copied into RetrofitFactory.
            interceptors.add(interceptor);
            return this;
        }

        public ApiV5x build() {
            // Each build makes a new instance with its own OkHttp client and Retrofit objects;
            // fields never set reach it as null.
            ApiV5x instance = new ApiV5x(appId, appSecret, accessToken);
            instance.initRetrofit(baseUrl, logLevel, interceptors);
            return instance;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setAppIdAndSecret(String id, String secret) {
            this.appId = id;
            this.appSecret = secret;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setLogLevel(HttpLoggingInterceptor.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
