/*
 * Prepares a WebView for in-app pages: JavaScript and DOM storage on, zoom off, a wide viewport
 * scaled to fit, no HTTP cache, and mixed content blocked from Lollipop on. Its WebViewClient
 * answers every TLS certificate error with a dialog and cancels the request whichever button is
 * tapped, so such pages never load.
 */
package com.dev.bind.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dev.bind.ui.R;

public class WebViewUtil {

    public static void setupWebView(final Activity activity, WebView webView) {
        //滚动条隐藏
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Used to decode pages that do not declare their own charset.
        webSettings.setDefaultTextEncodingName("GBK");
        // Every load skips cached copies and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        //设置不支持放大
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // 设置宽,窄视图
        webSettings.setUseWideViewPort(true);
        // 页面内容自适应webview大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may not load HTTP sub-resources; below Lollipop this setting does not
            // exist and the WebView's own behaviour applies.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Replaces any client set earlier on this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override  // 处理https请求
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // A dialog cannot be shown on a finishing or destroyed activity, so the method
                // returns before building one.
                if(activity == null || activity.isFinishing() || activity.isDestroyed())
                    return;

                // 证书不受信任的页面不加载：两个按钮都取消请求
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.ssl_err_msg);
                builder.setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


    }

}
