package cn.jalvovio.lib;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient the SDK hands to the app for its bind pages: it passes page events on to the
 * app's own client.
 */
public abstract class MiaoWebViewClient extends WebViewClient {
    protected final WebViewClient inner;

    protected MiaoWebViewClient(WebViewClient inner) {
        this.inner = inner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (inner != null) {
            inner.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (inner != null) {
            inner.onPageFinished(view, url);
        }
    }
}
