/*
 * Shows one operation message as a web page and lets the user share it. The page URL is built from
 * the H5 host, the message id from the intent and an app id. In parallel, the message bean is
 * fetched through MessageApi. Sharing does nothing until that call returns code 0; after that, it
 * shares pageUrl with the message's title, summary and picture.
 */
package com.calsalio.slznapp.ui.activity.my.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MessageApi;
import com.calsalio.slznapp.utils.HostManager;

public class OperateMsgDetailActivity extends BaseTortaNexActivity {

    public static final String MESSAGE_ID_KEY = "message_id";
    private int messageId;
    private MessageBean message;
    private String pageUrl;

    public static void start(Context context, int messageId) {
        Intent intent = new Intent(context, OperateMsgDetailActivity.class);
        Bundle bundle = new Bundle();
        // The int is boxed into a Serializable; initData reads it back with getIntExtra,
        // defaulting to 0.
        bundle.putSerializable(MESSAGE_ID_KEY, messageId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_operatemsg_detail, null);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        messageId = intent.getIntExtra(MESSAGE_ID_KEY, 0);
        mTitleView.setTitleText(getString(R.string.msgDetail));
        mTitleView.setRightIconWithListener(v -> onShareClick(v), R.mipmap.sleep_share);
        mTitleView.setLeftOnClickListener(v -> onBackClick(v));
        setupWebView();
        MessageApi.getInstance().queryMessage(messageId)
                .subscribe(result -> onDetailLoaded(result), e -> logError(e));
    }

    private void onShareClick(View v) {
        share();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onDetailLoaded(ApiResult result) {
        // Only a code-0 result stores the message; otherwise message stays null and sharing stays
        // a no-op.
        if (result != null && result.getCode() == 0) {
            message = (MessageBean) result.getData();
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21; on those versions, HTTPS pages may not load
        // HTTP resources.
        if (Build.VERSION.SDK_INT >= 21)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        pageUrl = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/cOperation/page/index.html?");
        pageUrl += "messageId=" + messageId;
        pageUrl += "&appId=YOUR_APP_ID";
        // The token is added only to the loaded URL, so the pageUrl used for sharing never carries
        // it.
        webView.loadUrl(pageUrl + "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
    }

    private void share() {
        if (message == null)
            return;
        ShareWebPageBean bean = new ShareWebPageBean(
                message.getTitle(),
                message.getSummary(),
                getString(R.string.app_name),
                pageUrl + "&appSchemes=ExampleScheme",
                pageUrl + "&appSchemes=ExampleScheme",
                TextUtils.isEmpty(message.getPictureUrl()) ? HostManager.getInstance().getH5Url("/manages/mobile/tortaNex/appliances/logo.png") : message.getPictureUrl());
        mShareManager.shareWebPage(bean);
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }
}
