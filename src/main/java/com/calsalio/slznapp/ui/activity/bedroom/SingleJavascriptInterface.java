/*
 * Bridges a WebView page and the native app: each method marked @JavascriptInterface can be called
 * from page script. Calls that touch views or the activity are moved onto the UI thread with
 * runOnUiThread. HTTP proxy calls run a request through H5HttpRequestApi and report back by
 * calling the page functions httpResponseSuccess or httpResponseError. They pass the response JSON
 * and the callback id the page supplied. All script calls into the page go through callJsFunction
 * or callJsFunctionSingle, which escape each argument with toJsStringContent before building a
 * javascript: URL.
 */
package com.calsalio.slznapp.ui.activity.bedroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CommonToast;

import rx.functions.Action1;

public class SingleJavascriptInterface {
    private final String logTag = SingleJavascriptInterface.class.getSimpleName();

    private Activity activity;
    private WebView webView;

    public SingleJavascriptInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
    @JavascriptInterface
    public void tips(final String tips) {
        if (null == activity || TextUtils.isEmpty(tips)) {
            return;
        }
        // Bridge methods are invoked off the UI thread, so the toast is posted to it; null
        // activity or empty text is silently ignored.
        activity.runOnUiThread(() -> showToast(tips));
    }

    /**
     * 弹出toast
     */
    private void showToast(String msg) {
        CommonToast.showTips(activity, msg);
    }
    @JavascriptInterface
    public void hideLoading() {
        // Posts a "hideLoading" event through RxManage with an empty payload, for whichever
        // subscriber listens on that key.
        RxManage.getInstance().post("hideLoading", "");
    }

    @JavascriptInterface
    public void getNativeLoginState() {
        // The answer is sent back by calling the page's getLoginState with "1" when logged in and
        // "0" otherwise.
        if (TokenManager.getInstance().isLogin()) {
            callJsFunctionSingle("getLoginState", "1");
        } else {
            callJsFunctionSingle("getLoginState", "0");
        }
    }
    @JavascriptInterface
    public void onFinish(){
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void callPhone(final String phone) {
        // From Android M on, CALL_PHONE is requested at runtime and the dialer opens only if it is
        // granted; older versions dial directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    onPermissionResult(aBoolean);
                }

                public void onPermissionResult(Boolean aBoolean) {
                    if (aBoolean) {
                        dial(phone);
                    }
                }
            });
        } else {
            dial(phone);
        }
    }

    private void dial(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + phone));
        activity.startActivity(intent);
    }
    @JavascriptInterface
    public void relProxyHttp(String relUrl, String data, String method, final String sucessCallbackId, final String errorCallbackId, String needSign, String needAccessToken) {
        Logc.log(logTag, "relProxyHttp.url:" + relUrl + " data" + data + " type:" + method + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign + " needAccessToken" + needAccessToken);
        // When the page asks for an access token and the user is not logged in, the login screen
        // opens and neither callback is called.
        if ("1".equals(needAccessToken)) {
            if (!TokenManager.getInstance().isLogin()) {
                HetLoginActivity.start(activity, null);
                return;
            }
        }
        // Without a network connection only a toast is shown; the page receives no error callback.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            CommonToast.showToast(activity, activity.getString(R.string.network_error));
            return;
        }

        H5HttpRequestApi
                .getInstance()
                .requestRelative(relUrl, data, method, needSign)
                .subscribe((apiResult) -> onRelHttpSuccess(sucessCallbackId, apiResult)
                        , (throwable) -> onRelHttpError(errorCallbackId, throwable)
                );

    }

    /**
     * The whole ApiResult is serialized with Gson and sent to the success callback, so the page
     * gets the full result object, not just its data.
     */
    private void onRelHttpSuccess(final String sucessCallbackId, ApiResult apiResult) {
        String result = GsonUtil.getInstance().toJson(apiResult);
        callJsFunction("httpResponseSuccess", result, sucessCallbackId);
    }

    private void onRelHttpError(final String errorCallbackId, Throwable e) {
        // Only an ApiException is serialized and passed to the page; any other error reaches the
        // error callback with null data, which arrives as the text "null".
        if (e instanceof ApiException) {
            String result = GsonUtil.getInstance().toJson(e);
            Logc.e("h5 from http get message" , e.getMessage());
            callJsFunction("httpResponseError", result, errorCallbackId);
        } else {
            callJsFunction("httpResponseError", null, errorCallbackId);
        }
    }

    @JavascriptInterface
    public void absProxyHttp(String absUrl, String data, String method, final String sucessCallbackId, final String errorCallbackId) {
        Logc.log(logTag, "absProxyHttp.url:" + absUrl + " data" + data + " type:" + method + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            CommonToast.showToast(activity, activity.getString(R.string.network_error));
            return;
        }
        H5HttpRequestApi
                .getInstance()
                .requestAbsolute(absUrl, data, method)
                .subscribe((result) -> onAbsHttpResult(sucessCallbackId, errorCallbackId, result)
                        , (throwable) -> onAbsHttpError(errorCallbackId, throwable)
                );

    }

    private void onAbsHttpResult(final String sucessCallbackId, final String errorCallbackId,
                                 String result) {
        // An empty or null body is reported as an error with null data, so the success callback
        // only ever receives a non-empty string.
        if (!TextUtils.isEmpty(result)) {
            callJsFunction("httpResponseSuccess", result, sucessCallbackId);
        } else {
            callJsFunction("httpResponseError", null, errorCallbackId);
        }
    }

    private void onAbsHttpError(final String errorCallbackId, Throwable e) {
        if (e instanceof ApiException) {
            String result = GsonUtil.getInstance().toJson(e);
            Logc.e("h5 from http get message" , e.getMessage());
            callJsFunction("httpResponseError", result, errorCallbackId);
        } else {
            callJsFunction("httpResponseError", null, errorCallbackId);
        }
    }

    /**
     * Checks the name and the activity and WebView references, then posts the actual loadUrl to
     * the UI thread, since WebView calls must run there.
     */
    private synchronized void callJsFunction(final String methodName, final String data, final String callBackId) {
        if (TextUtils.isEmpty(methodName)) {
            Logc.e(logTag, "methodName is null");
            return;
        }
        if (null == activity || null == webView) {
            return;
        }
        activity.runOnUiThread(() -> loadJsFunction(methodName, data, callBackId));
    }

    private void loadJsFunction(final String methodName, final String data, final String callBackId) {
        StringBuilder sb = new StringBuilder();
        // Builds a call such as javascript:httpResponseSuccess('<escaped data>','<escaped id>'),
        // with both arguments as single-quoted string literals.
        sb.append("javascript:").append(methodName).append("('").append(toJsStringContent(data)).append("','").append(toJsStringContent(callBackId)).append("')");
        webView.loadUrl(sb.toString());
    }

    private static String toJsStringContent(String value) {
        // String.valueOf turns a null value into the four characters "null", so a null argument is
        // received by the page as that string.
        String text = String.valueOf(value);
        // Escapes the text so it stays inside a single-quoted script string, for example a'b
        // becomes a\'b and a newline becomes \n.
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '"':
                    out.append("\\\"");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
        return out.toString();
    }

    private synchronized void callJsFunctionSingle(final String methodName, final String data) {
        if (TextUtils.isEmpty(methodName)) {
            Logc.e(logTag, "methodName is null");
            return;
        }
        if (null == activity || null == webView) {
            return;
        }
        activity.runOnUiThread(() -> loadJsFunctionSingle(methodName, data));

    }

    private void loadJsFunctionSingle(final String methodName, final String data) {
        StringBuilder sb = new StringBuilder();
        // Same as loadJsFunction but with a single argument, for example getLoginState('1').
        sb.append("javascript:").append(methodName).append("('").append(toJsStringContent(data)).append("')");
        webView.loadUrl(sb.toString());
    }
}
