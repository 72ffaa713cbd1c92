/*
 * Exposes native Android functions to a JavaScript page shown in a WebView and pushes native
 * results and events back into that page. Page calls arrive through the @JavascriptInterface
 * methods. These either forward UI requests to an IH5BridgeInterface on the activity's UI thread,
 * query Bluetooth data through an IGetBleDataInterface, start HTTP requests, or read and write
 * key-value storage. Replies travel back through sendResponse, callJs and callJsWithData, which
 * all end in AppJsSDK.invoke with a method name and, where given, the callback id the page passed
 * in. The activity, WebView, device bean and optional interfaces are shared state set by the
 * constructor or setters, and must be in place before the page calls in.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.h5.sdk.bean.SaveImageBean;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IGetBleDataInterfaceV5x;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterfaceEx;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.manager.AppJsSDK;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.h5.sdk.utils.CommonUtil;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class H5NativeBridge {
    /**
     * Built from the shared prefix plus the runtime simple class name, so a subclass logs under
     * its own name.
     */
    private final String TAG = HetH5SdkBaseManager.LOG_TAG_PREFIX + getClass().getSimpleName();
    /**
     * Prefix put in front of every key the page stores in the default SharedPreferences when the
     * activity does not implement IH5BridgeInterfaceEx; for example, the key "theme" is stored as
     * "h5.pref.key_theme".
     */
    public static final String PREF_KEY_PREFIX = "h5.pref.key_";
    /**
     * Used for runOnUiThread, Bluetooth and network checks, storage and image saving; many page
     * calls do nothing at all when it is null.
     */
    protected Activity mContext;
    /**
     * Besides being handed to AppJsSDK, it is touched directly only by setFontScale and
     * pushDeviceConfigToWeb.
     */
    protected WebView mWebView;
    /**
     * Used as the method name, not as a payload, when getBleData and setBleData reply through
     * callJs.
     */
    static final String STATUS_SUCCESS = "success";
    static final String STATUS_ERROR = "error";
    /**
     * Created by the full constructor, or lazily on first use by callJs, callJsWithData and the
     * proxy methods. It is never rebuilt once it exists, so a later setActivity or setWebView does
     * not pass the new values to it.
     */
    private AppJsSDK jsSdk;
    /**
     * Optional and set through setExtraInterface; each method that uses it skips its work or
     * returns null when it is unset.
     */
    private IH5BridgeInterfaceEx extraInterface;
    /**
     * Must be set with setDeviceBean before getDeviceInfo or uploadBleHistoryData runs, because
     * both read its device id directly.
     */
    protected DeviceBean deviceBean;
    IH5BridgeInterface ih5BridgeInterface;
    /**
     * Set through setIGetBleeDataInterface. Methods that need the newer calls test for
     * IGetBleDataInterfaceV5x with instanceof; the others only test for null.
     */
    private IGetBleDataInterface iGetBleeDataInterface;
    /**
     * Starts at 10000 and is overwritten by h5SendDataToNative with 10001 to 10004, depending on
     * the url. A url matching none of the patterns keeps the previous value.
     */
    int titilePage = 10000;
    /**
     * Both ids are stored by onNetworkStatusChange and read by notifyNetworkStatusChange, and they
     * are null until the page registers.
     */
    private String networkSuccessCallbackId, networkFailCallbackId;
    String extraData;

    /**
     * Leaves every field unset, so setActivity, setWebView and setBridgeInterface are needed
     * before the page calls in. jsSdk is then built lazily from whatever context and WebView are
     * set at its first use.
     */
    public H5NativeBridge() {
    }

    /**
     * Builds the AppJsSDK at once from the same activity and WebView, so replies are bound to this
     * WebView from the start.
     */
    public H5NativeBridge(IH5BridgeInterface ih5BridgeInterface, Activity context, WebView webView) {
        this.ih5BridgeInterface = ih5BridgeInterface;
        this.mContext = context;
        this.mWebView = webView;
        jsSdk = new AppJsSDK(context, webView);
    }

    /**
     * Sets the WebView text zoom in percent, inside a task posted to the WebView. A negative scale
     * copies the system font scale: fontScale 1.5 gives 150. Values from 80 to 150 inclusive are
     * applied as given. Anything else, such as 0 or 151, is only logged and leaves the zoom
     * unchanged.
     */
    @JavascriptInterface
    public void setFontScale(int scale) {
        if (mWebView == null) {
            return;
        }
        // The WebView is checked again inside the posted task because setWebView may replace or
        // clear the field before the task runs.
        mWebView.post(() -> {
            if (mWebView == null || mWebView.getSettings() == null) {
                return;
            }
            // The float-to-int cast truncates, so any fraction of a percent in fontScale times 100
            // is dropped.
            if (scale < 0) {
                // use current phone setting
                int scale2 = (int) (mWebView.getContext().getResources().getConfiguration().fontScale * 100);
                mWebView.getSettings().setTextZoom(scale2);
                Logc.log("Font scale set to " + scale2);
            } else if (scale >= 80 && scale <= 150) {
                // set scale according to scale
                mWebView.getSettings().setTextZoom(scale);
                Logc.log("Font scale set to " + scale);
            } else {
                Logc.logError("Illegal scale:" + scale + ", should be in range [80, 150], or negative to use system scale");
            }
        });
    }

    /*******************************************H5控制NATIVE标题栏相关********************************************/

    @JavascriptInterface
    public void setTitle(final String title) {
        // Title-only form of setNavigationBarTitle, with config and colors passed as null. The
        // call is posted with runOnUiThread so the bridge interface runs on the main thread.
        // Nothing happens when either the activity or the interface is unset.
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.setNavigationBarTitle(title,
                                null, null, null, new IH5UiCallBack() {
                                    @Override
                                    public void onSucess(String s) {

                                    }

                                    @Override
                                    public void onFailed(String s) {

                                    }

                                    @Override
                                    public void onComplete(String s) {

                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Returns the bridge interface's status bar height synchronously to the calling page, or 0
     * when no interface is set.
     */
    @JavascriptInterface
    public int getStateHeight() {
        if (null != ih5BridgeInterface) {
            return ih5BridgeInterface.getStateHeight();
        } else {
            return 0;
        }
    }

    /**
     * Same as getStateHeight, for the title bar height; 0 without a bridge interface.
     */
    @JavascriptInterface
    public int getTitleHeight() {
        if (null != ih5BridgeInterface) {
            return ih5BridgeInterface.getTitleHeight();
        } else {
            return 0;
        }
    }

    /**
     * Forwards the title, config JSON and both colors unchanged to the bridge interface on the UI
     * thread. Parsing of configJson and of the color strings is left to that interface.
     */
    @JavascriptInterface
    public void setNavigationBarTitle(
            final String title, final String configJson, final String textColor, final String backgroundColor,
            String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {

                        ih5BridgeInterface.setNavigationBarTitle(title,
                                configJson, textColor, backgroundColor, new IH5UiCallBack() {
                                    @Override
                                    public void onSucess(String s) {

                                    }

                                    @Override
                                    public void onFailed(String s) {

                                    }

                                    @Override
                                    public void onComplete(String s) {

                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Forwards the button type and its config JSON to the bridge interface on the UI thread; it is
     * skipped when the activity or the interface is missing.
     */
    @JavascriptInterface
    public void setNavigationBarButton(
            final String type, final String configJson, String successCallbackId, String failCallbackId,
            String completeCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.setNavigationBarButton(type,
                                configJson, new IH5UiCallBack() {
                                    @Override
                                    public void onSucess(String s) {

                                    }

                                    @Override
                                    public void onFailed(String s) {

                                    }

                                    @Override
                                    public void onComplete(String s) {

                                    }
                                });
                    }
                }
            });
        }

    }

    /**
     * Passes the left-side item config JSON to the bridge interface on the UI thread, unparsed.
     */
    @JavascriptInterface
    public void setNavigationBarLeftBarButtonItems(final String configJson, String successCallbackId, String failCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.setNavigationBarLeftBarButtonItems(configJson, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String s) {

                            }

                            @Override
                            public void onFailed(String s) {

                            }

                            @Override
                            public void onComplete(String s) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Right-side counterpart of setNavigationBarLeftBarButtonItems, with the same UI-thread
     * hand-off and null checks.
     */
    @JavascriptInterface
    public void setNavigationBarRightBarButtonItems(final String configJson, String successCallbackId, String failCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.setNavigationBarRightBarButtonItems(configJson, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String s) {

                            }

                            @Override
                            public void onFailed(String s) {

                            }

                            @Override
                            public void onComplete(String s) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Forwards the menu item type and config to the bridge interface on the UI thread.
     */
    @JavascriptInterface
    public void setNavigationBarMenuItem(
            final String type, final String configJson, String successCallbackId, String failCallbackId
            , String completeCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.setNavigationBarMenuItem(type, configJson, new IH5UiCallBack() {
                            @Override
                            public void onSucess(String s) {

                            }

                            @Override
                            public void onFailed(String s) {

                            }

                            @Override
                            public void onComplete(String s) {

                            }
                        });
                    }
                }
            });
        }

    }


    /**
     * Forwards the share sheet text, the cancel flag and the cancel label to the bridge interface
     * on the UI thread; showCancel arrives here as a real boolean.
     */
    @JavascriptInterface
    public void showShareActionSheet(
            final String title, final String content, final boolean showCancel, final String cancelText, String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.showShareActionSheet(title,
                                content, showCancel, cancelText, new IH5UiCallBack() {
                                    @Override
                                    public void onSucess(String s) {

                                    }

                                    @Override
                                    public void onFailed(String s) {

                                    }

                                    @Override
                                    public void onComplete(String s) {

                                    }
                                });
                    }
                }
            });
        }

    }

    /**
     * A null or empty message is dropped before the bridge interface is reached. The icon,
     * duration, position and mask strings are passed on exactly as received, without parsing.
     */
    @JavascriptInterface
    public void showToast(
            final String message, final String icon, final String duration, final String position, final String mask, String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(message)) {
                        if (null != ih5BridgeInterface) {
                            ih5BridgeInterface.showToast(message,
                                    icon, duration, position, mask, new IH5UiCallBack() {
                                        @Override
                                        public void onSucess(String s) {

                                        }

                                        @Override
                                        public void onFailed(String s) {

                                        }

                                        @Override
                                        public void onComplete(String s) {

                                        }
                                    });
                        }
                    }
                }
            });
        }

    }

    /**
     * Hands the sheet config, the title and the template content JSON to the bridge interface on
     * the UI thread, unparsed.
     */
    @JavascriptInterface
    public void showActionSheet(final String configJson, final String title, final String templateContentJson, final String successCallbackId, final String failCallbackId, String completeCallbackId) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.showActionSheet(configJson, title,
                                templateContentJson, new IH5UiCallBack() {
                                    @Override
                                    public void onSucess(String s) {

                                    }

                                    @Override
                                    public void onFailed(String s) {

                                    }

                                    @Override
                                    public void onComplete(String s) {

                                    }
                                });
                    }
                }
            });
        }

    }

    /**
     * Unlike the UI calls around it, this runs the bridge interface on whatever thread the page
     * call arrives on, with no runOnUiThread hand-off.
     */
    @JavascriptInterface
    public void loadPageSucess() {
        if (null != ih5BridgeInterface) {
            ih5BridgeInterface.loadPageSucess();
        }
    }

    /**
     * Relays the page's load error code and message to the bridge interface on the UI thread.
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int errorCode, final String errorMsg) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.onLoadH5Failed(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Creates jsSdk first if it is absent. Request handling and the replies to both callback ids
     * are left entirely to AppJsSDK.absProxyHttp.
     */
    @JavascriptInterface
    public void absProxyHttp(final String url, final String data, final String type, final String sucessCallbackId,
                             final String failedCallbackId) {
        if (null == jsSdk) {
            jsSdk = new AppJsSDK(mContext, mWebView);
        }

        if (null != jsSdk) {
            jsSdk.absProxyHttp(url, data, type, sucessCallbackId, failedCallbackId);
        }
    }

    /**
     * Same lazy-create-and-delegate pattern as absProxyHttp, passing host, path and parameter JSON
     * to AppJsSDK.proxyHttpWithHet.
     */
    @JavascriptInterface
    public void proxyHttpWithHet(String host, String path, String paramJson, final String sucessCallbackId,
                                 final String failedCallbackId) {
        if (null == jsSdk) {
            jsSdk = new AppJsSDK(mContext, mWebView);
        }
        if (null != jsSdk) {
            jsSdk.proxyHttpWithHet(host, path, paramJson, sucessCallbackId, failedCallbackId);
        }
    }

    /**
     * Handshake started by the page. It sends the "ready" event carrying the bridge interface's
     * mode JSON, then posts onWebViewCreate to the UI thread. ih5BridgeInterface must be set
     * before the page calls this, because both steps use it directly.
     */
    @JavascriptInterface
    public void config(final String data) {
        // h5请求 对应从native获取数据 发送给 h5界面
        notifyReady(ih5BridgeInterface.getModeJson());
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ih5BridgeInterface.onWebViewCreate();
                }
            });
        }
    }

    /**
     * Calls the page's global setDeviceConfig with the id inside single quotes, escaped with
     * isModeParams true so that a quote cannot end the literal. For example, the id ab'c becomes
     * setDeviceConfig('ab\'c');. The result string from evaluateJavascript is handed to
     * notifyDeviceConfig together with the id.
     */
    public void pushDeviceConfigToWeb(@NonNull final String deviceId) {
        mWebView.evaluateJavascript("setDeviceConfig('" + escapeForJs(deviceId, true) + "');",
                s -> notifyDeviceConfig(deviceId, s));
    }

    /**
     * The result is dropped when no extra interface is set.
     */
    private void notifyDeviceConfig(final String deviceId, String resultString) {
        if (null != extraInterface) {
            extraInterface.receiveDeviceConfig(deviceId, resultString);
        }
    }

    /**
     * Escapes a string for a JavaScript literal: backslash, slash, \b, \f, \n, \r and \t. Quotes
     * depend on isModeParams: true escapes ' and leaves " alone, false escapes " and leaves '
     * alone, so true suits single-quoted literals. With true, a'b"c followed by a newline becomes
     * a\'b"c\n. s must not be null, since s.length() would throw NullPointerException.
     */
    public static String escapeForJs(String s, boolean isModeParams) {
        char c;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                // \/ is a valid JavaScript escape that reads back as a plain slash, so the page
                // sees the same text.
                case '/':
                    sb.append("\\/");
                    break;
                case '\'':
                    if (isModeParams) {
                        sb.append("\\'");
                    } else {
                        sb.append("'");
                    }
                    break;
                case '"':
                    if (isModeParams) {
                        sb.append("\"");
                    } else {
                        sb.append("\\\"");
                    }
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                // Any character not listed, including other control characters and all non-ASCII
                // text, is copied unchanged.
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /*******************************************H5调用NATIVE相关********************************************/
    @JavascriptInterface
    public void getAPPLanguage() {
        // Reports the language and country joined by an underscore, for example "en_US". A locale
        // without a country yields a trailing underscore, as in "en_". From API 24 the first entry
        // of the default LocaleList is used, and before that the default Locale. The reply goes
        // out as the "sendAPPLanguage" event, and only when an activity is set.
        if (mContext != null) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            callJsMethod("sendAPPLanguage", locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    @JavascriptInterface
    public void getAPPJSBridgeVersion(String jssdkversion) {
        // Any non-empty version from the page gets the fixed reply "2.0.0" under
        // "sendAPPJSBridegeVersion". The page's value is not compared against anything. A null or
        // empty version gets no reply.
        if (!TextUtils.isEmpty(jssdkversion)) {
            callJsMethod("sendAPPJSBridegeVersion", "2.0.0");
        }
    }

    /**
     * Same lazy-create-and-delegate pattern as absProxyHttp, additionally passing needSign
     * unchanged to AppJsSDK.relProxyHttp.
     */
    @JavascriptInterface
    public void relProxyHttp(final String url, final String data, final String type, final String sucessCallbackId,
                             final String failedCallbackId, final String needSign) {
        if (null == jsSdk) {
            jsSdk = new AppJsSDK(mContext, mWebView);
        }

        if (null != jsSdk) {
            jsSdk.relProxyHttp(url, data, type, sucessCallbackId, failedCallbackId, needSign);
        }
    }

    /**
     * Enables the features that depend on the extra interface: device config results, device
     * control, startup parameters and closing the page with a result.
     */
    public void setExtraInterface(IH5BridgeInterfaceEx extraInterface) {
        this.extraInterface = extraInterface;
    }

    public void setIGetBleeDataInterface(IGetBleDataInterface iGetBleeDataInterface) {
        this.iGetBleeDataInterface = iGetBleeDataInterface;
    }

    /**
     * Removes the listener that onBluetoothAdapterStateChange registered under "ble_available";
     * the two keys must stay identical.
     */
    public void unregisterBleAvailableListener() {
        RxManage.getInstance().unregister("ble_available");
    }

    /**
     * All outcomes reply under "getBLEHistoryDataResponse". Success sends null data to the success
     * id, and the received bytes are not forwarded. Failure sends the message to the fail id. Each
     * progress update sends JSON to the complete id. Nothing happens without a BLE data interface.
     */
    @JavascriptInterface
    public void getBLEHistoryData(final String successCallbackId, final String failCallbackId, final String completeCallbackId) {
        if (null != iGetBleeDataInterface) {
            iGetBleeDataInterface.getBLEHistoryData(new IH5BleHistroyCallBack() {
                @Override
                public void onSucess(byte[] bytes) {
                    sendResponse("getBLEHistoryDataResponse", null, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    sendResponse("getBLEHistoryDataResponse", s, failCallbackId);
                }

                @Override
                public void onProgess(int progress) {
                    // Progress is wrapped twice, so a progress of 40 serializes as {"a":{"a":40}}
                    // through the SerializedName keys.
                    ProgressData data = new ProgressData();
                    data.setProgress(progress);
                    ProgressMessage message = new ProgressMessage();
                    message.setData(data);
                    sendResponse("getBLEHistoryDataResponse", GsonUtil.getInstance().toJson(message), completeCallbackId);
                }
            });
        }
    }

    /**
     * Outer wrapper for history progress; Gson writes its single field under the key "a".
     */
    class ProgressMessage {
        @SerializedName("a")
        ProgressData data;

        public ProgressData getData() {
            return data;
        }

        public void setData(ProgressData data) {
            this.data = data;
        }
    }

    /**
     * Inner progress value; the int is also written under the key "a", which nests it inside
     * ProgressMessage's own "a".
     */
    class ProgressData {
        @SerializedName("a")
        int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * Uploads raw bytes for the current deviceBean's id to "/" plus the HTTP version plus
     * "/device/data/upload", and replies under "getBLEHistoryDataResponse". On success, null data
     * goes to the success id and the stored history is cleared, so clearing happens only after the
     * upload reports success. An ApiException sends {"error": code followed directly by message};
     * code 1000 with message "timeout" gives "1000timeout". Other errors send only the raw
     * message.
     */
    public void uploadBleHistoryData(byte[] againUpladDatas, final String successCallbackId, final String failCallbackId) {
        String url = "/" + AppDelegate.getHttpVersion() + "/device/data/upload";
        String deviceId = deviceBean.getDeviceId();
        Api.getInstance().uploadDeviceFiles(url, deviceId, againUpladDatas).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                Logc.info(TAG, "upload success");
                sendResponse("getBLEHistoryDataResponse", null, successCallbackId);
                if (iGetBleeDataInterface != null) {
                    iGetBleeDataInterface.clearBleHistroyDate();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.warn(TAG, "upload failed");
                if (throwable instanceof ApiException) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("error", ((ApiException) throwable).getCode() + throwable.getMessage());
                    } catch (JSONException e) {
                        Logc.warn(TAG, e.toString());
                    }
                    sendResponse("getBLEHistoryDataResponse", object.toString(), failCallbackId);
                } else {
                    sendResponse("getBLEHistoryDataResponse", throwable.getMessage(), failCallbackId);
                }
            }
        });
    }

    /**
     * productFlag 1 uses DetailApi.getDeviceInfoNew, and any other value uses
     * H5HttpRequestApi.getDeviceInfo. Both reply under "getDeviceInfoResponse" with the fetched
     * bean as JSON, or with a fixed message to the fail id when the result is null. On a request
     * error, the cached deviceBean field is serialized and sent to the success id instead of an
     * error. deviceBean must be set first, since its flag and id are read immediately.
     */
    @JavascriptInterface
    public void getDeviceInfo(final String successCallbackId, final String failCallbackId) {
        if (deviceBean.getProductFlag() == 1) {
            DetailApi.getApi().getDeviceInfoNew(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean deviceBean) {
                    // deviceBean here is the fetched value, shadowing the field; the error handler
                    // below has no such parameter and so reads the field.
                    if (deviceBean != null) {
                        String json = GsonUtil.getInstance().toJson(deviceBean);
                        sendResponse("getDeviceInfoResponse", json, successCallbackId);
                    } else {
                        sendResponse("getDeviceInfoResponse", "no device info message", failCallbackId);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logc.warn("h5 from http get message", throwable.getMessage());
                    // Falls back to the bean last passed to setDeviceBean.
                    String json = GsonUtil.getInstance().toJson(deviceBean);
                    sendResponse("getDeviceInfoResponse", json, successCallbackId);
                }
            });
        } else {
            H5HttpRequestApi.getInstance().getDeviceInfo(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean deviceBean) {
                    if (deviceBean != null) {
                        String json = GsonUtil.getInstance().toJson(deviceBean);
                        sendResponse("getDeviceInfoResponse", json, successCallbackId);
                    } else {
                        sendResponse("getDeviceInfoResponse", "no device info message", failCallbackId);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logc.warn("h5 from http get message", throwable.getMessage());
                    String json = GsonUtil.getInstance().toJson(deviceBean);
                    sendResponse("getDeviceInfoResponse", json, successCallbackId);
                }
            });
        }
    }

    /**
     * Works only when the BLE data interface is an IGetBleDataInterfaceV5x; otherwise the call is
     * ignored with no reply and no log. Replies use callJs with "success" or "error" as the method
     * name and the matching callback id.
     */
    @JavascriptInterface
    public void getBleData(final String paramJson, final String successCallbackId, final String failCallbackId) {
        Logc.log("getBleData from H5 " + paramJson + ", " + successCallbackId + ", " + failCallbackId);
        if (iGetBleeDataInterface instanceof IGetBleDataInterfaceV5x) {
            ((IGetBleDataInterfaceV5x) iGetBleeDataInterface).getBleData(paramJson, new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    Logc.warn(TAG + "getBleData", s);
                    callJs(STATUS_SUCCESS, s, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    Logc.warn(TAG + "getBleData", s);
                    callJs(STATUS_ERROR, s, failCallbackId);
                }
            });
        }
    }

    /**
     * Same as getBleData but forwards to setBleData. When the interface is not V5x it logs an
     * error, and the page still receives no reply.
     */
    @JavascriptInterface
    public void setBleData(final String paramJson, final String successCallbackId, final String failCallbackId) {
        Logc.log("setBleData from H5 " + paramJson + ", " + successCallbackId + ", " + failCallbackId);
        if (iGetBleeDataInterface instanceof IGetBleDataInterfaceV5x) {
            ((IGetBleDataInterfaceV5x) iGetBleeDataInterface).setBleData(paramJson, new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    Logc.warn(TAG + "setBleData", s);
                    callJs(STATUS_SUCCESS, s, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    Logc.warn(TAG + "setBleData", s);
                    callJs(STATUS_ERROR, s, failCallbackId);
                }
            });

        } else {
            Logc.logError("ERROR! Interface of IGetBleDataInterfaceV5x is expected, while getting " + iGetBleeDataInterface);
        }
    }

    /**
     * Two-argument form that asks the plain IGetBleDataInterface for real-time data. It relays the
     * result string under "getBLERealTimeDataResponse" to the success or fail id.
     */
    @JavascriptInterface
    public void getBLERealTimeData(final String successCallbackId, final String failCallbackId) {
        Logc.warn(TAG + "getBLERealTimeData", "test");
        if (null != iGetBleeDataInterface) {
            iGetBleeDataInterface.getBLERealTimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    Logc.warn(TAG + "getBLERealTimeData", s);
                    sendResponse("getBLERealTimeDataResponse", s, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    Logc.warn(TAG + "getBLERealTimeData", s);
                    sendResponse("getBLERealTimeDataResponse", s, failCallbackId);
                }
            });
        }
    }

    /**
     * Three-argument overload carrying paramJson, selected when the page passes three arguments.
     * It routes through the V5x getBleData call rather than getBLERealTimeData, yet replies under
     * "getBLERealTimeDataResponse" like the two-argument form. Non-V5x interfaces get no reply.
     */
    @JavascriptInterface
    public void getBLERealTimeData(final String successCallbackId, final String failCallbackId, final String paramJson) {
        Logc.log("getBleData from H5 " + paramJson + ", " + successCallbackId + ", " + failCallbackId);
        if (iGetBleeDataInterface instanceof IGetBleDataInterfaceV5x) {
            ((IGetBleDataInterfaceV5x) iGetBleeDataInterface).getBleData(paramJson, new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    Logc.warn(TAG + "getBleData", s + ", " + successCallbackId + ", " + failCallbackId);
                    callJs("getBLERealTimeDataResponse", s, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    Logc.warn(TAG + "getBleData", s);
                    callJs("getBLERealTimeDataResponse", s, failCallbackId);
                }
            });
        }
    }

    /**
     * Asks the BLE interface to write the time and relays its result string unchanged under
     * "setBLETimeDataResponse".
     */
    @JavascriptInterface
    public void setBLETimeData(final String successCallbackId, final String failCallbackId) {
        if (null != iGetBleeDataInterface) {
            iGetBleeDataInterface.setBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    sendResponse("setBLETimeDataResponse", s, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    sendResponse("setBLETimeDataResponse", s, failCallbackId);
                }
            });
        }
    }

    /**
     * Reads the time through the BLE interface and relays the result under
     * "getBLETimeDataResponse" to the matching id.
     */
    @JavascriptInterface
    public void getBLETimeData(final String successCallbackId, final String failCallbackId) {
        if (null != iGetBleeDataInterface) {
            iGetBleeDataInterface.getBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    sendResponse("getBLETimeDataResponse", s, successCallbackId);
                }

                @Override
                public void onFailed(String s) {
                    sendResponse("getBLETimeDataResponse", s, failCallbackId);
                }
            });
        }
    }

    /**
     * Replies under "getNetworkTypeResponse" with the JSON from getNetworkInfoJson, for example
     * {"data":{"isConnected":"1","networkType":"wifi"}}.
     */
    @JavascriptInterface
    public void getNetworkType(final String successCallbackId, final String failCallbackId) {
        String json = getNetworkInfoJson();
        if (!TextUtils.isEmpty(json)) {
            sendResponse("getNetworkTypeResponse", json, successCallbackId);
        } else {
            sendResponse("getNetworkTypeResponse", null, failCallbackId);
        }
    }

    /**
     * Only stores the two ids; updates are pushed later when native code calls
     * notifyNetworkStatusChange. A second call replaces the earlier ids, so only the latest
     * registration receives updates.
     */
    @JavascriptInterface
    public void onNetworkStatusChange(String sucessCallbackId, String failCallbackId) {
        this.networkSuccessCallbackId = sucessCallbackId;
        this.networkFailCallbackId = failCallbackId;
    }

    /**
     * Registers a listener under "ble_available". Each event value goes through String.valueOf and
     * is sent twice under "onBluetoothAdapterStateChangeResponse", once to the success id and once
     * to the complete id. The listener stays active until unregisterBleAvailableListener is
     * called.
     */
    @JavascriptInterface
    public void onBluetoothAdapterStateChange(String successCallbackId, String failCallbackid, String completeCallbackId) {
        RxManage.getInstance().register("ble_available", new Action1<Object>() {
            @Override
            public void call(Object integer) {
                sendResponse("onBluetoothAdapterStateChangeResponse", String.valueOf(integer), successCallbackId);
                sendResponse("onBluetoothAdapterStateChangeResponse", String.valueOf(integer), completeCallbackId);
            }
        });
    }

    /**
     * Replies "1" when Bluetooth is on and "0" when it is off, once to the success id and once to
     * the complete id. Nothing is sent without an activity.
     */
    @JavascriptInterface
    public void getBluetoothAdapterState(String successCallbackId, String failCallbackId, String completeCallbackId) {
        if (null != mContext) {
            boolean enable = BleUtil.isBluetoothEnabled(mContext);
            String msg = enable ? "1" : "0";
            sendResponse("getBluetoothAdapterStateResponse", msg, successCallbackId);
            sendResponse("getBluetoothAdapterStateResponse", msg, completeCallbackId);
            Logc.verbose(TAG, "getBluetoothAdapterState" + enable);
        }

    }

    @JavascriptInterface
    public void getDeviceMcuUpgrade(final String successCallbackId, final String failCallbackId) {
    }

    /**
     * Reads through the two-argument h5GetGlobalData. It sends the value under
     * "h5GetGlobalDataResponse" to the success id and also returns it synchronously, so the page
     * may use either.
     */
    @JavascriptInterface
    public String h5GetGlobalData(@NonNull String itemKey, String defaultVal, final String successCallbackId, final String failCallbackId) {
        String ss = h5GetGlobalData(itemKey, defaultVal);
        callJs("h5GetGlobalDataResponse", ss, successCallbackId);
        return ss;
    }

    /**
     * Saves through the two-argument form. It sends true to the success id or false to the fail id
     * under "h5SaveGlobalDataResponse", and also returns the result.
     */
    @JavascriptInterface
    public boolean h5SaveGlobalData(@NonNull String itemKey, @NonNull String data, final String successCallbackId, final String failCallbackId) {
        final boolean result = h5SaveGlobalData(itemKey, data);
        if (result) {
            callJs("h5SaveGlobalDataResponse", true, successCallbackId);
        } else {
            callJs("h5SaveGlobalDataResponse", false, failCallbackId);
        }
        return result;
    }

    /**
     * Lookup order: an activity implementing IH5BridgeInterfaceEx answers itself. Otherwise the
     * default SharedPreferences are read under PREF_KEY_PREFIX plus the key. A null mContext fails
     * the instanceof test and the null check, so defaultVal comes back.
     */
    @JavascriptInterface
    public String h5GetGlobalData(@NonNull String itemKey, String defaultVal) {
        if (mContext instanceof IH5BridgeInterfaceEx) {
            return ((IH5BridgeInterfaceEx) mContext).h5GetGlobalData(itemKey, defaultVal);
        } else if (mContext != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            return sp.getString(PREF_KEY_PREFIX + itemKey, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Follows the same order as h5GetGlobalData. The SharedPreferences path uses apply(), which
     * writes to disk asynchronously, so true means the value was queued in memory. Without an
     * activity, false is returned.
     */
    @JavascriptInterface
    public boolean h5SaveGlobalData(@NonNull String itemKey, @NonNull String data) {
        if (mContext instanceof IH5BridgeInterfaceEx) {
            return ((IH5BridgeInterfaceEx) mContext).h5SaveGlobalData(itemKey, data);
        } else if (mContext != null) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(PREF_KEY_PREFIX + itemKey, data).apply();
            return true;
        }
        return false;
    }

    /**
     * On API 23 and above, the write-storage permission is requested first. A refusal sends a
     * SaveImageBean with status "1002" to the fail id under "saveImgLocalResponse". When the
     * permission is granted, or on older versions with no runtime request, saveImageFromUrl
     * fetches and saves the image.
     */
    @JavascriptInterface
    public void saveImgLocal(final String imgUrl, final String successCallbackId, final String failCallbackId) {
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean grant) {
                            if (!grant) {
                                SaveImageBean bean = new SaveImageBean();
                                bean.setStatus("1002");
                                sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(bean), failCallbackId);
                            } else {
                                saveImageFromUrl(imgUrl, successCallbackId, failCallbackId);
                            }
                        }
                    });
        } else {
            saveImageFromUrl(imgUrl, successCallbackId, failCallbackId);
        }
    }

    /**
     * Downloads the url, decodes the body as a Bitmap and saves it with CommonUtil.saveBitmap;
     * success sends status "0" to the success id. A missing stream or undecodable data sends a
     * bean with no status to the fail id. A request error puts its message into the bean. Every
     * reply uses "saveImgLocalResponse".
     */
    private void saveImageFromUrl(String imgurl, final String successCallbackId, final String failCallbackId) {
        HttpApi httpApi = new HttpApi();
        httpApi.doGetUrl(imgurl).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                try {
                    InputStream inputStream = responseBody.byteStream();
                    SaveImageBean bean = new SaveImageBean();
                    if (null != inputStream) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (null != bitmap) {
                            CommonUtil.saveBitmap(bitmap, mContext);
                            bean.setStatus("0");
                            sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(bean), successCallbackId);
                        } else {
                            sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(bean), failCallbackId);
                        }
                    } else {
                        sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(bean), failCallbackId);
                    }
                } finally {
                    // Runs on every path, including an exception thrown while decoding or saving,
                    // so the response body is always closed.
                    responseBody.close();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                SaveImageBean bean = new SaveImageBean();
                bean.setError(throwable.getMessage());
                sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(bean), failCallbackId);
            }
        });
    }

    /**
     * Required before getDeviceInfo and uploadBleHistoryData; it also supplies the cached fallback
     * bean for getDeviceInfo errors.
     */
    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }


    /**
     * Native-side way to send any named event to the page without a callback id; it behaves
     * exactly like callJsMethod.
     */
    public void dispatchJsMethod(String methodNameType, String sendData) {
        callJsWithData(methodNameType, sendData);
    }

    /**
     * Sends "viewAppear" with null data; onViewDisappear below sends "viewDisAppear", spelled with
     * a capital A.
     */
    public void onViewAppear() {
        callJsMethod("viewAppear", null);
    }

    public void onViewDisappear() {
        callJsMethod("viewDisAppear", null);
    }

    public void callJsMethod(String methodNameType, String sendData) {
        callJsWithData(methodNameType, sendData);
    }

    /**
     * Synchronized like callJs, so replies sent from UI, network and Bluetooth callback threads
     * pass through one at a time; statusId is the page's callback id.
     */
    public synchronized void sendResponse(String methodNamelType, String sendData, String statusId) {
        callJs(methodNamelType, sendData, statusId);
    }


    /**
     * Sends the navigation bar height as data and puts the status bar height, as a string, in the
     * callback id position. Heights 44 and 24 give sendResponse("sendNavigationBarHeight", "44",
     * "24").
     */
    public void sendNavigationBarHeight(int navbarHeight, int statusBarHeight) {
        sendResponse("sendNavigationBarHeight", String.valueOf(navbarHeight), String.valueOf(statusBarHeight));
    }

    public void setBridgeInterface(IH5BridgeInterface ih5BridgeInterface) {
        this.ih5BridgeInterface = ih5BridgeInterface;
    }


    /**
     * If jsSdk already exists, a new WebView set here does not reach it, because jsSdk is never
     * rebuilt.
     */
    public void setWebView(WebView wvContent) {
        this.mWebView = wvContent;
    }

    /**
     * Builds {"data":{...}}. When SystemInfoUtils.getNetType returns a non-empty type, isConnected
     * is "1", and networkType is "wifi" if the type contains "WIFI" (case-sensitive) or "mobile"
     * otherwise. An empty type gives only isConnected "0". All values are strings, not booleans.
     */
    public String getNetworkInfoJson() {
        JSONObject dataObject = new JSONObject();
        JSONObject jobNetWorkType = new JSONObject();
        String type = SystemInfoUtils.getNetType(mContext);
        try {
            if (!TextUtils.isEmpty(type)) {
                dataObject.put("isConnected", "1");
                if (type.contains("WIFI")) {
                    dataObject.put("networkType", "wifi");
                } else {
                    dataObject.put("networkType", "mobile");
                }

            } else {
                dataObject.put("isConnected", "0");
            }

            jobNetWorkType.put("data", dataObject);

        } catch (JSONException e) {
            Logc.warn(TAG, e.toString());
        }
        return jobNetWorkType.toString();
    }

    /**
     * Sends the "ready" event with the mode JSON and no callback id; notifyRepaint below does the
     * same with "repaint".
     */
    public void notifyReady(final String jobModeParams) {
        callJsWithData("ready", jobModeParams);
    }

    public void notifyRepaint(final String jobModeParams) {
        callJsWithData("repaint", jobModeParams);
    }

    /**
     * Pushes the current network JSON to the ids saved by onNetworkStatusChange. If the page has
     * not registered yet, those ids are null and are passed on as null.
     */
    public void notifyNetworkStatusChange() {
        String json = getNetworkInfoJson();
        if (!TextUtils.isEmpty(json)) {
            sendResponse("onNetworkStatusChangeResponse", json, networkSuccessCallbackId);
        } else {
            sendResponse("onNetworkStatusChangeResponse", null, networkFailCallbackId);
        }
    }

    /**
     * Shared exit for replies that carry a callback id; it creates jsSdk on first use from the
     * current activity and WebView. Being synchronized on this, like callJsWithData, means the
     * lazy creation happens once even when callbacks arrive on several threads. data may be any
     * object, such as the Boolean from h5SaveGlobalData.
     */
    final synchronized void callJs(final String methodName, final Object data, final Object callbackId) {
        if (null == jsSdk) {
            jsSdk = new AppJsSDK(mContext, mWebView);
        }
        if (null != jsSdk) {
            jsSdk.invoke(methodName, data, callbackId);
        }
    }

    /**
     * Counterpart of callJs for events without a callback id, using the two-argument invoke.
     */
    private synchronized void callJsWithData(final String methodName, final Object data) {
        if (null == jsSdk) {
            jsSdk = new AppJsSDK(mContext, mWebView);
        }
        if (null != jsSdk) {
            jsSdk.invoke(methodName, data);
        }
    }


    /**
     * Passes data, flag and default config to the extra interface on the calling thread; no reply
     * is sent to either callback id.
     */
    @JavascriptInterface
    public void startDeviceControl(@NonNull final String data, int flag, final String defaulteConfig, final String successCallbackId, final String failedCallbackId) {
        if (null != extraInterface) {
            extraInterface.startDeviceControl(data, flag, defaulteConfig);
        }
    }

    /**
     * Asks the bridge interface to hide the toast on the UI thread.
     */
    @JavascriptInterface
    public void hideToast() {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != ih5BridgeInterface) {
                        ih5BridgeInterface.hideToast();
                    }
                }
            });
        }
    }

    /**
     * Shows msg as a toast with every styling option null. Unlike showToast, an empty string is
     * still shown; only null is dropped.
     */
    @JavascriptInterface
    public void tips(final String msg) {
        if (null != mContext) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != msg) {
                        if (null != ih5BridgeInterface) {
                            ih5BridgeInterface.showToast(msg,
                                    null, null, null, null, new IH5UiCallBack() {
                                        @Override
                                        public void onSucess(String s) {

                                        }

                                        @Override
                                        public void onFailed(String s) {

                                        }

                                        @Override
                                        public void onComplete(String s) {

                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the activity used for UI posting and storage. It does not reach an already created
     * jsSdk.
     */
    public void setActivity(Activity mActivity) {
        this.mContext = mActivity;
    }

    /**
     * An empty url is ignored. Otherwise H5NativeBridge$GetDataFromNativeRunnable runs on the UI
     * thread with this bridge, the url and both callback ids.
     */
    @JavascriptInterface
    public void h5GetDataFromNative(String url, final String successCallbackId, final String failCallbackId) {
        if (!TextUtils.isEmpty(url)) {
            Logc.info(TAG, url + successCallbackId);
            if (null != mContext) {
                mContext.runOnUiThread(new H5NativeBridge$GetDataFromNativeRunnable(this, url, successCallbackId, failCallbackId));
            }
        }
    }

    /**
     * Before posting, titilePage is set by substring match, checked in order. A url containing
     * both "common/title" and "common/left" gives 10001, and a url matching none keeps the old
     * value. H5NativeBridge$SendDataToNativeRunnable then runs on the UI thread with this bridge,
     * the url, the data and both ids.
     */
    @JavascriptInterface
    public void h5SendDataToNative(String url, final String data, final String successCallbackId, final String failCallbackId) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("common/title")) {
                titilePage = 10001;
            } else if (url.contains("common/right")) {
                titilePage = 10002;
            } else if (url.contains("common/left")) {
                titilePage = 10003;
            } else if (url.contains("common/dialog")) {
                titilePage = 10004;
            }
            if (null != mContext) {
                mContext.runOnUiThread(new H5NativeBridge$SendDataToNativeRunnable(this, url, data, successCallbackId, failCallbackId));
            }
        }
    }

    /**
     * Hands the texts and colors to H5NativeBridge$ShowAlertViewRunnable on the UI thread, passing
     * only the success id on. showCancel arrives as a string, not a boolean, and is passed on
     * unchanged.
     */
    @JavascriptInterface
    public void showAlertView(
            final String title,
            final String content,
            final String showCancel,
            final String cancelText,
            final String cancelButtonTextColor,
            final String confirmText,
            final String confirmButtonTextColor,
            final String successCallbackId,
            final String failCallbackId,
            final String completeCallbackId) {

        if (null != mContext) {
            mContext.runOnUiThread(new H5NativeBridge$ShowAlertViewRunnable(this, title,
                    content, showCancel, cancelText, cancelButtonTextColor, confirmText, confirmButtonTextColor, successCallbackId));
        }
    }

    /**
     * Logs the raw parameter JSON, then hands it with both ids to H5NativeBridge$SendRunnable on
     * the UI thread. Nothing happens without an activity.
     */
    @JavascriptInterface
    public void send(final String paramJson, final String sucessCallbackId, final String failCallbackId) {
        Logc.info(TAG, paramJson);
        if (mContext != null) {
            mContext.runOnUiThread(new H5NativeBridge$SendRunnable(this, paramJson, sucessCallbackId, failCallbackId));
        }
    }

    /**
     * Returns the startup parameter synchronously, or null when no extra interface is set.
     */
    @JavascriptInterface
    public String getPageStartupParam() {
        if (extraInterface == null) {
            return null;
        }
        return extraInterface.getPageStartupParam();
    }

    /**
     * Callback form: it returns the same value and also sends it, null included, under
     * "getPageStartupParamResponse" to the success id.
     */
    @JavascriptInterface
    public String getPageStartupParam(final String successCallbackId, final String failedCallbackId) {
        String ret;
        if (extraInterface == null) {
            ret = null;
        } else {
            ret = extraInterface.getPageStartupParam();
        }
        callJs("getPageStartupParamResponse", ret, successCallbackId);
        return ret;
    }

    /**
     * Hands param to the extra interface's setParamAndClosePage on the calling thread; the call is
     * ignored without one.
     */
    @JavascriptInterface
    public void setParamAndClose(String param) {
        if (extraInterface != null) {
            extraInterface.setParamAndClosePage(param);
        }
    }
}
