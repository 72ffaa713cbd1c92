/*
 * Web screen opened with a title and an address as intent extras. The static starters build the
 * intent, onCreate sets up the top bar and loads the address, and the back key walks back through
 * the page history before it closes the screen.
 */
package com.calsalio.message.sdk.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.message.sdk.R;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * Shows the web page of a system or operation message (its business parameter) under the message's title.
 */
public class MsgWebViewActivity extends HetBaseActivity {

    /**
     * Extra keys shared by the starters, onCreate and getUrl; renaming a key on one side only
     * loses that value.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    private WebView webView;

    public static void startWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, MsgWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same call under a shorter name.
     */
    public static void start(Context context, String title, String url) {
        startWebViewActivity(context, title, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_webview);
        // Unlike BaseHetMessageActivity, this does no null check: the layout must contain tophead
        // and msg_webview, or onCreate throws a NullPointerException.
        CommonTopBar top = (CommonTopBar) findViewById(R.id.tophead);
        top.setUpNavigateMode();
        top.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        webView = (WebView) findViewById(R.id.msg_webview);
        // The plain WebViewClient keeps followed links inside this view instead of handing them to
        // a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // An empty or missing address leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The address the page was opened with. */
    public String getUrl() {
        // Reads the extra again, so this stays the starting address even after the user navigates
        // inside the page.
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    public void onBackPressed() {
        // Back first goes back in the page history, and the screen closes only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
