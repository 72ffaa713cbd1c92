/*
 * Logs every call that passes through an OkHttp chain. A failed call is logged as an error with
 * its method and URL, and the IOException is then rethrown to the caller. A completed call is
 * logged with its method, URL, body text, status code and elapsed milliseconds.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.log.Logc;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把请求和应答写入日志
 */
public class HeTLoggerInterceptor implements Interceptor {

    private static final String TAG = "HeTHttp";
    private static final long MAX_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logc.error(TAG, request.method() + " " + request.url() + " failed: " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1_000_000L;
        // peekBody copies at most MAX_BODY bytes (64 KiB) into a separate body, so reading it here
        // leaves the returned response's own body unread for the caller.
        ResponseBody peek = response.peekBody(MAX_BODY);
        Logc.info(TAG, print(peek.string(), request) + " <- " + response.code() + " (" + ms + "ms)");
        return response;
    }

    /**
     * 一条请求与应答内容的日志文字
     */
    public static String print(String response, Request request) {
        return request.method() + " " + request.url() + "\n" + response;
    }
}
