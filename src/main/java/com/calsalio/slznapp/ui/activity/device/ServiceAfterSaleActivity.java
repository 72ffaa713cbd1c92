/*
 * Shows the after-sales web page for the device passed in the intent, under a transparent title
 * bar, and hands tel: links to the phone dialer. The device's product id is appended to a fixed H5
 * path that HostManager turns into the full URL, and the web view is destroyed along with the
 * activity.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ServiceAfterSaleActivity extends BaseTortaNexActivity {
    private WebView webView;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_after_sale, null);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        super.initData();
        // Hides the base title bar and uses the layout's own transparent one instead, padded below
        // the status bar.
        mTitleView.setVisibility(View.GONE);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        titleView.setTitleText(this.getString(R.string.service_after_sale));
        BuildManager.applyStatusBarPadding(this, titleView);
        webView = (WebView) findViewById(R.id.service_webview);
        DeviceBean deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        int productId = deviceBean.getProductId();
        // The product id goes into the productID query parameter, e.g. product 12 makes the path
        // end with productID=12.
        String url = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/after-sales/index.html?appId=YOUR_APP_ID&productID=" + productId);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.loadUrl(url);
        WebViewClient client = new WebViewClient() {
            public void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // tel: links open the dialer and return true so the web view does not load them
                // itself; every other URL gets the default handling.
                if (!TextUtils.isEmpty(s) && s.startsWith("tel:")) {
                    callPhone(s);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, s);
                }
            }
        };
        webView.setWebViewClient(client);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so a view that was never created is not touched, and nulled once destroyed.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private void callPhone(String s) {
        Intent intent = new Intent();
        // ACTION_DIAL only fills in the number in the dialer; it does not place the call.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(s));
        startActivity(intent);
    }
}
