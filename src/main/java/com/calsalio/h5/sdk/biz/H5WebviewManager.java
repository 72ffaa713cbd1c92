/*
 * Drives one WebView for an Activity: setupWebView installs settings, the JavaScript bridges and
 * the clients defined here, and loadUrl starts a page. The clients share state with the manager:
 * loadUrl resets loadSucceeded and records currentUrl, onReceivedError clears loadSucceeded and
 * offers a retry that reloads currentUrl, and progress 100 reports onWebViewShow to the bridge
 * interface once, only when setupWebView armed showPending and no error arrived. WeChat pay,
 * payment result and tel: URLs become intents, and other URLs go to the optional
 * UrlInterceptListener. Call setupWebView before loadUrl.
 */
package com.calsalio.h5.sdk.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.utils.CommonUtil;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @desc：Web加载管理显示
 */
public class H5WebviewManager {


    /**
     * When set, it decides every URL the built-in pay and phone rules do not handle, and its
     * return value goes straight back to the WebView.
     */
    public UrlInterceptListener urlInterceptListener;
    private WebSettings webSettings;
    private Activity activity;
    private IH5BridgeInterface bridgeInterface;
    private H5NativeBridge nativeBridge;
    private final String tag = HetH5SdkBaseManager.TAG + H5WebviewManager.class.getSimpleName();
    private WebView webView;
    /**
     * Armed by setupWebView and cleared after the first onWebViewShow, so the show callback fires
     * at most once per setup.
     */
    private boolean showPending = false;
    /**
     * Reset to true on each loadUrl and set false by onReceivedError, so a page that finishes
     * after an error does not trigger onWebViewShow.
     */
    private boolean loadSucceeded = true;
    private CommonDialog commonDialog;
    /**
     * Last requested URL, reused by the retry button of the load-failed dialog.
     */
    private String currentUrl;


    public void setUrlInterceptListener(UrlInterceptListener urlInterceptListener) {
        this.urlInterceptListener = urlInterceptListener;
    }

    public H5WebviewManager(Activity activity, WebView webView, H5NativeBridge h5NativeBridge, IH5BridgeInterface ih5BridgeInterface) {
        if (webView == null) throw new IllegalArgumentException("webview instance is null...");
        this.webView = webView;
        if (h5NativeBridge == null)
            throw new IllegalArgumentException("h5NativeBridge instance is null...");
        this.nativeBridge = h5NativeBridge;
        if (ih5BridgeInterface == null)
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        this.bridgeInterface = ih5BridgeInterface;
        this.activity = activity;
        loadSucceeded = true;
    }

    /**
     * Leaves nativeBridge null, so call setNativeBridge before setupWebView; setupWebView
     * registers whatever bridge is held at that moment as bindJavaScript.
     */
    public H5WebviewManager(Activity activity, WebView webView, IH5BridgeInterface ih5BridgeInterface) {
        if (webView == null) throw new IllegalArgumentException("webview instance is null...");
        this.webView = webView;
        if (ih5BridgeInterface == null)
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        this.bridgeInterface = ih5BridgeInterface;
        this.activity = activity;
        loadSucceeded = true;
    }


    /**
     * URL加载拦截回调
     */
    public interface UrlInterceptListener {
        boolean shouldIntercept(String url);
    }


    public void setNativeBridge(H5NativeBridge nativeBridge) {
        this.nativeBridge = nativeBridge;
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Logc.e(tag, errorCode + failingUrl);
            // The failure is marked before the dialog opens, so the later progress-100 event does
            // not report the page as shown.
            loadSucceeded = false;
            showLoadFailedDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url == null) return false;
            Logc.info("shouldOverrideUrlLoading " + url);
            try {
                if (url != null && (url.startsWith("weixin://wap/pay?"))) {
                    //跳转到微信支付
                    Logc.info("跳转微信支付 " + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } else if (url != null && (url.contains("hetpaysuccess") || url.contains("hetpayfail"))) {
                    openPayResult(url);
                    return true;
                } else if (url != null && (url.startsWith("tel:"))) {
                    callPhone(url);
                    return true;
                }
            } catch (Exception e) {
                // An exception while starting these intents, for example when no app handles the
                // link, still returns true, so the WebView does not try to load the scheme itself.
                return true;
            }
            if (urlInterceptListener != null) {
                return urlInterceptListener.shouldIntercept(url);
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error cancels the request, so pages with certificate problems do not load.
            sslErrorHandler.cancel();
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView webView) {
            Logc.debug(tag, "webview is close");
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Example: after setupWebView and a clean loadUrl, the first progress of 100 calls
            // onWebViewShow and clears showPending. If the first load fails and the retry
            // succeeds, showPending is still set, so the retry's 100 fires it.
            if (newProgress == 100) {

                if (showPending && loadSucceeded) {
                    Logc.debug(tag, "webview loading progess=" + newProgress);
                    if (bridgeInterface != null) {
                        bridgeInterface.onWebViewShow();
                    }
                    showPending = false;
                }
            }
        }
    };


    /**
     * 弹框询问是否保存图片
     *
     * @param result
     */
    private void showImageDialog(final WebView.HitTestResult result) {

        // The positive button saves the touched image; the negative button has an empty handler,
        // so the dialog simply closes.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(activity.getString(R.string.common_h5_dialog_msg))
                .setPositiveButton(activity.getString(R.string.common_h5_dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        //保存到相册

                        saveImage(result);

                    }
                }).setNegativeButton(activity.getString(R.string.common_h5_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }


    /**
     * 把图片保存到相册
     *
     * @param result
     */
    private void saveImage(WebView.HitTestResult result) {

        if (result == null) {
            return;
        }
        // Only image hits and anchor hits are saved; other hit types return with no action.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 with full decoding keeps the bitmap at its original resolution.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            String imagePath = result.getExtra();
            if (!TextUtils.isEmpty(imagePath)) {
                imagePath = imagePath.replace("file://", "");
                int index = imagePath.lastIndexOf(".png");
                if (index <= 0) {
                    index = imagePath.lastIndexOf(".img");
                }

                if (index > 0) {
                    imagePath = imagePath.substring(0, index + 4);
                }
            }

            Uri uri = Uri.fromFile(new File(imagePath));
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                // The stream is opened through the content resolver for a file URI. Only
                // FileNotFoundException is caught, and the finally block closes the stream when it
                // was opened.
                inputStream = activity.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                //保存到相册
                CommonUtil.saveImageToGallery(bitmap, activity);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        webSettings = webView.getSettings();
        // A fixed desktop Firefox user agent replaces the WebView default, so servers see a
        // desktop browser.
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:54.0) Gecko/20100101 Firefox/54.0");
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //允许js弹出窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSavePassword(false);
        // Page script reaches nativeBridge as the global bindJavaScript and a new HetEventTrack as
        // hetEventTrack.
        webView.addJavascriptInterface(nativeBridge, "bindJavaScript");
        HetEventTrack hetEventTrack = new HetEventTrack();
        webView.addJavascriptInterface(hetEventTrack, "hetEventTrack");

        // These names, together with accessibilityTraversal below, are interfaces that some older
        // system WebViews inject on their own; removing them keeps them away from page script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        // Remote content debugging is on only when the host app is built debuggable; a null
        // activity turns it off.
        WebView.setWebContentsDebuggingEnabled(activity != null
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.removeJavascriptInterface("accessibilityTraversal");
        //去掉长按复制
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        /**
         * 图片能自适应屏幕
         */
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //针对H5缓存处理
        configCache(webSettings);
        // Arms the one-time onWebViewShow report for the next completed load.
        showPending = true;

    }

    public void callPhone(String url) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL");

        phoneIntent.setData(Uri.parse(url));
        if (activity != null) {
            activity.startActivity(phoneIntent);
        }
    }


    private void openPayResult(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The result URL is opened with CLEAR_TOP and this activity is finished, so the web page
        // does not remain behind the payment result.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }


    private void configCache(WebSettings webSettings) {
        if (WebviewCacheManager.getInstance().isCacheEnabled()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCachePath(H5FileUtils.getCachePath(activity));
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
        }
    }

    /**
     * Synchronized on this manager. An empty path throws IllegalArgumentException. The URL is
     * stored for retry, and loadSucceeded is reset before loading so an earlier failure does not
     * block onWebViewShow.
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) throw new IllegalArgumentException("path is null");
        if (webView != null) {
            Logc.debug(tag, "webview load url=" + path);
            currentUrl = path;
            loadSucceeded = true;
            webView.loadUrl(path);
        }
    }

    /**
     * 加载失败时，弹框提示
     */
    private void showLoadFailedDialog() {
        // A new dialog is built for every error callback. Back finishes the activity; retry
        // dismisses the dialog and reloads currentUrl through loadUrl, which resets the failure
        // flag.
        commonDialog = new CommonDialog(activity);
        String checkHead = activity.getString(R.string.common_h5_loading_url_failed_message);

        commonDialog.setTitle(checkHead);
        commonDialog.setConfirmText(activity.getString(R.string.common_h5_loading_url_failed_btn_again));
        commonDialog.setMessage("");
        commonDialog.setCancleText(activity.getString(R.string.common_h5_loading_url_failed_btn_back));
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onConfirmClick(String... value) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }

                if (!TextUtils.isEmpty(currentUrl)) {
                    loadUrl(currentUrl);
                }
            }
        });
        commonDialog.show();
    }
}
