/*
 * Shows the privacy consent screen that a caller opens for a result. The screen shows the app name
 * and a tinted clickable phrase that opens HetH5PrivacyActivity with the company and title extras
 * it was given. Agreeing stores a preference flag and returns to the caller; disagreeing cancels
 * network calls, finishes tracked activities and ends the process. Back presses are ignored, so
 * one of the two buttons is the only way off the screen.
 */
package com.calsalio.slznapp.activity;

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
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.slznapp.R;

public class HetPrivacyActivity extends GeneralBaseActivity implements View.OnClickListener {
	/**
	 * Must be set before getClickableSpan runs, since the span text is formatted with it.
	 */
	String appName;
	
	private Button disagreeButton, agreeButton;
	private TextView policyText, privacyText;
	private String companyNameUrl;
	private String titleUrl;
	/**
	 * Time of the last accepted link tap, used to drop repeated taps.
	 */
	private long lastClickTime;
	/**
	 * -1 when the extra is missing; it is sent back as the result code when the user agrees.
	 */
	private int requestCode;

	@Override
	public void initParams() {
		appName = getString(R.string.app_name);
		tophead.setTitle(appName);
		tophead.getLeftImage().setVisibility(View.GONE);
		setTopBgWhite();
		disagreeButton = (Button) findView(R.id.btn_privacy_disagree);
		agreeButton = (Button) findView(R.id.btn_privacy_agree);
		policyText = (TextView) findView(R.id.tv_privacy_policy);
		privacyText = (TextView) findView(R.id.tv_privacy);

		// The format string receives the app name for both placeholders.
		String format = String.format(getResources().getString(R.string.str_privacy_policy_1), appName,appName);
		privacyText.setText(format);

		disagreeButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		policyText.setText(getClickableSpan());//为TextView设置富文本内容
		policyText.setMovementMethod(LinkMovementMethod.getInstance()); //这行代码很关键，不设置点击事件将没有响应

		// Read after the span is built, which works because the span's onClick reads these fields
		// only when tapped; they stay null when the one-argument starter was used.
		companyNameUrl = getIntent().getStringExtra("cmpnameUrl");
		titleUrl = getIntent().getStringExtra("titleurl");
                requestCode = getIntent().getIntExtra("requestCode", -1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_het_privacy;
	}

	/**
	 * Both spans cover characters 4 to 18 of the formatted text, so the tinted part is exactly the
	 * tappable part; the formatted text must be at least 19 characters long.
	 */
	private SpannableString getClickableSpan(){
		String privacy = String.format(getString(R.string.str_privacy_policy_3), appName);
		SpannableString spannableString = new SpannableString(privacy);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The network check runs first, and offline taps leave lastClickTime untouched.
				// Example: taps at 5000, 5600 and 6100 ms open the page at 5000 and 6100 only,
				// because 600 is under 1000 and 1100 is not.
				if (!NetworkUtil.isNetworkAvailable(mContext)) {
					ToastUtil.showToast(mContext, getString(R.string.cb_network_err));
					return;
				}
				long c_time = System.currentTimeMillis();
				if (c_time - lastClickTime < 1000) {
					return;
				}
				lastClickTime = c_time;
				HetH5PrivacyActivity.startHetH5PrivacyActivity(mContext, companyNameUrl, titleUrl);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				//去除超链接的下划线
				ds.setUnderlineText(false);
			}
		}, 4, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		//给TextView中的文字设置对应的颜色
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_url)),
				4, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Empty on purpose in effect: Back does nothing, so the user must agree or disagree.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Sends no company or title extras, so the policy page uses its resource fallbacks.
	 */
	public static void startHetPrivacyActivity(Activity mAct, int requestCode) {
		Intent intent = new Intent(mAct, HetPrivacyActivity.class);
		intent.putExtra("requestCode", requestCode);
		mAct.startActivityForResult(intent, requestCode);
	}

	public static void startHetPrivacyActivity(Activity mAct,String cmpNameUrl,String titleUrl,int requestCode) {
		Intent intent = new Intent(mAct, HetPrivacyActivity.class);
		intent.putExtra("cmpnameUrl", cmpNameUrl);
		intent.putExtra("titleurl", titleUrl);
                intent.putExtra("requestCode", requestCode);
                mAct.startActivityForResult(intent, requestCode);
	}

	/**
	 * On agree the result code equals the request code, so the caller sees resultCode ==
	 * requestCode; with the -1 default that equals Activity.RESULT_OK.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_privacy_agree) {
			SharePreferencesUtil.putBoolean(mContext, "is_privacy_policy_agreed", true);
                        Intent intent = new Intent();
                        setResult(requestCode, intent);
                        finish();
		} else if (v.getId() == R.id.btn_privacy_disagree) {
			exitApp();
		}
	}
	
	/**
	 * Queued and running OkHttp calls are cancelled and the tracked activities are finished before
	 * the process is killed; System.exit runs only if killProcess throws or the process is still
	 * alive afterward.
	 */
	private void exitApp(){
		OkHttpManager.getClient().dispatcher().cancelAll();
		ActivityManager.getInstance().finishAllActivity();
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
                        e.printStackTrace();
		}
		System.exit(0);
	}
	
}
