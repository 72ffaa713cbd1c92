/*
 * Creates one configured WebView per manager on first request, sends its page progress to a
 * ProgressBar and its titles to an optional listener. getWebView must run before loadUrl or
 * goBackOrFinish, since both use the WebView it creates. The progress bar and title listener are
 * fields of the manager that the inner ProgressChromeClient reads as pages load. HetWebViewClient
 * limits navigation to the host returned by AppGlobalHost.
 */
package com.calsalio.hetsettingsdk.manager;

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

    private OnTitleReceivedListener titleListener;


    /**
     * Double-checked creation: the WebView and its settings are built only on the first call;
     * later calls return the same instance and ignore their context and progressBar arguments.
     */
    public WebView getWebView(Context context, ProgressBar progressBar) {
        if (webView == null) {

            synchronized (WebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new ProgressChromeClient());
                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
                    WebSettings wset = webView.getSettings();
                    wset.setJavaScriptEnabled(true);
                    // Cached resources are used whenever present, even if expired, and the network
                    // only when nothing is cached.
                    wset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    wset.setDomStorageEnabled(true);
                    wset.setDatabaseEnabled(true);
                    // Application cache files go under c_life_webview_cache in the app's private
                    // files directory.
                    wset.setAppCachePath(context.getFilesDir()
                            .getAbsolutePath()
                            + "/c_life_webview_cache");
                    wset.setAppCacheEnabled(true);


                    // The bar is stored only when the WebView is built, so progress always goes to
                    // the first caller's bar.
                    this.progressBar = progressBar;

                }
            }
        }

        return webView;
    }


    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setTitleListener(OnTitleReceivedListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Steps back through the WebView history when there is any; otherwise closes the activity and
     * applies the given transition animations.
     */
    public void goBackOrFinish(Activity activity, int enterAnim, int exitAnim) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static class HetWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = AppGlobalHost.getHost();
            String urlHost = Uri.parse(url).getHost();
            // Only pages of the app's own host are loaded in this WebView
            if (host.equals(urlHost)) {
                view.loadUrl(url);
            }
            // Returning true means the WebView never follows a link on its own; a same-host URL is
            // loaded explicitly above, while one on another host, such as a link to a different
            // domain, is simply not opened.
            return true;
        }

    }

    /**
     * Non-static so it can read the manager's progressBar and titleListener.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; any lower value shows a hidden bar again and sets it, so a
            // progress of 40 puts the bar at 40.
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
            // Titles are passed on only while a listener is set through setTitleListener.
            if (titleListener != null) {
                titleListener.onReceivedTitle(view, title);
            }

            super.onReceivedTitle(view, title);
        }
    }

    public interface OnTitleReceivedListener {

        public void onReceivedTitle(WebView view, String title);
    }

}
