/*
 * Hosts an HTML page bundled in the app assets inside an X5WebView and bridges it to native code.
 * initData shows a loading dialog and builds the WebView in code inside the layout's container. It
 * then attaches the JavaScript bridge under the name bindJavaScript, with this activity as its
 * callback, and loads the page; onPageFinished hides the dialog. Links to http or https addresses
 * are never loaded in the WebView: they open MovieActivity, or show a network error toast when
 * offline. The page drives the title bar through setTitle, and both back paths step back through
 * WebView history before closing the activity.
 */
package com.calsalio.slznapp.ui.activity.common;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.library.hfive.js.JsBridgeImpl;
import com.calsalio.sdk.HService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.healthpan.H5TitleBean;
import com.calsalio.ui.sdk.CommonToast;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5LocalActivity extends BaseTortaNexActivity implements IAppJavaScriptsInterface {
    /**
     * The only page loaded directly; anything else is reached from links inside it.
     */
    private static String indexUrl = "file:///android_asset/household/virtualScene1/page/index.html";

    private X5WebView webView;
    private TitleView titleView;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_h5_virtual_index, null);
    }

    @Override
    protected void initData() {
        super.initData();
        showDialog();
        initTitleBar();
        // 将WebView添加至容器中
        FrameLayout frameLayout = findViewById(R.id.activity_virtual_h5_webview);

        // Built with the application context rather than the activity, and sized below to fill the
        // container.
        webView = new X5WebView(getApplicationContext(), null);
        frameLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 配置H5与Android的相关功能
        HService.register(JsBridgeImpl.class);
        AppJavaScriptsBridge appJavaScriptsBridge = new AppJavaScriptsBridge(this, this, webView);
        // Page scripts reach the bridge through the global name bindJavaScript, and the bridge
        // calls back into this activity through IAppJavaScriptsInterface.
        webView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // The scheme check is case-insensitive, so HTTPS: also matches. Returning true
                    // stops the WebView from navigating in both the online and the offline branch.
                    if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
                        if (!NetworkUtil.isNetworkAvailable(H5LocalActivity.this)) {
                            CommonToast.showToast(H5LocalActivity.this, getString(R.string.network_error));
                        } else {
                            // 打开视频播放页
                            toActivity(MovieActivity.class);
                        }
                        return true;
                    }
                }
                // Other schemes, including file: links inside the bundled page, keep the default
                // handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideDialog();
            }
        });
        // 加载指定的h5页面
        webView.loadUrl(indexUrl);

    }

    private void initTitleBar() {
        // Hides the base class title bar and uses the layout's own transparent one instead, padded
        // below the status bar.
        mTitleView.setVisibility(View.GONE);
        titleView = (TitleView) mView.findViewById(R.id.titleView);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        titleView.setLeftOnClickListener(this::onBackClick);
        BuildManager.applyStatusBarPadding(this, titleView);
    }

    // 返回响应事件
    private void onBackClick(View view) {
        // Same back logic as onKeyDown, so the title-bar icon and the hardware key behave alike.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Data requests and sends from the page are accepted and ignored; the callbacks passed in are
     * never invoked here.
     */
    @Override
    public void h5GetDataFromNative(int i, String s, IH5CallBack iH5CallBack) {

    }

    @Override
    public void h5SendDataToNative(int i, String s, String s1, IH5CallBack iH5CallBack) {

    }

    @Override
    public void send(String s, IMethodCallBack iMethodCallBack) {

    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void setTitle(String s) {
        // Empty or null text clears the title; non-empty text without setNavTitle leaves the bar
        // unchanged.
        if (TextUtils.isEmpty(s)) {
            titleView.setTitleText("");
        } else if (s.contains("setNavTitle")) {
            H5TitleBean bean = GsonUtil.getInstance().toObject(s, H5TitleBean.class);
            // Stops without touching the bar when parsing yields no bean.
            if (bean == null) return;
            // A navTitle of 0 blanks the title. For both buttons, 0 means visible and any other
            // value INVISIBLE, which keeps their space in the bar.
            titleView.setTitleText(bean.getNavTitle() == 0 ? "" : bean.getTitle());
            titleView.setRightVisible(bean.getNavRightBtnHiden() == 0? View.VISIBLE :View.INVISIBLE);
            titleView.setLeftVisible(bean.getBackBtnHide() == 0? View.VISIBLE:View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; auto-repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.exit ends the whole app process, and here that happens only when the activity is
        // finishing, not when it is recreated for a configuration change.
        if (isFinishing()) {
            System.exit(0);
        }
    }
}
