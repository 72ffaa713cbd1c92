/*
 * Declares callback-style HTTP requests on top of IHttpApi. Each method here returns void and
 * hands its outcome to an IHttpCallback instead of returning a value. The variants differ in what
 * the caller supplies: a tag, a host and port with a timeout in milliseconds, a URL, a method
 * name, or a JSON parameter string.
 */
package com.calsalio.module.api.callback;

public interface IHeTHttpApi extends IHttpApi {
    void requestWithCallback(IHttpCallback callback);

    void requestWithTag(Object tag, IHttpCallback callback);

    void requestWithPort(String host, int port, String url, int timeoutMs,
                         IHttpCallback callback);

    void requestUrl(String url, IHttpCallback callback);

    void requestUrlWithParam(String url, String jsonParams, IHttpCallback callback);

    void requestUrlWithParams(String method, String url, String jsonParams,
                              IHttpCallback callback);

    void requestAll(IHttpCallback callback);

    void postUrl(String text, IHttpCallback callback);

    void postUrlWithParams(String method, String url, String jsonParams,
                           IHttpCallback callback);

    void bind(int appId, String token, int code, int width, int height, int i,
              String jsonStr, IHttpCallback callback);

    void bind(int appId, String token, String jsonStr, IHttpCallback callback);

    void bind(String method, int type, IHttpCallback callback);
}
