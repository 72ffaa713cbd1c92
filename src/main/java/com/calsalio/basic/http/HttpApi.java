/*
 * Sends GET and POST requests built like HeTHttpApi's and returns the reply text, or the raw body
 * for a full URL, as Observables subscribed on the io scheduler. Every request goes through
 * client(), which adds the interceptor from setInterceptor to a copy of the shared OkHttp client.
 * The interceptor is static, so one setting covers all instances. A non-2xx status fails with
 * ServerException, and network errors arrive as the IOException from the call.
 */
package com.calsalio.basic.http;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 按地址发请求并取得应答文字或应答体（在 io 线程执行，回调线程由调用方决定）。
 * {@link #setInterceptor(Interceptor)} 设置的拦截器作用于本类发出的全部请求。
 */
public class HttpApi {

    /**
     * Read at the start of each request, so a change applies only to requests started afterwards.
     */
    private static Interceptor interceptor;

    public static void setInterceptor(Interceptor i) {
        interceptor = i;
    }

    private static OkHttpClient client() {
        OkHttpClient client = OkHttpManager.getClient();
        // newBuilder makes a separate client that shares the original's connection pool and
        // dispatcher. The added interceptor runs after the shared client's own application
        // interceptors.
        return interceptor == null ? client : client.newBuilder().addInterceptor(interceptor).build();
    }

    /**
     * GET，参数放在查询串，得到应答文字
     */
    public Observable<String> doGet(String host, String path, Map<String, String> params) {
        return Observable.fromCallable(() -> {
            HttpUrl.Builder url = HeTHttpApi.url(host, path).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // A null value adds a bare key, as in HeTHttpApi.
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return text(new Request.Builder().url(url.build()).get().build());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * POST 表单，得到应答文字
     */
    public Observable<String> doPost(String host, String path, Map<String, String> params) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            return text(new Request.Builder().url(HeTHttpApi.url(host, path)).post(form.build()).build());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * GET 一个完整地址，得到应答体（如下载图片、文件）；调用方读完后关闭
     */
    public Observable<ResponseBody> doGetUrl(String url) {
        return Observable.fromCallable(() -> {
            // On success the response is not closed here; the returned body holds the connection
            // until the subscriber closes it.
            Response response = client().newCall(new Request.Builder().url(url).get().build()).execute();
            if (!response.isSuccessful()) {
                // The response is closed before throwing because no caller ever receives it; its
                // code and message can still be read after close.
                response.close();
                throw new ServerException(response.code(), response.message());
            }
            return response.body();
        }).subscribeOn(Schedulers.io());
    }

    private static String text(Request request) throws java.io.IOException {
        try (Response response = client().newCall(request).execute()) {
            // The status is checked before the body is read, so an error body is never read; the
            // try-with-resources still closes the response.
            if (!response.isSuccessful()) {
                throw new ServerException(response.code(), response.message());
            }
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }
}
