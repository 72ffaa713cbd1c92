/*
 * Shows a privacy-policy web page in a WebView. The static starter packs a company name and a
 * title into the intent. initParams then styles the header and configures the WebView settings. It
 * reads both extras back, replacing any empty one with a string resource, and Base64-encodes and
 * URL-escapes each value. Finally it loads a fixed HTTPS page with the two values as query
 * parameters.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

/**
 * des : 隐私政策H5
 */
public class HetH5PrivacyActivity extends GeneralBaseActivity {

    /**
     * Either argument may be null or empty, since initParams substitutes a string resource for it.
     * The screen is opened with startActivity, so nothing is returned to the caller.
     */
    public static void startHetH5PrivacyActivity(Context context, String cmpnameUrl, String titleurl) {
        Intent intent = new Intent(context, HetH5PrivacyActivity.class);
        intent.putExtra("cmpnameUrl", cmpnameUrl);
        intent.putExtra("titleurl", titleurl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_privacy_layout;
    }

    @Override
    public void initParams() {
        tophead.setTitle(getString(R.string.str_cbeauty_privacy_policy_title));
        tophead.setUpNavigateMode();
        setTopBgWhite();
        tophead.getLeftImage().setImageResource(R.drawable.icon_arrow_back);
        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        int version = Build.VERSION.SDK_INT;
        // Images load automatically only from API 19 upward and are held back on older releases.
        if (version >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // setMixedContentMode exists only from API 21, hence the guard; it stops an HTTPS page
        // from pulling in plain-HTTP resources.
        if (version >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        settings.setBuiltInZoomControls(true);
        settings.setSaveFormData(true);
        settings.setBlockNetworkImage(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setBuiltInZoomControls(true);//支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Online, the normal HTTP cache rules apply; offline, a cached copy is shown even if
        // stale, and the network is tried only when nothing is cached.
        if (NetworkUtil.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024); //8M Cache上限
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setVerticalScrollbarOverlay(false); //垂直不显示
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setHorizontalScrollbarOverlay(false);//水平不显示
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as absent, so
        // the company-name resource is used in either case.
        String cmpnameUrl = getIntent().getStringExtra("cmpnameUrl");
        if (TextUtils.isEmpty(cmpnameUrl)) {
            cmpnameUrl = getString(R.string.str_cmp_name);
        }
        // The value is Base64-encoded here and URL-escaped only when the URL is built, so the page
        // receives encoded text rather than raw characters.
        cmpnameUrl = Base64.encode(cmpnameUrl.getBytes());
        String titleurl = getIntent().getStringExtra("titleurl");
        if (TextUtils.isEmpty(titleurl)) {
            titleurl = getString(R.string.app_name);
        }
        titleurl = Base64.encode(titleurl.getBytes());

        // Uri.encode escapes any characters of the encoded values that would otherwise split or
        // end a query parameter.
        webView.loadUrl("https://www.vendor.example/app/privacypolicy.html?cmpnameUrl=" + Uri.encode(cmpnameUrl) + "&titleurl=" + Uri.encode(titleurl));
    }
}
