/*
 * Shows the privacy policy as a web page in a WebView. The static starter passes a company value
 * and a title as extras. initParams sets the title bar, configures the WebView, chooses the cache
 * mode from current connectivity, and then loads the policy page. Both extras travel in the page's
 * query string, and each falls back to a string resource when it is missing or empty.
 */
package com.calsalio.slznapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.slznapp.R;

public class HetH5PrivacyActivity extends GeneralBaseActivity {

    /**
     * The extra keys must match the ones initParams reads; a null argument makes initParams use
     * its resource fallback.
     */
    public static void startHetH5PrivacyActivity(Context context,String cmpnameUrl,String titleurl) {
        Intent intent = new Intent(context, HetH5PrivacyActivity.class);
        intent.putExtra("cmpnameUrl", cmpnameUrl);
        intent.putExtra("titleurl",titleurl);
        context.startActivity(intent);
    }

	@Override
	public int getLayoutId() {
		return R.layout.activity_h5_privacy_layout;
	}

	@Override
	public void initParams() {
        // The top bar keeps this resource title; the later reassignment of this local only changes
        // the query parameter.
        String title = getString(R.string.str_cbeauty_privacy_policy_title);
        tophead.setTitle(title);
		tophead.setUpNavigateMode();

		setTopBgWhite();
		tophead.getLeftImage().setImageResource(R.drawable.icon_arrow_back);
		WebView mWebView = (WebView) findViewById(R.id.webview);

		WebSettings settings = mWebView.getSettings();
		// Images load automatically only from KitKat up; older versions start with automatic image
		// loading turned off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop up, an https page may not load http sub-resources.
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
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
//设置 缓存模式

		if (NetworkUtil.isNetworkAvailable(this)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(8 * 1024 * 1024);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);

		String cmpnameUrl = getIntent().getStringExtra("cmpnameUrl");
		if(TextUtils.isEmpty(cmpnameUrl)){
			cmpnameUrl = getString(R.string.str_cmp_name);
		}
		// Both values are Base64-encoded from the platform's default-charset bytes, e.g. "ab" becomes
		// "YWI=", then URL-encoded and appended to the query string.
		String encode = Base64.encode(cmpnameUrl.getBytes());

		// Null or empty falls back to the app name, e.g. starting through the one-argument starter
		// of HetPrivacyActivity passes null here.
		title = getIntent().getStringExtra("titleurl");
		if(TextUtils.isEmpty(title)){
			title = getString(R.string.app_name);
		}
		String encode_title = Base64.encode(title.getBytes());

		// Uri.encode is needed because Base64 output can contain "+", "/" and "=", which would
		// otherwise be read as query syntax, with "+" becoming a space.
		String url = "https://cms.portal.example/privacy-policy.html?cmpnameUrl=" + Uri.encode(encode)+"&titleurl="+Uri.encode(encode_title);
		mWebView.loadUrl(url);
	}
}
