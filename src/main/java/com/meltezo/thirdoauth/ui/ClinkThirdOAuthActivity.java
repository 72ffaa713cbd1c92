/*
 * Hosts a third-party authorization page in a WebView and hands the authorization code back
 * through a static listener. start stores the listener and launches the activity with extras whose
 * "url" entry is loaded in initView. Each URL the page navigates to is offered to the listener's
 * parseCodeFromUrl; the first non-empty code is delivered and the page closes. Cookies and web
 * storage are wiped before the first load and again on destroy, and a hasError flag drives an
 * error view whose retry reloads the same URL.
 */
package com.meltezo.thirdoauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltezo.thirdoauth.R;
import com.meltezo.thirdoauth.callback.ClinkThirdOAuthListener;
import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.avloading.EmptyView;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 第三方平台账号授权网页
 */
public class ClinkThirdOAuthActivity extends BaseActivity {

    private static final String CHARSET = "UTF-8";
    /**
     * Static, so it is shared by all instances and holds whatever the latest start call passed; it
     * is not cleared when the page closes.
     */
    public static ClinkThirdOAuthListener listener;
    protected CommonTopBar topBar;
    private WebView webView;
    private EmptyView emptyView;
    private Activity activity;
    private String callbackUrl;
    private String title;
    private String url;
    private View contentView;
    /**
     * Set by load errors or an error-like page title and cleared only by reload; onPageFinished
     * shows or hides the error view from it.
     */
    private boolean hasError;

    public void clearCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        // On Lollipop and later the callback-style removal and flush are used; older versions use
        // removeAllCookie with a CookieSyncManager sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Web storage is dropped along with cookies, so state stored by an earlier login is not
        // reused by the next page.
        WebStorage.getInstance().deleteAllData();
    }

    private void closePage() {
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_third_oauth;
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) findViewById(R.id.topbar);
        if (topBar != null) {
            topBar.setIsTint(true);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }

        topBar.setTitle("第三方平台账号授权");

        topBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the top bar walks the page history first and closes the activity only
                // when there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closePage();
                }
            }
        });

        contentView = findViewById(R.id.activity_third_oauth);

        RelativeLayout rlH5Container = (RelativeLayout) findViewById(R.id.rl_h5_container);

        webView = new WebView(this);
        // 不使用缓存
        webView.getSettings().setCacheMode(2);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.setBackgroundColor(0xffffffff);
        webView.setFocusable(true);

        webView.getSettings().setJavaScriptEnabled(true);
        // 去掉保存密码的选择框
        webView.getSettings().setSavePassword(false);
        clearCookies();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlH5Container.addView(webView, lp);


        emptyView = (EmptyView) findViewById(R.id.emptyView);
        // The retry hook receives reload by name as a string, so the two must stay in step.
        emptyView.setRetryMethod(this, "reload");


        url = getIntent().getStringExtra("url");
        // The URL comes from the "url" extra set by whoever called start.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL that carried the code;
                // URLs without a code, or any URL while no listener is set, load normally.
                if (listener != null) {
                    String code = listener.parseCodeFromUrl(url);
                    if (!TextUtils.isEmpty(code)) {
                        listener.onAuthCodeReceived(code);
                        closePage();
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // A finished load keeps the error view up when an error was flagged during it, and
                // otherwise hides it.
                if (hasError) {
                    emptyView.showError();
                } else {
                    emptyView.hideError();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasError = true;

                if (hasError) {
                    emptyView.showError();
                } else {
                    emptyView.hideError();
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误交由默认处理(取消加载)
                super.onReceivedSslError(view, handler, (com.tencent.smtt.export.external.interfaces.SslError) error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titleResult) {
                super.onReceivedTitle(view, titleResult);
                if (!TextUtils.isEmpty(titleResult)) {
                    String lowerTitle = titleResult.toLowerCase();
                    // A page title containing "error" in any letter case counts as a failed load;
                    // for example, a title of "Server Error" shows the error view.
                    if ((lowerTitle.contains("error"))) {
                        hasError = true;

                        if (hasError) {
                            emptyView.showError();
                        } else {
                            emptyView.hideError();
                        }
                    }
                }
            }
        });

    }


    public static void start(Context context, Bundle extras, ClinkThirdOAuthListener callback) {
        listener = callback;
        Intent intent = new Intent(context, ClinkThirdOAuthActivity.class);
        // NEW_TASK lets a non-activity context, such as an application context, start this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);

    }


    private void reload() {
        // Clearing the flag first lets onPageFinished hide the error view if the retry succeeds.
        hasError = false;
        webView.loadUrl(url);
    }

    private void refreshTopBar() {
        topBar.applyDefaultStyle();
    }


    @Override
    protected void onDestroy() {
        // Cookies are wiped again on exit so nothing from this authorization remains for the next
        // visit.
        clearCookies();
        super.onDestroy();
    }


}
