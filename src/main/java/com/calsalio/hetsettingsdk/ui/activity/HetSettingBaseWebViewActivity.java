/*
 * Hosts a web page in a WebView built by WebViewManager, under a top bar whose title starts as the
 * launch extra and is replaced by the page's own title once the manager reports one. The static
 * launchers pass the resolved title and the URL as extras. initView finds the container and
 * progress bar, then initParams builds the WebView, installs AppUrlWebViewClient and loads the URL
 * with the isapp=true flag added. The client rewrites later in-page links the same way, and back
 * presses walk the WebView history before leaving. An optional right-bar button opens
 * FeedBackActivity.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.manager.WebViewManager;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 定义凡是需要使用到WebView的Activity,必须要要继承此Activity,且此Activity配置的有右键,标题,布局id为webview
 *              FrameLayout.使用到WebView必须写到
 * </pre>
 */

public class HetSettingBaseWebViewActivity extends HetSettingBaseActivity {


    public  static final String FAQ_URL="http://cms.vendor.example/mobile/app/faq/questions.html";
    public  static final String ABOUT_URL="http://cms.vendor.example/home-online/app/about.html?from=singlemessage&isappinstalled=1";
    private String   title;
    private String   url;
    private WebView  webView;

    private FrameLayout webViewContainer;
    private ProgressBar progressBar;

    /**
     * The title is resolved from the resource id here, so the activity receives plain text; the
     * feedback button stays hidden because no isShowFeedBack extra is set.
     */
    public static void launch(Context context,int titleId,String url)
    {
        Intent intent=new Intent(context, HetSettingBaseWebViewActivity.class);
        intent.putExtra("title",context.getResources().getString(titleId));
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    public static void launchWithFeedBack(Context context,int titleId,String url,boolean isShowFeedBack)
    {
        Intent intent=new Intent(context, HetSettingBaseWebViewActivity.class);
        intent.putExtra("title",context.getResources().getString(titleId));
        intent.putExtra("url",url);
        intent.putExtra("isShowFeedBack",isShowFeedBack);
        context.startActivity(intent);
    }


    /**
     * Reports RESULT_OK on every finish, so a caller started for result sees success however the
     * page is left.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_webview;
    }


    public void initParams() {
        Intent intent = getIntent();
        final WebViewManager webViewManager = new WebViewManager();
        // getWebView receives the progress bar found in initView, which is why initView looks up
        // both views before calling this method.
        webView = webViewManager.getWebView(context,progressBar);
        if (null != webView) {
            webViewContainer.addView(webView);
        }
        //设置WebViewClient
        AppUrlWebViewClient appUrlWebViewClient = new AppUrlWebViewClient(HetSettingBaseWebViewActivity.this);
        webView.requestFocus();
        webView.setWebViewClient(appUrlWebViewClient);
        webViewManager.setTitleListener(new WebViewManager.OnTitleReceivedListener() {

            @Override
            public void onReceivedTitle(WebView view, String rceivedTitle) {
                // An empty or null page title falls back to a fixed default rather than blanking
                // the bar.
                if(TextUtils.isEmpty(rceivedTitle)){
                    title="Smart Home";
                }else {
                    title=rceivedTitle;
                }
                setTopTitle(title);
            }
        });

        if (null != intent) {
            boolean isShowFeedBack= intent.getBooleanExtra("isShowFeedBack",false);
            if(isShowFeedBack){
                setRightText(getResources().getString(R.string.suggestion_feedback), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Forwards whatever deviceList extra the starting intent carries; neither
                        // launcher in this class adds one, so FeedBackActivity gets null unless
                        // the caller put it there.
                        ArrayList<DeviceBean> deviceList= (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");
                        FeedBackActivity.launch(HetSettingBaseWebViewActivity.this,deviceList);

                    }
                });
            }
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");

            // The extra title is shown at once and the listener above overwrites it when the page
            // reports its own; the start URL goes through appendAppParam like later links.
            setTopTitle(title);
            webViewManager.loadUrl(appUrlWebViewClient.appendAppParam(url));
        }
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        webViewContainer = (FrameLayout)findViewById(R.id.webview);

        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        initParams();
    }





    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView first and leaves the activity only
        // when there is no history left.
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }

    }


    public class AppUrlWebViewClient extends WebViewManager.HetWebViewClient {

        private Context context;

        public AppUrlWebViewClient(Context context) {
            this.context = context;
        }


        /**
         * Adds the isapp=true flag once, choosing the separator by whether a query already exists:
         * a/b becomes a/b?isapp=true, a/b?x=1 becomes a/b?x=1&isapp=true, and a URL already
         * holding ?isapp=true or &isapp=true comes back unchanged. A null URL is replaced by a
         * fixed site root.
         */
        public  String  appendAppParam(String url){
            String change_url;
            if(url==null){
                change_url="http://www.vendor.example/";

            }else {
                if(!url.contains("&isapp=true")&&!url.contains("?isapp=true")) {
                    if (url.contains("?")) {
                        change_url = url + "&isapp=true";
                    } else {
                        change_url = url + "?isapp=true";
                    }
                }else {
                    change_url=url;
                }

            }
            return  change_url;
        }

        /**
         * Phone and mail links are handed to an outside app. Returning true after loading the
         * rewritten URL keeps every other link inside this WebView and tags each one with the app flag.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && (url.startsWith("tel:") || url.startsWith("mailto:"))) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device can open this link.
                }
                // Consumed even when no app can handle it, so the WebView never tries to render
                // the tel or mailto scheme itself.
                return true;
            }
            view.loadUrl(appendAppParam(url));
            return true;
        }

    }
}
