/*
 * Shows a privacy consent screen that the caller opens for a result. The intro text and a tappable
 * policy link are built from the app name. Tapping the link opens HetH5PrivacyActivity with the
 * company name and title the caller supplied, after a network check and a one-second debounce.
 * Agreeing stores true under "is_privacy_policy_agreed" in shared preferences and finishes.
 * Disagreeing cancels pending HTTP calls, finishes tracked activities and ends the process. Back
 * presses are swallowed, so a button must be chosen.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

/**
 * des : 隐私政策
 */
public class HetPrivacyActivity extends GeneralBaseActivity implements View.OnClickListener {

    private TextView tvPrivacyPolicy;
    private Button btnDisagree;
    private Button btnAgree;
    String appName;
    private TextView tv_privacy;
    /**
     * Time in milliseconds of the last accepted link tap. It starts at 0, so the first tap always
     * passes the one-second check.
     */
    private long spanClickedTime;
    private String cmpnameUrl;
    private String titleurl;
    /**
     * Read from the intent with -1 as the default, and later sent back as the result code.
     */
    private int requestCode;

    /**
     * No names are passed, so the policy link later hands null extras on, and HetH5PrivacyActivity
     * swaps in its own string resources.
     */
    public static void startHetPrivacyActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HetPrivacyActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startHetPrivacyActivity(Activity activity, String cmpnameUrl, String titleurl, int requestCode) {
        Intent intent = new Intent(activity, HetPrivacyActivity.class);
        intent.putExtra("cmpnameUrl", cmpnameUrl);
        intent.putExtra("titleurl", titleurl);

        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_het_privacy;
    }

    @Override
    public void initParams() {
        appName = getString(R.string.app_name);
        tophead.setTitle(appName);
        tophead.getLeftImage().setVisibility(View.GONE);
        setTopBgWhite();
        btnDisagree = (Button) findView(R.id.btn_privacy_disagree);
        btnAgree = (Button) findView(R.id.btn_privacy_agree);
        tvPrivacyPolicy = (TextView) findView(R.id.tv_privacy_policy);
        tv_privacy = (TextView) findView(R.id.tv_privacy);
        String privacy1 = getResources().getString(R.string.str_privacy_policy_1);
        // Both format arguments are the app name, filling up to two placeholders in the resource
        // text.
        String format = String.format(privacy1, appName, appName);
        tv_privacy.setText(format);
        btnDisagree.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        tvPrivacyPolicy.setText(getClickableSpan());
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // Reading these after the span is built is harmless, because the click handler reads the
        // fields only when the link is tapped.
        cmpnameUrl = getIntent().getStringExtra("cmpnameUrl");
        titleurl = getIntent().getStringExtra("titleurl");
        requestCode = getIntent().getIntExtra("requestCode", -1);
    }

    //设置部分文字点击事件
    private SpannableString getClickableSpan() {
        String string = String.format(getString(R.string.str_privacy_policy_3), appName);
        SpannableString spanableInfo = new SpannableString(string);
        // Despite the names, these are character offsets, not colours: the link covers indexes 4
        // to 18 (end 19 is exclusive). The formatted string must be at least 19 characters long,
        // or setSpan throws.
        int color = 4;
        int color1 = 19;
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is removed; the link colour comes from the
                // ForegroundColorSpan added below.
                ds.setUnderlineText(false);    //去除超链接的下划线
            }

            @Override
            public void onClick(View widget) {
                // An offline tap only shows a toast and leaves spanClickedTime unchanged, so a
                // retry right after reconnecting is not debounced.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext, getString(R.string.cb_network_err));
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // Only accepted taps reset the timer. With taps at 5000, 5600 and 6100 ms, the
                // second is ignored (600 < 1000). The third opens the page (1100 ms after 5000).
                if (currentTime - spanClickedTime < 1000) {
                    return;
                }
                spanClickedTime = currentTime;
                HetH5PrivacyActivity.startHetH5PrivacyActivity(mContext, cmpnameUrl, titleurl);
            }
        }, color, color1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours exactly the same 4–19 range as the clickable span, so the tappable and
        // highlighted text match.
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_url)), color, color1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //前景色修改为指定颜色
        return spanableInfo;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_privacy_agree) {
            SharePreferencesUtil.putBoolean(mContext, "is_privacy_policy_agreed", true);
            Intent intent = new Intent();
            // The result code is the request code rather than RESULT_OK. With the default -1, the
            // two coincide, because RESULT_OK is -1.
            setResult(requestCode, intent);
            finish();
        } else if (view.getId() == R.id.btn_privacy_disagree) {
            exitApp();
        }
    }

    private void exitApp() {
        // Pending HTTP calls are cancelled and tracked activities finished before the process is
        // killed. System.exit is reached only if killProcess returns or throws.
        OkHttpManager.getClient().dispatcher().cancelAll();
        ActivityManager.getInstance().finishAllActivity();
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
    }
}
