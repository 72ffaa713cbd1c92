/*
 * Shows one news item as an H5 page in a WebView, with native collect and like icons and counters
 * kept in step with the server. initData builds the page URL from newsId, from and any access
 * token, then loads it and reports a growth task. Each onResume re-fetches the detail, and
 * handleDetailResult sets collectState, supportState and both counts. Collect and like taps pass a
 * shared one-second debounce, a login check and the canOperate flag before requestOperation sends
 * a state code (1/-1 collect, 3/-3 like). handleOperationResult then applies that code locally on
 * success. Sharing needs a loaded detail, and a successful share is reported back to the server.
 */
package com.calsalio.slznapp.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.FindApi;
import com.calsalio.slznapp.api.GrowthSystemApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.find.FindNewsDetailBean;
import com.calsalio.ui.sdk.CommonToast;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;

/**
 * 资讯详情Activity
 */
public class NewsDetailActivity extends BaseTortaNexActivity implements View.OnClickListener,IAppJavaScriptsInterface {

    /**
     * Stays null when the network is down during initData, which is why onBackPressed checks it
     * before use.
     */
    private WebView webView;

    /**
     * Read from the "newsId" extra and used in the page URL, the share link and every server call;
     * it is null if the activity was started without that extra.
     */
    private String newsId;
    /**
     * 资讯详情
     */
    private FindNewsDetailBean newsDetail;
    /**
     * 分享图标
     */
    private ImageView shareIv;
    /**
     * 收藏图标
     */
    private ImageView saveIv;
    /**
     * 收藏数量
     */
    private TextView saveNumTv;
    /**
     * 点赞图标
     */
    private ImageView supportIv;
    /**
     * 点赞数量
     */
    private TextView supportNumTv;
    /**
     * 来源，此处用0标识原来的，1标识新的（隐藏标题）
     */
    private int from;

    /**
     * web Url
     */
    private String url = "";
    /**
     * 操作按钮最后点击时间
     */
    private long lastClickTime = 0;
    /**
     * 收藏状态
     */
    private int collectState = -1;
    /**
     * 点赞状态
     */
    private int supportState = -3;
    /**
     * 点赞数量
     */
    private int supportCount = 0;
    /**
     * 收藏数量
     */
    private int collectCount = 0;
    /**
     * 是否可以操作（收藏和点赞）
     */
    private boolean canOperate = true;

    /**
     * start to NewsDetailActivity
     *
     * @param context Context
     * @param id      id
     */
    public static void start(Context context, String id) {
        // No "from" extra is set, so initData's getIntExtra default of 0 applies and the normal
        // title is shown.
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsId", id);
        context.startActivity(intent);
    }


    /**
     * @param context Context
     * @param id      id
     * @param from  来源，主要用于隐藏标题
     */
    public static void startWithFrom(Context context, String id, int from) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        // Both values go in as Serializable; a String and a boxed Integer still come back through
        // getStringExtra and getIntExtra in initData.
        bundle.putSerializable("newsId", id);
        bundle.putSerializable("from", from);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        // The WebView in this layout is looked up later, in initData, and only when the network is
        // available.
        mView = View.inflate(this, R.layout.activity_news_detail, null);
        shareIv = (ImageView)mView.findViewById(R.id.iv_share);
        saveIv = (ImageView)mView.findViewById(R.id.save_iv);
        saveNumTv =(TextView)mView.findViewById(R.id.tv_save_num);
        supportIv =(ImageView)mView.findViewById(R.id.support_iv);
        supportNumTv=(TextView)mView.findViewById(R.id.tv_support_num);

        return mView;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        super.initData();
        // from falls back to 0 when absent, which is the case for start().
        newsId = getIntent().getStringExtra("newsId");
        from=getIntent().getIntExtra("from",0);
        // Runs before the network check, so the title is set even when the page is never loaded.
        initTitle();
        // When offline, only a toast is shown: webView stays null and neither the URL load nor
        // reportGrowth happens, but onResume still calls loadDetail.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showErrorToast(this, getString(R.string.network_error));
        } else {
            webView = (WebView) findViewById(R.id.webview);
            webView.requestFocus();
            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setSupportZoom(true);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setDisplayZoomControls(false);
            webSetting.setUseWideViewPort(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSetting.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= 21) {
                webSetting.setMixedContentMode(0);
            }

            // The dialog is dismissed only in onPageFinished below, so it stays up until the page
            // reports completion.
            showDialog();
            //资讯详情页
            //拼接accessToken
            String iniUrl = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/cHouse/page/index.html");
            String token = "";
            AuthModel auth = TokenManager.getInstance().getAuthModel();
            if (auth != null) {
                token = auth.getAccessToken();
            }
            // Example: with from 1 and a token "abc", the query ends
            // "&newsId=<id>&hideHeader=true&accessToken=abc". An empty token, or no AuthModel at
            // all, drops the accessToken parameter, and a null newsId is appended as the text
            // "null".
            url = iniUrl + "?appId=" + "YOUR_APP_ID" + "&newsId=" + newsId + (from == 1 ? "&hideHeader=true" : "") + (TextUtils.isEmpty(token) ? "" : "&accessToken=" + token);

            // Page JavaScript reaches the bridge as "bindJavaScript"; the bridge is built with
            // this activity as its interface, whose methods below are all empty.
            AppJavaScriptsBridge bridge = new AppJavaScriptsBridge(this,this,webView);
            webView.addJavascriptInterface(bridge,"bindJavaScript");
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideDialog();
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    sslErrorHandler.cancel();
                }
          });
            webView.loadUrl(url);
            // Called once per initData with network, whether or not the page loads.
            reportGrowth();
        }
    }
    private void initTitle(){
        // In from==1 mode no title is set here; handleDetailResult fills it with the news title
        // once the detail arrives.
        if(from==1){}
        else {
            mTitleView.setTitleText(getString(R.string.find_news_detail));
        }
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        shareIv.setOnClickListener(this);
        saveIv.setOnClickListener(this);
        supportIv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume refreshes the icons after returning from another screen, for
        // example HetLoginActivity opened by a tap below.
        loadDetail();
    }

    @Override
    public void onClick(View view) {

        // The network check comes before every button, share included.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showErrorToast(this, getString(R.string.network_error));
            return ;
        }
        long time = Calendar.getInstance().getTimeInMillis();
        switch (view.getId()){
            case R.id.iv_share:
                if(newsDetail==null){
                    CommonToast.showErrorToast(this,getString(R.string.share_fail));
                }else{
                    share();
                }
                break;
            case R.id.save_iv:
                // lastClickTime is shared with the like button. For example, a collect tap at 5000
                // ms followed by a like tap at 5800 ms gives 800 ≤ 1000, so the like is rejected
                // with a toast.
                if (time - lastClickTime > 1000) {  //防抖动，两次点击大于1秒有效
                    // Updated before the login check, so a tap that only opens the login screen
                    // also starts the one-second window.
                    lastClickTime = time;
                    if (TokenManager.getInstance().isLogin()) {

                        // canOperate is false while a request is in flight, and such taps are
                        // dropped silently with no toast.
                        if(canOperate){
                            // Toggles the state: when collectState is 1 it sends -1 to uncollect,
                            // otherwise it sends 1. The initial -1 therefore means the first tap
                            // collects.
                            requestOperation(true,collectState==1 ? -1:1);
                        }
                    } else {
                        HetLoginActivity.start(this, null, null, 0);
                    }
                } else {
                    CommonToast.showErrorToast(this, getString(R.string.operating_too_fast));
                }
                break;
            case R.id.support_iv:
                if (time - lastClickTime > 1000) {  //防抖动，两次点击大于1秒有效
                    lastClickTime = time;
                    if (TokenManager.getInstance().isLogin()) {
                        if(canOperate) {
                            // Same toggle for likes: 3 becomes -3, and any other value, including
                            // the initial -3, sends 3.
                            requestOperation(false, supportState == 3 ? -3 : 3);
                        }
                    } else {
                        HetLoginActivity.start(this, null, null, 0);
                    }
                } else {
                    CommonToast.showErrorToast(this, getString(R.string.operating_too_fast));
                }
                break;
            default:break;

        }
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing instance of cls in the task is reused and the
     * activities above it are finished.
     */
    public void jumpTo(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void share() {
        //获取不到详情，提示分享失败
        if(newsDetail==null){
            CommonToast.showErrorToast(this,getString(R.string.share_fail));
            return;
        }
        //拼接分享链接
        String tempUrl = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/cHouse/page/index.html") + "?appId=" + "YOUR_APP_ID" + "&newsId=" + newsId + (from == 1 ? "&hideHeader=true" : "") + "&appSchemes="+"HETcappliances";

        // The share link matches the page URL but leaves out accessToken and adds appSchemes. It
        // is passed for both URL arguments, and the cover falls back to the hosted logo when the
        // detail has none.
        ShareWebPageBean webPageBean = new ShareWebPageBean(newsDetail.getTitle(),
                newsDetail.getSummary(),getString(R.string.app_name),
                tempUrl,
                tempUrl,
                TextUtils.isEmpty(newsDetail.getCover())?HostManager.getInstance().getH5Url("/manages/mobile/tortaNex/appliances/logo.png"):newsDetail.getCover());
        mShareManager.shareWebPage(webPageBean);
    }


    private void loadDetail(){

        // On failure the stack trace is only printed; the icons, counts and newsDetail keep their
        // previous values.
        FindApi.getInstance().checkNewsDoEvent(newsId).subscribe(data -> {
            handleDetailResult(data);
        },throwable -> {
            logLoadError(throwable);
        }
        );

    }
    private void handleDetailResult(ApiResult data) {
        // Only code 0 is applied, and a null payload returns early, keeping any earlier
        // newsDetail.
        if (data.getCode() == 0) {
            FindNewsDetailBean result = (FindNewsDetailBean)data.getData();
            if(result==null){
                return;
            }

            newsDetail = result;
            // The title is replaced only in from==1 mode, where initTitle left it unset.
            if(newsDetail!=null&&newsDetail.getTitle()!=null&&from==1){
                mTitleView.setTitleText(newsDetail.getTitle());
            }
            // Any non-zero isCollect counts as collected, and likewise for isSupport below,
            // mapping the server flags onto the -1/1 and -3/3 codes that onClick toggles.
            if(newsDetail.getIsCollect()==0){
                collectState=-1;
                saveIv.setImageResource(R.mipmap.unsaved);
            }else{
                collectState=1;
                saveIv.setImageResource(R.mipmap.saved);
            }
            if(newsDetail.getIsSupport()==0){
                supportState=-3;
                supportIv.setImageResource(R.mipmap.news_no_support_icon);
            }else{
                supportState=3;
                supportIv.setImageResource(R.mipmap.news_support_icon);
            }
            // Server counts are copied and then passed through the refresh methods, which clamp
            // negatives to 0.
            supportCount = newsDetail.getSupportCount();
            collectCount = newsDetail.getCollectCount();
            refreshSupportCount();
            refreshCollectCount();

        }
    }
    private static void logLoadError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Without a loaded detail nothing is sent and canOperate stays true. Otherwise canOperate is
     * cleared here and restored by handleOperationResult or onOperationError.
     */
    private void requestOperation(final boolean isCollect,final int state){
        if(newsDetail!=null){
            canOperate=false;
            // One endpoint serves both actions; the state code alone tells the server which one is
            // meant.
            FindApi.getInstance().operateNews(state,newsId).subscribe(data ->{
                        {
                            handleOperationResult(isCollect,state,data);
                        }
                    }

            ,throwable -> {
                onOperationError(throwable);
            });
        }
    }

    /**
     * The code is stored in collectState or supportState according to isCollect, then the switch
     * adjusts the matching count. For example, supportCount 4 with state -3 becomes 3, and the
     * icon switches to unliked.
     */
    private void handleOperationResult(boolean isCollect,int state,ApiResult result){
        if(result.getCode()==0){
            if(isCollect){
                collectState = state;
            }else{
                supportState = state;
            }
            switch (state){
                case -3://取消点赞
                    --supportCount;
                    refreshSupportCount();
                    supportIv.setImageResource(R.mipmap.news_no_support_icon);
                    CommonToast.showToast(this,getString(R.string.un_support_suc));
                    break;
                case -1://取消收藏
                    --collectCount;
                    refreshCollectCount();
                    saveIv.setImageResource(R.mipmap.unsaved);
                    CommonToast.showToast(this,getString(R.string.un_collect_suc));
                    break;
                case 1://收藏
                    ++collectCount;
                    refreshCollectCount();
                    saveIv.setImageResource(R.mipmap.saved);
                    CommonToast.showToast(this,getString(R.string.collect_suc));
                    break;
                case 3://点赞
                    ++supportCount;
                    refreshSupportCount();
                    supportIv.setImageResource(R.mipmap.news_support_icon);
                    CommonToast.showToast(this,getString(R.string.support_suc));
                    break;
                default:
                    break;
            }
        }
        // Restored for non-zero result codes too, so the user can retry after a rejected
        // operation.
        canOperate=true;
    }

    private void onOperationError(Throwable throwable){
        canOperate=true;
        throwable.printStackTrace();
    }


    /**
     * A negative count is clamped to 0 and the label hidden. For example, unliking at 0 gives -1,
     * which becomes 0 and is hidden; a later like then shows 1.
     */
    private void refreshSupportCount(){
        if (supportCount < 0) {
            supportCount = 0;
            supportNumTv.setVisibility(View.GONE);
        } else {
            supportNumTv.setVisibility(View.VISIBLE);
            supportNumTv.setText(String.valueOf(supportCount));
        }
    }

    private void refreshCollectCount(){
        if (collectCount < 0) {
            collectCount = 0;
            saveNumTv.setVisibility(View.GONE);
        } else {
            saveNumTv.setVisibility(View.VISIBLE);
            saveNumTv.setText(String.valueOf(collectCount));
        }
    }
    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and only closes the activity when none
        // is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit path, including back, reports RESULT_OK with an empty intent to the caller.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }




    @Override
    public void onShareSuccess(CommonSharePlatform commonSharePlatform, String resutMsg) {
        // After the base handling, the share is reported for newsId. The result goes to the empty
        // onShareReported, and errors are only logged.
        super.onShareSuccess(commonSharePlatform, resutMsg);
        FindApi.getInstance().shareNews(newsId).subscribe(data -> {
            onShareReported(data);
        }, throwable -> {
            logShareError(throwable);
        });

    }
    private static void logShareError(Throwable throwable) {
        throwable.printStackTrace();
    }


    private void reportGrowth(){
        // The result goes to the empty onGrowthReported, and a failure only prints the stack
        // trace.
        GrowthSystemApi.getInstance().doTask(22).subscribe(data -> {
            onGrowthReported(data);

        },throwable -> {
            throwable.printStackTrace();
        });

    }

    private static void onGrowthReported(ApiResult data) {
    }

    private static void onShareReported(ApiResult data) {
    }

    //---------------IAppJavaScriptsInterface---------------------------------------------
    @Override
    public void send(String s, IMethodCallBack iMethodCallBack) {

    }

    @Override
    public String getModeJson() {
        // Gives the JavaScript bridge no model JSON.
        return null;
    }

    @Override
    public void h5SendDataToNative(int i, String s, String s1, IH5CallBack iH5CallBack) {

    }

    @Override
    public void h5GetDataFromNative(int i, String s, IH5CallBack iH5CallBack) {

    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }
}
