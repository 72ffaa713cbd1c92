/*
 * Shows one frequently asked question, identified by the "faqId" extra (0 if absent). initData
 * configures the WebView, starts the request and shows a loading dialog. On success,
 * showProblemDetail puts the question into the title and renders the answer as HTML. Both the
 * success path and onLoadFailed hide the dialog.
 */
package com.calsalio.slznapp.ui.activity.my.feedback;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.HtmlFormat;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.HelpFeedbackApi;
import com.calsalio.slznapp.model.my.helpfeedback.CommonProblemDetailBean;
import com.calsalio.ui.sdk.CommonToast;

public class CommonProblemDetailActivity extends BaseTortaNexActivity {
    private WebView contentWebView;

    private int faqId;
    private TextView titleView;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_common_problem_detail, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        super.initData();
        titleView = (TextView) findViewById(R.id.tv_title);
        contentWebView = (WebView) findViewById(R.id.webView);

        // The WebView is configured before any content is loaded. JavaScript is enabled so scripts
        // inside the answer HTML can run.
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        faqId = getIntent().getIntExtra("faqId", 0);
        loadProblemDetail();
        // The dialog opened here is closed only by showProblemDetail or onLoadFailed.
        showDialog();
    }

    private void loadProblemDetail() {
        HelpFeedbackApi.getInstance().getCommonProblemDetail(faqId)
                .subscribe(commonProblemDetailApiResult -> showProblemDetail(commonProblemDetailApiResult), throwable -> onLoadFailed(throwable));
    }

    private void showProblemDetail(ApiResult commonProblemDetailApiResult) {
        hideDialog();
        CommonProblemDetailBean data = (CommonProblemDetailBean) commonProblemDetailApiResult.getData();
        // A null payload leaves the default title and an empty page.
        if(data == null) return;
        String question = data.getQuestion();
        String answer = data.getAnswer();
        // An empty question or answer leaves its view untouched, so a partial payload still shows
        // whatever text it has.
        if(!TextUtils.isEmpty(question)) { // 问题标题
            titleView.setText(question);
        }
        if(!TextUtils.isEmpty(answer)) { // 问题答案
            try {
                // The answer goes through HtmlFormat.getNewContent and loads with a null base URL.
                // If either step throws, a toast appears instead of the content.
                contentWebView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(answer), "text/html", "utf-8", null);
            } catch (Exception e) {
                CommonToast.showToast(this,"加载错误");
            }
        }
    }

    /**
     * A failed request only closes the dialog; no message is shown.
     */
    private void onLoadFailed(Throwable throwable) {
        hideDialog();
    }
}
