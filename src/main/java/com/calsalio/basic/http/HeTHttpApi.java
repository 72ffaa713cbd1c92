/*
 * Builds a URL from host and path, runs a blocking OkHttp call on the shared client inside
 * Observable.fromCallable, and parses the reply text with GsonUtil's Gson into the given type. A
 * String type returns the text unchanged. The request is sent only when the Observable is
 * subscribed, and each subscription sends a new one. Failures reach onError as ServerException for
 * a non-2xx status, IOException from the call, or a Gson exception from parsing.
 */
package com.calsalio.basic.http;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * 不用 Retrofit 接口而直接按地址请求：GET 时参数放在查询串，POST 时为表单；
 * 应答 JSON 按给定类型（如 {@code new TypeToken<ApiResult<X>>(){}.getType()}）解析。
 * 在 io 线程请求、主线程回调；HTTP 错误状态以 {@link ServerException} 结束。
 */
public class HeTHttpApi {

    public <T> Observable<T> get(String host, String path, Map<String, String> params, Type type) {
        return Observable.fromCallable(() -> {
            HttpUrl.Builder url = url(host, path).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // addQueryParameter percent-encodes both key and value; a null value adds the
                    // bare key with no "=".
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return HeTHttpApi.<T>execute(new Request.Builder().url(url.build()).get().build(), type);
        }).compose(RxSchedulers.<T>io_main());
    }

    public <T> Observable<T> post(String host, String path, Map<String, String> params, Type type) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // FormBody does not accept a null value, so a null becomes an empty field.
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            return HeTHttpApi.<T>execute(new Request.Builder().url(url(host, path)).post(form.build()).build(), type);
        }).compose(RxSchedulers.<T>io_main());
    }

    /**
     * host 与 path 连成地址
     */
    static HttpUrl url(String host, String path) {
        // Leaves exactly one slash between the parts: host "h/" with path "a" gives "h/a", and
        // host "h" with path "/a" also gives "h/a". A null or empty path leaves the host
        // unchanged.
        String h = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        String p = path == null ? "" : (path.startsWith("/") || path.isEmpty() ? path : "/" + path);
        // HttpUrl.parse returns null for text it cannot read, such as a host without an http or
        // https scheme, and that becomes an IllegalArgumentException here.
        HttpUrl url = HttpUrl.parse(h + p);
        if (url == null) {
            throw new IllegalArgumentException("bad url: " + h + p);
        }
        return url;
    }

    @SuppressWarnings("unchecked")
    static <T> T execute(Request request, Type type) throws IOException {
        // try-with-resources closes the response on every path out of this block, including both
        // throws.
        try (Response response = OkHttpManager.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status check, so an error reply is fully consumed, but
            // its text is not put into the exception.
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new ServerException(response.code(), response.message());
            }
            if (type == String.class) {
                return (T) text;
            }
            // Gson returns null for empty text, so an empty 2xx body yields a null item.
            return GsonUtil.getInstance().getGson().fromJson(text, type);
        }
    }
}
