/*
 * Fetches latest-package info from the cloud as an Observable. get builds the URL from the global
 * host, the HTTP version and the API name, adds the merged query parameters, runs a blocking
 * OkHttp GET and parses the JSON body into ApiResult. Because the work sits inside fromCallable,
 * nothing is sent until subscription, and it then runs on the io scheduler.
 */
package com.calsalio.h5.sdk.down.api;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 云端的 H5 页面包信息：某产品的控制页面包、公共页面库包。在 io 线程请求，回调线程不切换。
 */
public class H5HttpApi {

    /** 产品控制页面包的最新版本 */
    public static final String DEVICE_ZIP = "h5/device/getLatest";
    /** 公共页面库包的最新版本 */
    public static final String COMMON_ZIP = "h5/common/getLatest";

    /**
     * 产品的控制页面包
     *
     * @param productId 产品号
     * @param appSign   应用签名
     * @param type      包类型（"0" 正式包）
     */
    public static Observable<ApiResult<JsDeviceVersionBean>> getDeviceZix(String productId, String appSign, String type) {
        return get(DEVICE_ZIP, new HetParamsMerge().add("productId", productId).add("appSign", appSign).add("type", type));
    }

    /**
     * 公共页面库包
     */
    public static Observable<ApiResult<JsDeviceVersionBean>> getCommonZix(String packageName) {
        return get(COMMON_ZIP, new HetParamsMerge().add("packageName", packageName));
    }

    private static Observable<ApiResult<JsDeviceVersionBean>> get(String api, HetParamsMerge merge) {
        // Built once per call, outside the callable, and also used as the path given to setPath.
        final String path = "/" + AppNetDelegate.getHttpVersion() + "/" + api;
        return Observable.fromCallable(() -> {
            // The host is read at subscription time, so a host change made after get() returns
            // still takes effect.
            String host = AppGlobalHost.getHost();
            // A trailing slash on the host is dropped because path already starts with one, so the
            // two join with a single slash.
            HttpUrl base = HttpUrl.parse((host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + path);
            if (base == null) {
                throw new IllegalArgumentException("bad url: " + host + path);
            }
            HttpUrl.Builder url = base.newBuilder();
            // Parameters are merged after setPath, with signget, accessToken and timeStamp turned
            // on. Each one is then added as a URL-encoded query parameter.
            for (Map.Entry<String, String> e : merge.setPath(path).signget(true).accessToken(true).timeStamp(true)
                    .getParams().entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            try (Response response = OkHttpManager.getClient().newCall(new Request.Builder().url(url.build()).get().build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes a ServerException carrying the status code and
                    // message, which reaches the subscriber's error path.
                    throw new ServerException(response.code(), response.message());
                }
                // The whole body is read as text. An empty body makes Gson return null, which
                // callers must check for.
                ApiResult<JsDeviceVersionBean> result = GsonUtil.getInstance().getGson().fromJson(response.body().string(),
                        new TypeToken<ApiResult<JsDeviceVersionBean>>() {
                        }.getType());
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
