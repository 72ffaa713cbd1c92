package cn.jalvovio.core.lib.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.net.NetUtils;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.lib.MiaoWebViewClient;

/**
 * Opens pages of the open platform with the SDK's signed headers; other addresses go to the
 * app's client.
 */
public class MiaoCoreWebViewClient extends MiaoWebViewClient {
    private long sequence;

    public MiaoCoreWebViewClient(WebViewClient inner) {
        super(inner);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(Urls.getBaseUrl())) {
            view.loadUrl(url, NetUtils.buildHeaders(sequence++));
            return true;
        }
        return inner != null && inner.shouldOverrideUrlLoading(view, url);
    }
}
