/*
 * Shows an introduction screen with two looping Lottie animations, a close button that finishes it
 * and a start button that opens TakePhotoActivity. While creating its views it also sets the API,
 * open API and CMS base URLs in the static ApiConfig fields from the global host string, so later
 * requests use them only after this screen has been created. The animations start in onResume and
 * are hidden and paused in onStop, so they play again each time the screen comes back to the
 * foreground. onDestroy cancels both.
 */
package com.calsalio.photoskin.activity;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.common.ApiConfig;
import com.calsalio.photoskin.view.TakePhotoActivity;

public class PhotoSkinMainActivity extends HetBaseActivity {

    private LottieAnimationView bgAnimation;
    private LottieAnimationView startAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_skin_main);

        initViews();
    }

    private void initViews() {
        bgAnimation = (LottieAnimationView) findView(R.id.skin_introduce_anim_bg);
        startAnimation = (LottieAnimationView) findView(R.id.skin_introduce_anim_start);
        findView(R.id.skin_introduce_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity's class name and false to TakePhotoActivity.start, which
                // decides what those arguments mean.
                TakePhotoActivity.start(mContext, PhotoSkinMainActivity.class.getName(), false);
            }
        });

        // Pick the service hosts that match the current environment
        if (AppGlobalHost.getHost().contains("dp")) {
            // The checks run in order, so a host containing both "dp" and "pre" gets the dp URLs,
            // and any host containing neither gets the last set.
            ApiConfig.apiUrl = "https://dp.vendor.example";
            ApiConfig.openApiUrl = "https://dp.vendor.example";
            ApiConfig.cmsUrl = "https://dp.vendor.example";
        } else if (AppGlobalHost.getHost().contains("pre")) {
            ApiConfig.apiUrl = "https://pre.api.vendor.example";
            ApiConfig.openApiUrl = "https://pre.open.api.vendor.example";
            ApiConfig.cmsUrl = "https://pre.cms.vendor.example";
        } else {
            ApiConfig.apiUrl = "https://api.vendor.example";
            ApiConfig.openApiUrl = "https://open.api.vendor.example";
            ApiConfig.cmsUrl = "https://cms.vendor.example";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnimations();
    }

    private void startAnimations() {
        bgAnimation.setVisibility(View.VISIBLE);
        // The asset is set again on every resume, before playback starts.
        bgAnimation.setAnimation("beauty_skin_all.json");
        // A repeat count of -1 makes Lottie loop until the animation is paused or cancelled.
        bgAnimation.setRepeatCount(-1);
        bgAnimation.playAnimation();

        startAnimation.setVisibility(View.VISIBLE);
        startAnimation.setAnimation("beauty_skin_start.json");
        startAnimation.setRepeatCount(-1);
        startAnimation.playAnimation();
    }

    private void stopAnimations() {
        // GONE keeps the stopped views off screen; startAnimations makes them visible again on the
        // next resume.
        bgAnimation.setVisibility(View.GONE);
        bgAnimation.pauseAnimation();

        startAnimation.setVisibility(View.GONE);
        startAnimation.pauseAnimation();
    }


    @Override
    protected void onStop() {
        super.onStop();
        stopAnimations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks keep onDestroy from failing if the fields were never assigned.
        if (bgAnimation != null) {
            bgAnimation.cancelAnimation();
        }
        if (startAnimation != null) {
            startAnimation.cancelAnimation();
        }
    }
}
