/*
 * Shows an activity-detail web page in an X5 WebView and links it to native screens for redeeming,
 * sharing and order tracking. start puts the activity id and URL into the Intent. initData reads
 * them, registers ActivityJavaScriptBridge, installs a WebViewClient that swaps the progress
 * animation for an error panel when loading fails, and loads the page. Calls from the page arrive
 * through the IActivityJavaScriptBridge methods, which parse JSON and either open another screen
 * or ask the presenter to redeem. The special field is written by redeemNow and
 * viewOrderInformation and read later by showExpress, so a presenter reply is handled according to
 * the page's most recent request.
 */
package com.calsalio.slznapp.ui.activity.my.active;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.integral.activity.GiftActivity;
import com.calsalio.appliances.integral.activity.SelectAddressActivity;
import com.calsalio.appliances.integral.model.ExpressBean;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.ActivityGoodsInfo;
import com.calsalio.slznapp.presenter.my.ActivityDetailConstract;
import com.calsalio.slznapp.presenter.my.ActivityDetailPresenter;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.ui.listener.ActivityJavaScriptBridge;
import com.calsalio.slznapp.ui.listener.IActivityJavaScriptBridge;
import com.calsalio.slznapp.ui.widget.my.ActivityRedeemDialog;
import com.calsalio.slznapp.ui.widget.my.ActivityShareDialog;
import com.calsalio.slznapp.ui.widget.my.CcoinDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ActivityDetailActivity extends BaseTortaNexActivity<ActivityDetailPresenter> implements ActivityDetailConstract.View, IActivityJavaScriptBridge {
    private X5WebView webView;
    private LinearLayout netErrorLayout;
    private TextView errorButton;
    private String url;
    private LottieAnimationView progressAnim;
    private View progressView;
    private int activityId;
    private boolean special;

    /**
     * The extra keys "activity_id" and "url" must match the ones initData reads; if the id is
     * missing there, it reads as 0.
     */
    public static void start(Context mContext, int activityId, String url) {
        Intent intent = new Intent(mContext, ActivityDetailActivity.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_activity_detail, null);
        netErrorLayout = (LinearLayout) mView.findViewById(R.id.linear_net_error);
        progressView = mView.findViewById(R.id.view_progress);
        progressAnim = (LottieAnimationView) progressView.findViewById(R.id.common_progress_dialog_anim);
        errorButton = (TextView) mView.findViewById(R.id.btn_page_error);
        webView = (X5WebView) mView.findViewById(R.id.webView_activity_detail);
        //支持javascript
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        //5.0以上禁止混合内容加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The call is guarded to API 21 and later, where mixed-content modes exist;
            // NEVER_ALLOW stops a secure page from loading insecure subresources.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //4.4以上调试包开启web调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote inspection of page content is turned on only when the OS is 4.4 or later and
            // the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
        activityId = getIntent().getIntExtra("activity_id", 0);

        // Page scripts reach this bridge under the name bindJavaScript. It is registered before
        // loadPage runs, so the first page load can already see it.
        ActivityJavaScriptBridge javaScript = new ActivityJavaScriptBridge(this, this, webView);
        webView.addJavascriptInterface(javaScript, "bindJavaScript");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                hideProgress();
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored, so one broken
                // asset does not blank the whole page.
                if (request.isForMainFrame()) { //判断是否是主页面
                    hideProgress();
                    showErrorPage();  //调用断网处理
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // This also fires for the about:blank load from showErrorPage. That repeat call is
                // harmless because hideProgress only cancels an animation that is still running.
                hideProgress();
            }
        });
        loadPage();
        errorButton.setOnClickListener(this::onErrorClick);
    }

    private void onErrorClick(View view) {
        loadPage();
    }

    /**
     * Loading about:blank clears the failed page's content, which would otherwise still sit behind
     * the error panel.
     */
    private void showErrorPage() {
        netErrorLayout.setVisibility(View.VISIBLE);
        webView.loadUrl("about:blank");
    }

    /**
     * The progress view is shown and the error panel hidden before the load starts. A retry
     * through errorButton reloads the same url taken from the Intent.
     */
    private void loadPage() {
        showProgress();
        netErrorLayout.setVisibility(View.GONE);
        webView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and finishes the activity only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void h5SendDataToNative(int signature, String parmams, String data, IH5CallBack callBack) {

    }

    @Override
    public void h5GetDataFromNative(int signature, String parmams, IH5CallBack callBack) {

    }

    @Override
    public void showShareActionSheet(String title, String deail, String imgUrl, String shareUrl) {
        ActivityShareDialog actionSheet = new ActivityShareDialog(this, shareUrl, imgUrl, title, deail);
        actionSheet.show();
    }

    @Override
    public void showGoodDetail(GoodBean goodsBean) {

    }

    @Override
    public void redeemNow(String model) {
        // A special item skips address selection: its express-info screen opens and the redeem
        // request is sent with an empty address id. Any other item opens SelectAddressActivity
        // with request code 0, and the flow continues in onActivityResult.
        ActivityGoodsInfo info = GsonUtil.getInstance().toObject(model, ActivityGoodsInfo.class);
        special = info.isSpecial();
        if (special) {
            ExpressInfoActivity.start(mContext, true, true, info.getExpressInfo(), null);
            mPresenter.redeemGood(String.valueOf(activityId), "");
        } else {
            startActivityForResult(SelectAddressActivity.class, 0);
        }
    }

    @Override
    public void lookOtherContent(String model) {
        MainActivity.start(mContext, 2);
    }

    @Override
    public void viewOrderInformation(String model) {
        ActivityGoodsInfo info = GsonUtil.getInstance().toObject(model, ActivityGoodsInfo.class);
        special = info.isSpecial();
        // A special item shows the express info carried in the JSON. Any other item opens the
        // order screen, keyed by activityId as a string.
        if (special) {
            ExpressInfoActivity.start(mContext, true, true, info.getExpressInfo(), null);
        } else {
            GrouponOrderInfoActivity.start(mContext, String.valueOf(activityId));
        }
    }

    @Override
    public void getGoodsDetails(String parmams) {
        // parmams must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException on anything else.
        GiftActivity.startGiftActivity(this, Integer.valueOf(parmams), false);
    }

    @Override
    public void setNavigationBarTitle(String title) {
        mTitleView.setTitleText(title);
    }

    @Override
    public void getCmoney(String cMoney) {
        new CcoinDialog(mContext).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedData) {
        super.onActivityResult(requestCode, resultCode, returnedData);
        // Only request code 0, the address picker started by redeemNow, is handled. A picker
        // closed without returning an Intent does nothing. The chosen address is read as a
        // Serializable under "UserAddressBean" and shown in a confirmation dialog, whose listener
        // performs the redeem.
        if (returnedData != null && requestCode == 0) {
            UserAddressBean dataBean = (UserAddressBean) returnedData.getSerializableExtra("UserAddressBean");
            ActivityRedeemDialog dialog = new ActivityRedeemDialog(mContext, dataBean);
            dialog.show();
            dialog.setRedeemListener(this::redeemWithAddress);
        }
    }

    private void redeemWithAddress(UserAddressBean addressBean) {
        // The chosen address's id is sent as a string, where the special path in redeemNow sends
        // "".
        mPresenter.redeemGood(String.valueOf(activityId), String.valueOf(addressBean.getId()));
    }

    @Override
    public void showExpress(ExpressBean expressBean) {
        // For a special item, redeemNow already opened ExpressInfoActivity with the item's own
        // express info, so the presenter's ExpressBean opens that screen only for ordinary items.
        if (!special) {
            ExpressInfoActivity.start(mContext, true, false, "", expressBean);
        }
    }

    @Override
    public void send(String message, IMethodCallBack callBack) {

    }

    @Override
    public void onLoadH5Failed(int loadCode, String msg) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onWebViewCreate() {

    }

    /**
     * Looping is set on every call, and playback starts only if not already running, so
     * back-to-back loadPage calls do not restart the animation.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        progressAnim.loop(true);
        if (!progressAnim.isAnimating()) {
            progressAnim.playAnimation();
        }
    }

    private void hideProgress() {
        // The animation is cancelled before the view is hidden, so it does not keep running while
        // invisible.
        if (progressAnim.isAnimating()) {
            progressAnim.cancelAnimation();
        }
        progressView.setVisibility(View.GONE);
    }

}
