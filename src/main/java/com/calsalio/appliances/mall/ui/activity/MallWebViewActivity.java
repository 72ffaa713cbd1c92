/*
 * Shows a shop product page in a WebView. startWebViewActivity passes a MallBean in the intent,
 * initData reads it and sets the title, and initEvent builds the WebView, reports a view to the
 * presenter and loads the bean's link. Links whose scheme is neither http nor https go to other
 * apps through MallWebViewClient instead of loading in place. The back key walks the page history
 * first and closes the screen only when no history is left.
 */
package com.calsalio.appliances.mall.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.WebViewManager;
import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.appliances.mall.presenter.MallConstract;
import com.calsalio.appliances.mall.presenter.MallPersenter;

/**
 * 商城的WebView
 */
public class MallWebViewActivity extends BaseTortaNexActivity<MallPersenter> implements View.OnClickListener, MallConstract.View {


    private FrameLayout mLayoutWebview;
    private ProgressBar mProgressBar;
    private WebViewManager mWebViewManager;
    private MallBean mMallBean;
    private WebView mWebView;


    /**
     * 入口
     *
     * @param mContext
     * @param mMallBean
     */
    public static void startWebViewActivity(Context mContext, MallBean mMallBean) {
        Intent intent = new Intent(mContext, MallWebViewActivity.class);
        // The key "mall_bean" must match the one initData reads back with getSerializableExtra.
        intent.putExtra("mall_bean", mMallBean);
        mContext.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra leaves mMallBean null, so the title falls back to the generic detail
        // string and initEvent loads no page.
        mMallBean = (MallBean) getIntent().getSerializableExtra("mall_bean");
        if (mMallBean != null) {
            mTitleView.setTitleText(mMallBean.getProductName());
        } else {
            mTitleView.setTitleText(getString(R.string.mall_detail));
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_mall_webview, null);
        mLayoutWebview = (FrameLayout) mView.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.activity_webview_progress);
        return mView;
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // This needs the views from initView and, for loading, the bean from initData. The WebView
        // must exist before the client is set below.
        initWebview();
        MallWebViewClient mClient = new MallWebViewClient(this);
        mWebView.requestFocus();
        mWebView.setWebViewClient(mClient);
        if (mMallBean != null) {
            // The view count is sent with the product id before the page starts loading.
            addViewCount(mMallBean.getProductId());
            mWebViewManager.loadUrl(mMallBean.getLinkAddress());
        }


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        mWebViewManager = new WebViewManager();
        mWebView = mWebViewManager.getWebView(this, mProgressBar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 an HTTPS page may not pull in HTTP resources. Older versions keep the
            // WebView default.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (mWebView != null) {
            // The WebView is added into the layout's FrameLayout rather than being declared in
            // XML.
            mLayoutWebview.addView(mWebView);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen directly and skips the history walk in goBack.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 把返回事件捕获
     */
    private void goBack() {
        // Back moves to the previous web page while one exists. Only when no history is left does
        // the screen finish.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else {
            super.finish();
        }
    }

    private void addViewCount(int id) {
        mPresenter.addViewCount(this, id);
    }

    @Override
    public void success(int type, Object data, int code) {

    }

    @Override
    public void Failed(int type, String data) {

    }

    /**
     * 自定义webViewClient
     */
    public class MallWebViewClient extends WebViewManager.HetWebViewClient {
        private Context context;

        /**
         * 可根据需求进行完善
         *
         * @param context
         */
        public MallWebViewClient(Context context) {
            super();
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //此处为页面中跳转链接,不能当链接不能跳转,返回false进行跳转
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

    }
}
