/*
 * Shows the user agreement or the privacy policy in a WebView that LoginWebViewManager builds. The
 * page URL comes from shared preferences, chosen by an Intent key. If that URL is empty, a bundled
 * HTML asset is loaded instead, with the app name and company Base64-encoded into its query.
 * Titles the page reports replace the top-bar title. Back first steps through the WebView history,
 * and the screen always finishes with RESULT_OK.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.manager.LoginWebViewManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetsmartloginuisdk.language.HeTLanguageSDK;

import java.util.Locale;

public class UserWebViewActivity extends GeneralBaseActivity {

    private FrameLayout mLayoutWebview;
    private WebView mWebView;
    private String mTitle;
    private ProgressBar webview_progress;
    public static void startWebViewActivity(Context context) {
        Intent intent = new Intent(context, UserWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Whoever launched this for a result always gets RESULT_OK, however the page was closed.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    public void iniData() {
        LoginWebViewManager webViewManager = new LoginWebViewManager();
        // The progress bar bound in initView is handed to the manager along with the context.
        mWebView = webViewManager.getWebView(mContext,webview_progress);
        if (mWebView != null) {
            mLayoutWebview.addView(mWebView);
        }
        CircleWebViewClient client = new CircleWebViewClient(this);
        mWebView.requestFocus();
        mWebView.setWebViewClient(client);

        webViewManager.setTitleListener(new LoginWebViewManager.TitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A blank page title falls back to a fixed label so the bar is never empty.
                if (TextUtils.isEmpty(title)) {
                    mTitle = "Smart Home";
                } else {
                    mTitle = title;
                }
                setTopTitle(mTitle);
            }
        });
        // A stored agreement title is shown at once, until the page reports its own title through
        // the listener above.
        if (!TextUtils.isEmpty(SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_TITLE"))) {
            mTitle = SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_TITLE");
            setTopTitle(mTitle);
        }
        Intent data = getIntent();

        String psotUrl;
        // Only the literal value "USER_PRIVACYT_URL" selects the privacy URL; a missing extra or
        // any other key loads the agreement URL. Calling equals on the constant handles a null
        // extra.
        if ("USER_PRIVACYT_URL".equals(data.getStringExtra("USER_PRIVACYT_KEY"))) {
            psotUrl = SharePreferencesUtil.getString(mContext, "USER_PRIVACYT_URL");
        } else {
            psotUrl = SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_URL");
        }

        // This is the language code of the default locale, e.g. "en" or "zh".
        String lanuage = Locale.getDefault().getLanguage();

        if (TextUtils.isEmpty(psotUrl)){
            // The Chinese asset is the default and "en" switches to the English asset. A non-empty
            // URL from HeTLanguageSDK overrides both. The trailing "?" lets the parameters below
            // be appended directly.
            String baseUrl = "file:///android_asset/HETAgreement.html?";//中文
            if (lanuage.equals("en")) {
                baseUrl = "file:///android_asset/HETAgreement_en.html?";
            }
            String url = HeTLanguageSDK.getInstance().getAgreementText(lanuage);
            if (!TextUtils.isEmpty(url)) {
                baseUrl = url;
            }

            String userCmp = SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_COMPANY");
            if (TextUtils.isEmpty(userCmp)) {
                userCmp = getString(R.string.het_common_company);
            }

            String userProt = SharePreferencesUtil.getString(mContext, "USER_AGREEMENT_NAME");
            if (TextUtils.isEmpty(userProt)) {
                userProt = getString(R.string.app_name);
            }
            // Each value is encoded from its bytes with Base64.DEFAULT, e.g. "App" becomes "QXBw"
            // followed by the line break that DEFAULT appends.
            baseUrl = baseUrl +
                    "titleurl=" + Base64.encodeToString(userProt.getBytes(), Base64.DEFAULT) +
                    "&cmpnameUrl=" + Base64.encodeToString(userCmp.getBytes(), Base64.DEFAULT);

            psotUrl = baseUrl;
        }
        webViewManager.loadUrl(psotUrl);
    }

    /**
     * Every link is loaded in this WebView after passing through createTortaNexUrl, which returns it
     * unchanged.
     */
    public class CircleWebViewClient extends LoginWebViewManager.HetWebViewClient {
        private Context mContext;

        public CircleWebViewClient(Context mActivity) {
            this.mContext = mActivity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(createTortaNexUrl(url));
            // Returning true tells the WebView the load was handled here, so it does not also load
            // the original URL itself.
            return true;
        }

        public String createTortaNexUrl(String c) {

            return c;
        }
    }

    @Override
    public void initParams() {
        super.initParams();
        // iniData uses the views bound in initView, so it runs after super.initParams.
        iniData();
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();

        mLayoutWebview = (FrameLayout) findViewById(R.id.webview);
        webview_progress=(ProgressBar)findViewById(R.id.webview_progress);
    }

    /**
     * The key is later compared in iniData to pick the privacy or agreement URL.
     */
    public static void startWebViewActivity(Context context, String key) {
        Intent intent = new Intent(context, UserWebViewActivity.class);
        intent.putExtra("USER_PRIVACYT_KEY", key);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        //如果webview可以返回，退回到之前访问页面
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
