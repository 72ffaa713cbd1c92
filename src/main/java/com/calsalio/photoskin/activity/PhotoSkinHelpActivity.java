/*
 * Shows a help page in a WebView under a title bar, with the title and URL passed by start as
 * intent extras. JavaScript is enabled, the back key walks back through the page history before
 * closing the screen, and onDestroy tears the WebView down.
 */
package com.calsalio.photoskin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.widget.TitleBar;

public class PhotoSkinHelpActivity extends HetBaseActivity {

    private static final String URL_EXTRA = "photo_skin_help_url";
    private static final String TITLE_EXTRA = "photo_skin_help_title";

    private TitleBar titleBar;
    private WebView webView;

    private String title;
    private String url;

    /**
     * Returns without starting anything for a null context; a null title leaves the title unset
     * and a null or empty url loads nothing.
     */
    public static void start(Context context, String title, String url) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PhotoSkinHelpActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_EXTRA, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_skin_help);

        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        titleBar = (TitleBar) findView(R.id.titleBarId);
        webView = (WebView) findView(R.id.webView);

        titleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
        titleBar.setTitleBarBackground(R.drawable.top_bar_bg);
        titleBar.setLogo(R.drawable.btn_title_selector);
        titleBar.setLogoSrc(R.mipmap.common_icon_arrow_back);
        titleBar.setLogoPadding(DensityUtils.dip2px(mContext, 10), 0, 0, 0);
        titleBar.setLogoSize(17, 17);

        title = getIntent().getStringExtra(TITLE_EXTRA);
        url = getIntent().getStringExtra(URL_EXTRA);
        webView.getSettings().setJavaScriptEnabled(true);
        if (!(webView == null || TextUtils.isEmpty(url))) {
            webView.loadUrl(url);
        }
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; only after that does the
        // activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the interface named bindJavaScript, clears child views and destroys the WebView,
        // then drops the reference so the null check in onKeyDown skips it.
        if (webView != null) {
            webView.removeJavascriptInterface("bindJavaScript");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }
}
