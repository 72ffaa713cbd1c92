/*
 * Creates and drives the WebView used for the login SDK's web pages, with JavaScript, DOM storage,
 * database and app cache turned on. getWebView must be called first. It builds the view once per
 * manager and attaches a client that keeps navigation on the app's host. It also attaches a chrome
 * client that drives the given ProgressBar and passes page titles to an optional TitleListener.
 * loadUrl and goBackOrFinish then act on that same view.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class LoginWebViewManager {

    private ProgressBar progressBar;

    private WebView webView;

    private TitleListener titleListener;

    public interface TitleListener {
        public void onReceivedTitle(WebView view, String title);
    }


    /**
     * Later calls return the same view and ignore the new context and progress bar, because
     * progressBar is set only while the view is being built.
     */
    public WebView getWebView(Context context, ProgressBar progressBar) {

        if (webView == null) {
            synchronized (LoginWebViewManager.class) {
                if (webView == null) {

                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new TitleChromeClient());

                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);  // 设置支持javascript脚本

                    // A cached copy is shown whenever one exists, even a stale one; the network is
                    // used only when nothing is cached.
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    //启用DOM存储
                    webSettings.setDomStorageEnabled(true);
                    //启用数据库
                    webSettings.setDatabaseEnabled(true);
                    //设置应用缓存路径
                    webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath());
                    //开启application Cache功能
                    webSettings.setAppCacheEnabled(true);

                    this.progressBar = progressBar;

                }

            }

        }
        return webView;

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


        /**
         * Always returns true, so the WebView never follows a link on its own: a URL whose host
         * equals AppGlobalHost.getHost() is loaded here, and a link to any other host is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            Uri uri = Uri.parse(url);// 将给定的字符串解析成URI
            // 只在本应用的主机内加载
            if (AppGlobalHost.getHost().equals(uri.getHost())) {
                view.loadUrl(url);
            }

            return true;
        }

    }

    /**
     * An inner class rather than a static one, because it reads the manager's progressBar and
     * titleListener.
     */
    public class TitleChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; below that it is shown again if hidden and set to the new
            // value, so the bar reappears for each new page load.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {

                if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title is passed on only after setTitleListener has supplied a listener.
            if (titleListener != null)titleListener.onReceivedTitle(view, title);
            super.onReceivedTitle(view, title);
        }
    }

    public void loadUrl(String url) {
        // webView is null until getWebView has run, so this must come after it.
        webView.loadUrl(url);
    }


    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    //返回
    public void goBackOrFinish(Activity activity, int finishAnimation, int exitAnimation) {
        // Walks back through the view's history first; only when there is no earlier page does it
        // finish the activity and apply the two transition animations.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
            activity.overridePendingTransition(finishAnimation, exitAnimation);
        }
    }
}
