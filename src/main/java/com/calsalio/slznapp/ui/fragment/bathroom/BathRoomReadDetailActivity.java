/*
 * Shows one feed article in the com.tencent.smtt WebView, with a bottom bar for sharing and liking
 * it. start() packs a ReadBean into the intent, and initData reads it back, configures the WebView
 * and calls loadDetail. loadDetail fetches a FeedDetailBean, loads its contentUrl and sets the
 * like icon and count from it. The bottom bar stays hidden until a page finishes loading. The
 * share and like handlers then work from the stored feedDetail. like and unlike change the local
 * state only after the server reports success.
 */
package com.calsalio.slznapp.ui.fragment.bathroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.bathroom.FeedDetailBean;
import com.calsalio.slznapp.model.bathroom.ReadBean;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rx.functions.Action1;

public class BathRoomReadDetailActivity extends BaseTortaNexActivity{

    private WebView webView;
    private RelativeLayout bottomLayout;
    /**
     * Assigned only by a successful loadDetail response; share, like, unlike and the like-button
     * toggle all read it.
     */
    private FeedDetailBean feedDetail;
    private ImageView shareView;
    private ImageView supportView;
    private TextView supportNumView;
    /**
     * Local copy seeded from feedDetail.likeNum and then moved by one per successful like or
     * unlike, without refetching; for example 12 becomes 13 after a like.
     */
    private int likeNum;

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class tears the activity down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_news_detail, null);
        webView=mView.findViewById(R.id.webview);
        ImageView saveView = mView.findViewById(R.id.save_iv);
        supportView = mView.findViewById(R.id.support_iv);
        saveView.setVisibility(View.GONE);
        shareView = mView.findViewById(R.id.iv_share);
        bottomLayout=mView.findViewById(R.id.bottom);
        // Hidden here; the WebViewClient set in initData makes it INVISIBLE when a page starts and
        // VISIBLE when it finishes.
        bottomLayout.setVisibility(View.GONE);
        supportNumView=mView.findViewById(R.id.tv_support_num);
        return mView;
    }

    public static void start(Context context,ReadBean readBean){
        Intent intent=new Intent(context,BathRoomReadDetailActivity.class);
        // The extra key "readBean" must match the key initData reads, and ReadBean travels as a
        // Serializable because initData reads it with getSerializableExtra.
        intent.putExtra("readBean",readBean);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Wide viewport, single-column layout and overview mode together fit the article page to
        // the screen width, and zoom stays available without the on-screen zoom buttons.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
        }

        // Comes from the extra put by start(); launching this activity any other way leaves no
        // ReadBean to read.
        ReadBean readBean = (ReadBean) getIntent().getSerializableExtra("readBean");
        // Only the feed id is used; the page URL itself comes later from the detail response,
        // where loadUrl is called.
        loadDetail(readBean.feedId);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // INVISIBLE keeps the bar's space in the layout while it is hidden, and every new
                // navigation hides it again until that page finishes.
                bottomLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A likeStatus of 1 counts as liked, so the click sends unlike; any other value
                // sends like.
                if(feedDetail.likeStatus==1){
                    unlike();
                }else {
                    like();
                }
            }
        });
    }

    private void share() {
        String url=feedDetail.contentUrl;
        // The content URL fills two arguments of the share bean, and the app name fills the third.
        ShareWebPageBean webPageBean = new ShareWebPageBean(feedDetail.feedTitle,
                feedDetail.feedDesc,
                getString(R.string.app_name),
                url,
                url,
                feedDetail.imgUrl);
        mShareManager.shareWebPage(webPageBean);
    }


    private void like(){
        String userId = HetUserManager.getInstance().getUserModel().getUserId();
        KitchenApi.getInstance().likeFeed(userId,feedDetail.feedId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // The status, icon and count change only when the server accepts the like;
                // otherwise the server message is toasted and nothing else changes.
                if(apiResult.isOk()){
                    feedDetail.likeStatus=1;
                    supportView.setImageResource(R.mipmap.news_support_icon);
                    likeNum++;
                    supportNumView.setText(String.valueOf(likeNum));
                }else {
                    ToastUtil.showShortToast(mContext,apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showShortToast(mContext,"失败");
            }
        });
    }

    private void unlike(){
        String userId = HetUserManager.getInstance().getUserModel().getUserId();
        KitchenApi.getInstance().unlikeFeed(userId,feedDetail.feedId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // Mirrors like(): a successful unlike sets likeStatus to 0, swaps to the unliked
                // icon and lowers the count by one.
                if(apiResult.isOk()){
                    supportView.setImageResource(R.mipmap.news_no_support_icon);
                    feedDetail.likeStatus=0;
                    likeNum--;
                    supportNumView.setText(String.valueOf(likeNum));
                }else {
                    ToastUtil.showShortToast(mContext,apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showShortToast(mContext,"失败");
            }
        });
    }

    private void loadDetail(String feedId){
        KitchenApi.getInstance().getFeedDetails(feedId).subscribe(new Action1<ApiResult<FeedDetailBean>>() {
            @Override
            public void call(ApiResult<FeedDetailBean> apiResult) {
                // On a non-OK result or an error nothing happens: no page is loaded, feedDetail
                // keeps its previous value and the bottom bar stays hidden.
                if(apiResult.isOk()){
                    feedDetail = apiResult.getData();
                    webView.loadUrl(feedDetail.contentUrl);
                    int status=feedDetail.likeStatus;
                    likeNum=feedDetail.likeNum;
                    // The icon follows the same rule as the click handler, where 1 means liked and
                    // any other value means not liked.
                    supportView.setImageResource(status == 1 ? R.mipmap.news_support_icon : R.mipmap.news_no_support_icon);
                    supportNumView.setText(String.valueOf(likeNum));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
}
