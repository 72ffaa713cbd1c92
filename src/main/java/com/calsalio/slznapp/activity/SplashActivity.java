/*
 * Launch screen that makes entry wait on privacy consent, then on app initialization, and then
 * opens either the intro video or the main screen. initEvent exits early when the activity was
 * only brought to the front; otherwise it hides the title and checks the stored consent flag.
 * Consent leads to startSplashDelay, either directly or after the privacy screen returns result 1
 * for request code 1.
 */
package com.calsalio.slznapp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;

public class SplashActivity extends BaseTortaNexActivity {

    private static final int SPLASH_DELAY_MS = 1000;
    @Override
    protected void initEvent() {
        super.initEvent();

        // When an already running task is brought forward, this instance finishes at once, so the
        // consent and navigation steps do not run a second time.
        if((getIntent().getFlags()& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            finish();
            return;
        }

        initTitle();

        checkPrivacyPolicy();


    }

    private void checkPrivacyPolicy() {
        if(!SharePreferencesUtil.getBoolean(this,"is_privacy_policy_agreed")){
            HetPrivacyActivity.startHetPrivacyActivity(this,1);
        }else{
            startSplashDelay();
        }
    }

    private void waitForAppThenNavigate() {
        new Thread(() -> {
            navigateWhenReady();
        }).start();
    }

    /**
     * Polls every 1000 ms on the worker thread until SlznApp reports initialized. It then opens
     * the video screen until "isVideoStarted" is set, else the main screen, and finishes the
     * splash.
     */
    private void navigateWhenReady(){
        while(!SlznApp.getInstance().isInitialized()){
            Logc.debug("APP not initialized, wait a second");
            try {
                Thread.sleep(SPLASH_DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(!SharePreferencesUtil.getBoolean(this, "isVideoStarted")) {
            toActivity(VideoConceptActivity.class);

        }else {
            toActivity(MainActivity.class);
        }
        finish();
    }

    /**
     * Starts push setup, then waits 1000 ms on the splash view before handing off to the polling
     * thread.
     */
    private void startSplashDelay() {

        ((SlznApp)getApplication()).initPush();

        ((RelativeLayout) this.findViewById(R.id.splash)).postDelayed(() -> {
            waitForAppThenNavigate();
        }, SPLASH_DELAY_MS);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1:
                // Any other result code from the privacy screen leaves the splash shown without
                // navigating.
                if(resultCode == 1) startSplashDelay();
                break;
            default:
                break;
        }
    }

    private void initTitle() {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.activity_splash, null);
        return view;
    }

}
