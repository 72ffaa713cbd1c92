/*
 * Shows a gift's details in an X5 WebView page, with a native exchange button. initData reads
 * goodsId and isExchange, hides the button when the user is logged out, greys it out when exchange
 * is not allowed, and loads the H5 page. On each resume, a logged-in user with exchange allowed
 * has their points fetched first and then the goods details, whatever the outcome of the points
 * call; refreshView then sets the button's label and colour. onClick repeats the checks, requires
 * a bound phone, and by goods type opens a confirmation screen or a dialog that asks the presenter
 * to exchange. The presenter's success or failure callback opens ExchangeResultActivity.
 */
package com.calsalio.appliances.integral.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.api.IntegralApi;
import com.calsalio.appliances.integral.constant.Key;
import com.calsalio.appliances.integral.constant.UrlConfig;
import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.UserPointBean;
import com.calsalio.appliances.integral.presenter.GiftConstract;
import com.calsalio.appliances.integral.presenter.GiftPresenter;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.SocketTimeoutException;
import java.util.Locale;

public class GiftActivity extends BaseTortaNexActivity<GiftPresenter> implements GiftConstract.View ,IAppJavaScriptsInterface {

    /**
     * Goods id from the "goodsId" extra; it is 0 if the extra is missing.
     */
    private int mGoodsId;
    /**
     * Stays 0 until a points request succeeds with non-null data, so a failed fetch makes any
     * goods that cost points show as unaffordable.
     */
    private int mUserPoint;
    /**
     * Null until the detail request succeeds; onClick ignores taps while it is null.
     */
    private GoodBean mGoodModel;
    private TextView mTvExchange;
    /**
     * Defaults to true when the extra is absent. When false, the button is disabled and onResume
     * skips both requests.
     */
    private boolean mIsExchange;


    /**
     * This overload omits "isExchange", so the activity treats the exchange as allowed.
     */
    public static void startGiftActivity(Context context, int goodsId) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }
    public static void startGiftActivity(Context context, int goodsId,boolean isExchange) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("isExchange",isExchange);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_gift_layout, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTvExchange = (TextView) findViewById(R.id.tv_exchange_integral);
        // The activity itself handles taps through its onClick override.
        mTvExchange.setOnClickListener(this);
        // A logged-out user never sees the button, although its listener stays attached.
        if(!TokenManager.getInstance().isLogin()){
            mTvExchange.setVisibility(View.GONE);
        }

        mGoodsId = getIntent().getIntExtra("goodsId", 0);
        mIsExchange = getIntent().getBooleanExtra("isExchange",true);
        if(!mIsExchange){
            // Disabling the button blocks its clicks; the grey colour matches the other
            // unavailable states.
            mTvExchange.setEnabled(false);
            mTvExchange.setTextColor(Color.parseColor("#999999"));
        }
        initWebView( mGoodsId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView( int mGoodsId) {
        // The token stays empty when there is no auth model, and the empty token is then left out
        // of the URL.
        String AccessToken ="";
        AuthModel authModel = TokenManager.getInstance().getAuthModel();
        if (authModel != null) {
            AccessToken=authModel.getAccessToken();
        }
           // Example: for goods id 12 with a token, the path ends in "?appId=" + Key.APP_ID +
           // "&id=12&accessToken=" + token; without a token, the last parameter is dropped.
           String  url = UrlConfig.getH5Url("/manages/mobile/cHousehold/giftDetails/page/index.html?appId=" + Key.APP_ID
                    +"&id="+mGoodsId+ (TextUtils.isEmpty(AccessToken) ? "" : ("&accessToken="+AccessToken)));

        com.tencent.smtt.sdk.WebView wvQuNa = (com.tencent.smtt.sdk.WebView) findViewById(R.id.gift_webview);

        wvQuNa.getSettings().setSupportZoom(false);  //no zoom
        wvQuNa.getSettings().setJavaScriptEnabled(true);//support script

        // Mixed-content mode can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            wvQuNa.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The loading dialog is hidden only in onPageFinished.
        showDialog();
        //绑定桥梁
        wvQuNa.addJavascriptInterface(new AppJavaScriptsBridge(this, this, wvQuNa), "bindJavaScript");
        wvQuNa.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                hideDialog();
            }


            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
                                           com.tencent.smtt.export.external.interfaces.SslError error) {
                handler.cancel();//do not load pages with invalid certificates
            }
        });
        wvQuNa.loadUrl(url);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the confirm, bind or result screens refreshes
        // the points and the button state.
        if(TokenManager.getInstance().isLogin()){
            if(mIsExchange){
                getUserPoint();
            }
        }
    }

    /**
     * Login is checked again here because the method guards itself independently of onResume.
     */
    private void getUserPoint() {
        if (TokenManager.getInstance().isLogin()) {
            IntegralApi.getInstance().getUserPoint().subscribe(userPointBeanApiResult -> {
                UserPointBean data = userPointBeanApiResult.getData();
                if (data != null) {
                    mUserPoint = data.getPoint();
                }
                getGoodDetail(mGoodsId);
            }, (e) -> {
                if (e instanceof SocketTimeoutException) {
                    timeOutFinish();
                }
                // Goods details are still requested after a points failure, so the button is
                // labelled using the previous mUserPoint, which is 0 on first load.
                getGoodDetail(mGoodsId);
            });
        }
    }

    private void getGoodDetail(int id) {
        IntegralApi.getInstance().getGoodsDetail(id).subscribe(goodBeanApiResult -> {
            mGoodModel = goodBeanApiResult.getData();
            refreshView();
        }, (e) -> {
            // Only a timeout ends the screen; other failures keep the previous mGoodModel and
            // leave the button unchanged.
            if (e instanceof SocketTimeoutException) {
                timeOutFinish();
            }
        });
    }

    private void refreshView() {
        // Expiry takes priority over points. If the goods are not expired and cost 300 while the
        // user has 200, the button shows the shortage; at 300 each, it offers the exchange.
        if (mGoodModel.isOutOfDate()) {
            mTvExchange.setText(R.string.goods_out_of_date);
            mTvExchange.setTextColor(Color.parseColor("#999999"));
        } else {
            if (mGoodModel.getPoint() > mUserPoint) {
                mTvExchange.setText(getString(R.string.lack_of_integral));
                mTvExchange.setTextColor(Color.parseColor("#999999"));
            } else {
                mTvExchange.setText(getString(R.string.exchange));
                mTvExchange.setTextColor(Color.parseColor("#FF803B"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps made before the detail request has returned do nothing.
        if (mGoodModel == null) {
            return;
        }
        // Expiry is checked again at tap time, and the button label is refreshed in case it was
        // set before the goods expired.
        if (mGoodModel.isOutOfDate()) {
            mTvExchange.setText(R.string.goods_out_of_date);
            mTvExchange.setTextColor(Color.parseColor("#999999"));
            CommonToast.showToast(this, getString(R.string.goods_out_of_date));
            return;
        }
        // Matches refreshView: having exactly the required points is enough.
        if (mUserPoint < mGoodModel.getPoint()) {
            CommonToast.showToast(this, getString(R.string.lack_of_integral));
            return;
        }
        // Stock is checked only here and never shown on the button, so an affordable item with no
        // stock fails only when tapped.
        if (mGoodModel.getStore() <= 0) {
            CommonToast.showToast(this, getString(R.string.lack_of_store));
            return;
        }

        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getCurrentUser();
        // Users without a phone number are sent to the account-binding screen with code 7 instead
        // of exchanging.
        if (userInfoBean.getPhone() == null || userInfoBean.getPhone().isEmpty()) {
            NewBindAccountActivity.startBindAccountActivity(this, 7);
            return;
        }
        // Goods types other than 1 and 2 fall through without any action.
        switch (mGoodModel.getType()) {
            case 1:
                ConfirmGoodsActivity.startConfirmGoodsActivity(this, mGoodModel);
                break;
            case 2:
                // The tip template is filled with the point cost and the goods name, using the
                // default locale.
                showComDialog(getString(R.string.exchange_tip), String.format(Locale.getDefault(),
                        getString(R.string.exchange_ticket_code_tip), mGoodModel.getPoint(), mGoodModel.getName()), getString(R.string.sure), getString(R.string.cancel),
                        new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                                dismissDialog();
                            }

                            @Override
                            public void onConfirmClick(String... values) {
                                dismissDialog();
                                // The presenter's result comes back through exchangeSuccess or
                                // exchangeFailed.
                                mPresenter.exchangeGoods(mGoodsId);
                            }
                        });
                break;
        }

    }



    @Override
    public void exchangeSuccess(ExchangeGoodsResultBean bean) {
        //发送兑换成功的广播
        RxManage.getInstance().post("CHANGE_SUCCESS", mGoodModel.getId());

        ExchangeResultActivity.startExchangeResultActivity(this, bean);
    }

    @Override
    public void exchangeFailed() {
        // Passing null makes the result screen show its failure layout.
        ExchangeResultActivity.startExchangeResultActivity(mContext, null);
    }


    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public String getModeJson() {
        return null;
    }


    @Override
    public void h5GetDataFromNative(int type, String model, IH5CallBack callBack) {

    }

    @Override
    public void h5SendDataToNative(int type, String model, String extra, IH5CallBack callBack) {

    }


    @Override
    public void send(String data, IMethodCallBack callBack) {

    }


    @Override
    public void setTitle(String title) {

    }


}
