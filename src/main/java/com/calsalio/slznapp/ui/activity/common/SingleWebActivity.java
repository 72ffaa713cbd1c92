/*
 * Opens a caller-given URL in a WebView created in code, with the title, sharing and injected
 * JavaScript calls controlled by intent extras. initData reads the extras and loads the URL. Links
 * on the same host stay in the WebView and others go to external apps. After each page finishes,
 * every actionMap entry is called as a JavaScript function with its value as a string argument.
 * The title bar is hidden, set from the extra, or follows the page title; when sharing is on, a
 * title-bar icon builds a share bean from detailBean.
 */
package com.calsalio.slznapp.ui.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.HostManager;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;
import com.calsalio.slznapp.ui.activity.bedroom.SingleJavascriptInterface;
import com.calsalio.ui.sdk.CommonToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通用Activity
 */
public class SingleWebActivity extends BaseTortaNexActivity {

    private String title;
    /**
     * Also the reference host for shouldOverrideUrlLoading, and share() may rewrite it.
     */
    private String url;

    /**
     * Built in initView rather than inflated, and returned as the whole content view.
     */
    private WebView webView;
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_URL = "key_url";
    public static final String EXTRA_DETAIL_BEAN = "detailBean";
    public static final String EXTRA_IS_SHARE= "isShare";
    public static final String EXTRA_ACTION_MAP = "actionMap";
    public static final String EXTRA_IS_SHOW_TITLE = "isShowTitle";

    /**
     * Read from EXTRA_IS_SHARE with a default of false; initEvent adds the share icon only when it
     * is true.
     */
    private boolean shareEnabled;
    /**
     * Keeps the share-URL rewrite in share() from being applied twice across repeated taps.
     */
    private boolean isShareUrlFixed;

    private SleepKnowledgeItemModel detailBean;
    private HashMap<String,String> actionMap;

    /**
     * Sets no share or title flags, so sharing stays off and the title is shown.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, SingleWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * @param flag 是否显示标题控制
     */
    public static void startWithTitleFlag(Context context, String title, String url,boolean flag) {
        Intent intent = new Intent(context, SingleWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(EXTRA_IS_SHOW_TITLE,flag);
        context.startActivity(intent);
    }

    /**
     *
     * @param isShare 是否可以分享控制
     * @param actionMap 参数
     * @param isShowTitle  是否显示标题控制
     */
    public static void startWithDetail(Activity activity, String title, String url,boolean isShare,HashMap<String,String> actionMap,boolean isShowTitle,SleepKnowledgeItemModel bean) {
        Intent intent = new Intent(activity, SingleWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(EXTRA_IS_SHARE,isShare);
        // Sent as a Serializable HashMap and read back in initData by casting
        // getSerializableExtra.
        intent.putExtra(EXTRA_ACTION_MAP,actionMap);
        intent.putExtra(EXTRA_IS_SHOW_TITLE,isShowTitle);
        intent.putExtra(EXTRA_DETAIL_BEAN,bean);
        activity.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        webView = new WebView(this);
        return webView;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        super.initData();
        // getExtras() must be non-null, which holds when the activity is opened through one of the
        // static start methods.
        title = getIntent().getExtras().getString(KEY_TITLE);
        url = getIntent().getExtras().getString(KEY_URL);
        shareEnabled = getIntent().getBooleanExtra(EXTRA_IS_SHARE,false);
        actionMap= (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_ACTION_MAP);
        detailBean = (SleepKnowledgeItemModel) getIntent().getSerializableExtra(EXTRA_DETAIL_BEAN);
        // The title-bar back button behaves like the back key: it steps back in web history first.
        mTitleView.setLeftOnClickListener(this::onBackClick);
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }

        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器去打开
                String host = Uri.parse(url).getHost();
                if (host != null && host.equals(Uri.parse(SingleWebActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有可打开该链接的应用
                    }
                }
                // Always true, because both branches handle the URL themselves.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every page finish, including in-site navigation. An entry {"setId":
                // "42"} becomes javascript:setId('42'), and HashMap iteration order decides the
                // call order.
                if(actionMap!=null&&actionMap.size()>0){
                    Iterator it = actionMap.entrySet().iterator();
                    while(it.hasNext()){
                        Map.Entry entry= (Map.Entry) it.next();
                        webView.loadUrl("javascript:"+entry.getKey()+"('"+entry.getValue()+"')");
                    }
                }
            }
        };

        webView.setWebViewClient(client);
        // Page JavaScript reaches SingleJavascriptInterface under the name "injectedObject".
        webView.addJavascriptInterface(new SingleJavascriptInterface(this, webView), "injectedObject");


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if(Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The flag defaults to true. When it is false, the title bar is hidden and the WebView
        // gets status-bar padding instead.
        if(!getIntent().getBooleanExtra(EXTRA_IS_SHOW_TITLE,true)){
            mTitleView.setVisibility(View.GONE);
            BuildManager.applyStatusBarPadding(this,webView);
        }else{
            // With no title extra, the page's own title is shown and is updated each time a new
            // one is received.
            if (TextUtils.isEmpty(title)) {
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        mTitleView.setTitleText(title);
                    }
                });
            } else {
                mTitleView.setTitleText(title);
            }
        }

        // Keeps long titles to one line, ending in an ellipsis.
        mTitleView.getTitleTextView().setLines(1);
        mTitleView.getTitleTextView().setEllipsize(TextUtils.TruncateAt.END);
    }

    private void onBackClick(View v){
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        if(shareEnabled){
            // Done only when sharing was enabled through EXTRA_IS_SHARE; onShareClick is the
            // listener passed.
            mTitleView.c(this::onShareClick,R.mipmap.sleep_share);
        }
    }

    private void onShareClick(View v){
        // Only startWithDetail supplies detailBean, so shares from the other start paths end in
        // the failure toast.
        if(detailBean!=null){
            share();
        }else{
            CommonToast.showErrorToast(mContext,getString(R.string.share_fail));
        }
    }

    private void share(){
        ShareWebPageBean webPageBean ;
        // Only for this exact title, the first "article" in url becomes "shareArticle" and an
        // appId parameter is appended. For example, ".../article?id=7" becomes
        // ".../shareArticle?id=7&appId=…". The field itself changes, so later link checks see the
        // new url.
        if(title!=null&&title.equals("睡眠知识详情")){
            //只替换一次，改为分享用的文章地址
            if(url!=null&&!isShareUrlFixed){
                url=url.replaceFirst("article","shareArticle");
                url=url+"&appId=YOUR_APP_ID";
                isShareUrlFixed=true;
            }
        }
        // The same url is passed for both link arguments, and the cover falls back to the hosted
        // logo when empty.
        webPageBean = new ShareWebPageBean(detailBean.getTitle(),detailBean.getSummary(),getString(R.string.app_name),
                    url,
                    url,
                    TextUtils.isEmpty(detailBean.getCover())?HostManager.getInstance().buildManagerUrl("/manages/mobile/tortaNex/appliances/logo.png"):detailBean.getCover());

        mShareManager.a(webPageBean);
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history before leaving, matching onBackClick.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }
}
