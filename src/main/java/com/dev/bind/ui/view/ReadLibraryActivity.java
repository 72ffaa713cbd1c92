package com.dev.bind.ui.view;

import android.text.TextUtils;
import android.webkit.WebView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.WebViewUtil;

/**
 * A page of the bind library read in the app: shows the web page given by the intent's "url"
 * extra under the title given by its "title" extra.
 */
public class ReadLibraryActivity extends BaseBindActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_library;
    }

    @Override
    protected void initUI() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTopTitle(title);
        }
        setLeftClick(v -> finish());
        webView = (WebView) findViewById(R.id.read_library_web);
        WebViewUtil.setupWebView(this, webView);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
