/*
 * Gates app start. Once the privacy policy is accepted for the current version code and the
 * permissions are granted, it refreshes the cached advertisement. After a one-second delay it
 * routes to the video introduction, the ad screen or MainActivity. The accepted version code is
 * stored under "privacy_policy", so a higher version code asks again. The ad request runs
 * alongside the delay, and navigateNext reads whatever ACache holds at that moment, from this
 * launch's request or an earlier one.
 */
package com.calsalio.slznapp.ui.activity.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.common.model.adv.AdvListBean;
import com.calsalio.appliances.common.utils.VersionUtils;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.AdvApi;
import com.calsalio.slznapp.ui.activity.MainActivity;

/**
 * 启动页
 *
 */
public class SplashActivity extends BaseTortaNexActivity {

    private static final int SPLASH_DELAY_MS = 1000;

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_splash, null);
    }

    private void hideTitle() {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // When this launch only brings an existing task to the front, the splash closes at once
        // instead of running the start flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        hideTitle();

        checkPrivacyPolicy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, including Back from the policy screen, finishes the
        // screen and ends the process, so the app does not run without acceptance.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            SharePreferencesUtil.putInt(this, "privacy_policy", VersionUtils.getVersionCode(this));
            requestPermissions();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void checkPrivacyPolicy() {
        int version = SharePreferencesUtil.getInt(this, "privacy_policy");
        int versionCode = VersionUtils.getVersionCode(this);
        // For example, a stored 11 against version code 12 shows the policy; after acceptance 12
        // is stored, and the check passes until the version code rises.
        if (version < versionCode) {
            PrivacyPolicyActivity.start(this, 1);
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // Runtime permission requests apply from API 23; older devices go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                    .subscribe(this::onPermissionResult);
        } else {
            scheduleNext();
        }
    }

    /**
     * A refusal finishes the splash without navigating anywhere.
     */
    private void onPermissionResult(Boolean result) {
        if (!result) {
            finish();
        } else {
            scheduleNext();
        }
    }

    /**
     * The navigation is posted on the root layout, so it runs on the UI thread one second later
     * whether or not the ad request has returned.
     */
    private void scheduleNext() {
        fetchAdvertisement();
        ((RelativeLayout) findViewById(R.id.splash))
                .postDelayed(this::navigateNext, SPLASH_DELAY_MS);
    }

    private void navigateNext() {
        // The video introduction takes priority until it has been left once; VideoConceptActivity
        // sets isVideoStarted.
        if(!SharePreferencesUtil.getBoolean(this,"isVideoStarted")){
            toActivity(VideoConceptActivity.class);
        }else {
            AdvContentBean advContent = (AdvContentBean) ACache.get(this).getAsObject("advContentBean");
            if (advContent == null) {
                toActivity(MainActivity.class);
            } else {
                toActivity(AdvertisementActivity.class);
            }
        }
        finish();
    }

    private void fetchAdvertisement() {
        // Errors are swallowed, leaving any earlier cache entry in place for navigateNext.
        AdvApi.getInstance().getAdvList("8")
                .subscribe(this::cacheAdvContent, SplashActivity::ignoreError);
    }

    private void cacheAdvContent(ApiResult result) {
        AdvListBean data = (AdvListBean) result.getData();
        // Only the first ad in the list is kept. An empty or missing list clears the entry, so a
        // stale ad is not shown on later launches.
        if (data != null && data.getAdvList() != null && data.getAdvList().size() > 0) {
            AdvContentBean advContentBean = data.getAdvList().get(0);
            ACache.get(this).put("advContentBean", advContentBean);
        } else {
            ACache.get(this).remove("advContentBean");
        }
    }

    private static void ignoreError(Throwable e) {
    }
}
