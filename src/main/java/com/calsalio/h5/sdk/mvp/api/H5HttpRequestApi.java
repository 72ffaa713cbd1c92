/*
 * Builds cloud requests for pages and control screens on top of HeTHttpApi. post resolves a
 * relative path against the global host, merges access token, timestamp and optional signing into
 * the parameters, and turns a null or non-OK ApiResult into an ApiException. requestRelative and
 * requestAbsolute take the page's raw text arguments and parse its JSON data with toParams.
 * requestRelative then goes through post, while requestAbsolute sends the parameters unchanged to
 * a full URL. A JSON error becomes an error Observable before any request is built.
 */
package com.calsalio.h5.sdk.mvp.api;

import android.text.TextUtils;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeMap;

import rx.Observable;

/**
 * H5 页面和控制界面代发的云端请求：相对地址（接在云端主机后，带公共参数，可签名）、
 * 完整地址（原样请求，得到应答文字）和设备信息。io 线程请求，主线程回调。
 */
public class H5HttpRequestApi {

    /** {@link #post} 的 method：表单 POST */
    public static final int METHOD_POST = 0;
    /** {@link #post} 的 method：GET，参数放在查询串 */
    public static final int METHOD_GET = 1;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile H5HttpRequestApi instance;
    private final HeTHttpApi http = new HeTHttpApi();

    public static H5HttpRequestApi getInstance() {
        if (instance == null) {
            synchronized (H5HttpRequestApi.class) {
                if (instance == null) {
                    instance = new H5HttpRequestApi();
                }
            }
        }
        return instance;
    }

    /**
     * 请求云端相对地址 relUrl（如 "v1/device/data/get"）。
     *
     * @param method   {@link #METHOD_POST} 或 {@link #METHOD_GET}
     * @param needSign 1 时按请求方式签名
     * @return 应答；code 不为 0 时以 {@link ApiException} 结束
     */
    public Observable<ApiResult<Object>> post(String relUrl, TreeMap<String, String> params, int method, int needSign) {
        // A leading slash is added when missing, so "v1/x" becomes "/v1/x", and setPath and the
        // request both use that form.
        String path = relUrl.startsWith("/") ? relUrl : "/" + relUrl;
        boolean get = method == METHOD_GET;
        HetParamsMerge merge = new HetParamsMerge().addMap(params).setPath(path)
                .accessToken(true).timeStamp(true);
        // Without signing, only the access token and timestamp are added. GET uses signget and
        // POST uses sign.
        if (needSign == 1) {
            if (get) {
                merge.signget(true);
            } else {
                merge.sign(true);
            }
        }
        // The type token keeps the full generic type ApiResult<Object> for parsing, which a plain
        // class literal could not express.
        java.lang.reflect.Type type = new TypeToken<ApiResult<Object>>() {
        }.getType();
        Observable<ApiResult<Object>> request = get
                ? http.<ApiResult<Object>>get(AppGlobalHost.getHost(), path, merge.getParams(), type)
                : http.<ApiResult<Object>>post(AppGlobalHost.getHost(), path, merge.getParams(), type);
        return request.flatMap(result -> {
            // A null result becomes PARSE_ERROR, and a non-OK one becomes an ApiException with the
            // server's code and message, so subscribers see every failure on the error path.
            if (result == null) {
                return Observable.error(new ApiException(ApiException.PARSE_ERROR, "empty response"));
            }
            if (!result.isOk()) {
                return Observable.error(new ApiException(result.getCode(), result.getMsg()));
            }
            return Observable.just(result);
        });
    }

    /**
     * H5 页面的相对地址代理请求
     *
     * @param data     参数，JSON 对象文字（可空）
     * @param method   "GET" 或 "POST"（不分大小写，其余按 POST）
     * @param needSign "1" 时签名
     */
    public Observable<ApiResult<Object>> requestRelative(String relUrl, String data, String method, String needSign) {
        TreeMap<String, String> params;
        try {
            params = toParams(data);
        } catch (JSONException e) {
            return Observable.error(new ApiException(ApiException.PARSE_ERROR, e.getMessage(), e));
        }
        // The method match ignores case, and any other text, including null, means POST. needSign
        // must be exactly "1".
        return post(relUrl, params, "GET".equalsIgnoreCase(method) ? METHOD_GET : METHOD_POST,
                "1".equals(needSign) ? 1 : 0);
    }

    /**
     * H5 页面的完整地址代理请求，得到应答文字
     */
    public Observable<String> requestAbsolute(String absUrl, String data, String method) {
        TreeMap<String, String> params;
        try {
            params = toParams(data);
        } catch (JSONException e) {
            return Observable.error(new ApiException(ApiException.PARSE_ERROR, e.getMessage(), e));
        }
        if ("GET".equalsIgnoreCase(method)) {
            // The full URL is passed with an empty path and the page's parameters unchanged, with
            // no token, timestamp or signature added.
            return http.get(absUrl, "", params, String.class);
        }
        return http.post(absUrl, "", params, String.class);
    }

    /**
     * 设备信息
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        return Api.getInstance().getDeviceInfo(deviceId);
    }

    static TreeMap<String, String> toParams(String data) throws JSONException {
        TreeMap<String, String> params = new TreeMap<>();
        // Null or empty data gives an empty map rather than an error.
        if (TextUtils.isEmpty(data)) {
            return params;
        }
        JSONObject json = new JSONObject(data);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values become text through optString, and the TreeMap sorts the keys:
            // {"b":2,"a":"x"} gives {a=x, b=2}.
            params.put(key, json.optString(key));
        }
        return params;
    }
}
