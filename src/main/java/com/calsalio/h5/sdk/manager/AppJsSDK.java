/*
 * Sends calls from native code into the page through JsBridgeImpl, and runs network requests on
 * the page's behalf. Each proxy method subscribes to a request and answers with
 * httpResponseSuccess or httpResponseError plus the callback id the page supplied. Failures are
 * reduced by errorJson to a small JSON object with code and msg, and toJsValue defines how each
 * argument is written as JavaScript source.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.library.hfive.js.JsBridgeImpl;
import com.calsalio.log.Logc;

import org.json.JSONException;

/**
 * 原生调用 H5 页面：在界面线程执行 {@code webInterface.方法(参数...)}（文字参数写成 JS 字符串）；
 * 以及替页面代发网络请求，结果以 httpResponseSuccess / httpResponseError 交回页面。
 */
public class AppJsSDK {

    /** 页面提供给原生调用的对象 */
    public static final String JS_TARGET = "webInterface";

    private final String tag = HetH5SdkBaseManager.LOG_TAG_PREFIX + "AppJsSDK";
    private final JsBridgeImpl jsBridge = new JsBridgeImpl();

    public AppJsSDK(Activity activity, Object webView) {
        jsBridge.setActivityAndWebview(activity, webView);
        // Registers toJsValue as the conversion jsBridge uses for call arguments.
        jsBridge.setOnArgsCallback(AppJsSDK::toJsValue);
    }

    /**
     * 调页面的 webInterface.methodName(args...)
     */
    public void invoke(String methodName, Object... args) {
        jsBridge.invoke(JS_TARGET, methodName, args);
    }

    /**
     * 相对云端主机的地址代理请求；needSign 为 "1" 时签名
     */
    public void relProxyHttp(String url, String data, String type, final String sucessCallbackId,
                             final String failedCallbackId, String needSign) {
        // The ApiResult is serialized back to JSON with Gson for the page. Any error, including a
        // non-zero server code, goes through errorJson.
        H5HttpRequestApi.getInstance().requestRelative(url, data, type, needSign).subscribe(
                result -> invoke("httpResponseSuccess", GsonUtil.getInstance().toJson(result), sucessCallbackId),
                throwable -> invoke("httpResponseError", errorJson(throwable), failedCallbackId));
    }

    /**
     * 完整地址的代理请求，应答文字原样交回
     */
    public void absProxyHttp(String url, String data, String type, final String sucessCallbackId,
                             final String failedCallbackId) {
        H5HttpRequestApi.getInstance().requestAbsolute(url, data, type).subscribe(result -> {
            // An empty or null answer is treated as an error. Its data argument is null, which
            // toJsValue writes as null.
            if (!TextUtils.isEmpty(result)) {
                invoke("httpResponseSuccess", result, sucessCallbackId);
            } else {
                invoke("httpResponseError", null, failedCallbackId);
            }
        }, throwable -> invoke("httpResponseError", errorJson(throwable), failedCallbackId));
    }

    /**
     * 向 host + path 发带公共参数和签名的 POST，参数为 JSON 对象文字
     */
    public void proxyHttpWithHet(String host, String path, String paramJson, final String sucessCallbackId,
                                 final String failedCallbackId) {
        // Uses sign, the same variant H5HttpRequestApi picks for POST. setPath supplies the path
        // used for signing.
        HetParamsMerge merge = new HetParamsMerge().setPath(path).sign(true).accessToken(true).timeStamp(true);
        try {
            if (!TextUtils.isEmpty(paramJson)) {
                org.json.JSONObject json = new org.json.JSONObject(paramJson);
                java.util.Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns every value into text, so the number 5 becomes "5" and a
                    // nested object becomes its JSON text.
                    merge.add(key, json.optString(key));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is answered as an error at once, and no request is sent.
            invoke("httpResponseError", errorJson(e), failedCallbackId);
            return;
        }
        new HeTHttpApi().<String>post(host, path, merge.getParams(), String.class).subscribe(
                result -> invoke("httpResponseSuccess", result, sucessCallbackId),
                throwable -> invoke("httpResponseError", errorJson(throwable), failedCallbackId));
    }

    private String errorJson(Throwable throwable) {
        Logc.warn(tag, String.valueOf(throwable));
        // ApiException.from maps any throwable to a code and a message, which become the code and
        // msg keys of the reply.
        ApiException e = ApiException.from(throwable);
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("code", e.getCode());
            json.put("msg", e.getMessage());
        } catch (JSONException ignored) {
            // 键和值都是普通值，不会出错
        }
        return json.toString();
    }

    /**
     * 参数写成 JS 值：null、数字和布尔原样，其余写成单引号字符串（非字母数字写成 \\uXXXX）
     */
    static Object toJsValue(Object arg) {
        if (arg == null || arg instanceof Number || arg instanceof Boolean) {
            // null, numbers and booleans are written as bare source: null gives null, 5 gives 5,
            // and true gives true.
            return String.valueOf(arg);
        }
        String value = String.valueOf(arg);
        StringBuilder out = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only ASCII letters and digits pass through unchanged. Every other char is escaped,
            // including quotes and backslashes, so the text cannot break out of the single-quoted
            // literal.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.append('\'').toString();
    }
}
