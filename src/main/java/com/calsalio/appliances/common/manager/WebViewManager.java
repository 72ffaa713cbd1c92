/*
 * Creates and configures one WebView per manager, with JavaScript, DOM storage, a database and an
 * application cache under the app's files directory. Its chrome client drives a caller-supplied
 * ProgressBar and passes page titles to an optional listener. Its view client loads in place only
 * links whose host equals AppGlobalHost.getHost() and swallows every other navigation. getWebView
 * must be called before loadUrl or finishOrGoBack.
 */
package com.calsalio.appliances.common.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;

public class WebViewManager {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Only the first call builds the view and stores progressBar; later calls return the same
     * WebView and ignore both arguments.
     */
    public WebView getWebView(Context context, ProgressBar progressBar) {
        if (webView == null) {
            synchronized (WebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new ProgressWebChromeClient());
                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);

                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // Cached resources are used even when expired, and the network is used only
                    // when no cached copy exists.
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    settings.setDomStorageEnabled(true);
                    settings.setDatabaseEnabled(true);
                    // Keeps the application cache in the app's private internal storage.
                    String appCacheDir = context.getFilesDir().getAbsolutePath() + "/c_life_webview_cache";
                    settings.setAppCachePath(appCacheDir);
                    settings.setAppCacheEnabled(true);

                    // The chrome client reads this field on each progress event, so it holds the
                    // bar given on the first call.
                    this.progressBar = progressBar;
                }
            }
        }
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 网页可后退时后退，否则关闭页面并执行切换动画
     */
    public void finishOrGoBack(Activity activity, int intEnterAnim, int intExitAnim) {
        // Walks back through the WebView's own history first; the activity closes only when no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(intEnterAnim, intExitAnim);
        }
    }

    /**
     * Non-static so it can reach the enclosing manager's progressBar and titleListener.
     */
    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; at 40 it is shown if hidden and set to 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title listener is optional and may be set at any time before titles arrive.
            if (titleListener != null)
                titleListener.onReceivedTitle(view, title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Static and stateless; apart from link filtering every callback defers to WebViewClient.
     */
    public static class HetWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 只加载本应用主机下的链接
            String host = Uri.parse(url).getHost();
            // Calling equals on the app host means a URL with no host, whose parsed host is null,
            // simply fails the check.
            if (AppGlobalHost.getHost().equals(host)) {
                view.loadUrl(url);
            }
            // Returning true for every URL stops the WebView from handling links itself, so links
            // to other hosts do nothing.
            return true;
        }
    }


    /*标题*/
    private WebViewTitleListener titleListener;
    /**
     * Pass null to stop title forwarding.
     */
    public void setTitleListener(WebViewTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Receives each page title the WebView reports, before the default WebChromeClient handling.
     */
    public interface WebViewTitleListener {
        void onReceivedTitle(WebView view, String title);
    }
}
