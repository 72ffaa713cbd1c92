/*
 * Shows the privacy policy text with an embedded link and reports the user's choice to the caller.
 * start opens the screen for a result. The disagree button sets RESULT_CANCELED and the agree
 * button sets RESULT_OK, and each then finishes the screen. SplashActivity uses this result to
 * decide whether to carry on or exit.
 */
package com.calsalio.slznapp.ui.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.common.SingleWebActivity;

/**
 * 隐私协议对话框
 *
 */
public class PrivacyPolicyActivity extends BaseTortaNexActivity {

    private TextView contentView;

    /**
     * The requestCode comes back unchanged in the caller's onActivityResult; SplashActivity passes
     * 1.
     */
    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, PrivacyPolicyActivity.class), requestCode);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_privacy_policy, null);
        contentView = (TextView) mView.findViewById(R.id.tv_content);
        String text = getString(R.string.privacy_policy_content);
        showPolicyText(text, contentView);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        findView(R.id.tv_disagree).setOnClickListener(this);
        findView(R.id.tv_agree).setOnClickListener(this);
    }

    /**
     * Makes the policy title clickable. The span starts at the last 《 in the text and covers
     * exactly the length of the title literal, so the string resource's last bracketed title must
     * be that same title for the span to line up. A tap opens SingleWebActivity on a bundled asset
     * page.
     */
    private void showPolicyText(String text, TextView textView) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int startIndex = text.lastIndexOf("《");
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                SingleWebActivity.start(PrivacyPolicyActivity.this, "《示例应用隐私政策》", "file:///android_asset/privatefile.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the color_438fff resource with an underline, in place of the
                // default link color.
                ds.setColor(ContextCompat.getColor(PrivacyPolicyActivity.this, R.color.color_438fff));
                ds.setUnderlineText(true);
            }
        }, startIndex, startIndex + "《示例应用隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the TextView from drawing a colored block behind the span
        // while it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(style);

        //注意！！！必须设置这个，否则上面点击事件无效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_disagree:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_agree:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;

        }
    }
}
