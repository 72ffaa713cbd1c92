/*
 * Shows the cached advertisement before the main screen. initData reads the AdvContentBean that
 * SplashActivity stores under "advContentBean" and draws its cover from Fresco's disk cache when a
 * copy is there, otherwise by loading the URI. A stay time above zero starts a one-second Timer
 * that counts remainingSeconds down on the timer thread and then opens MainActivity by itself. A
 * tap on the cover routes through OperationsHelper, and a tap on the jump button goes to
 * MainActivity. Each exit path calls cancelTimers, and so does onDestroy, so no further ticks are
 * scheduled once the screen closes.
 */
package com.calsalio.slznapp.ui.activity.splash;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.helper.OperationsHelper;
import com.calsalio.slznapp.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告页
 *
 */
public class AdvertisementActivity extends BaseTortaNexActivity {
    private SimpleDraweeView coverView;
    private Button jumpButton;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left before the automatic move to MainActivity. initData writes it on the UI thread
     * and the Timer thread decrements it. It stays at its default of zero when there is no cached
     * ad, and then the countdown never starts.
     */
    private long remainingSeconds;

    /**
     * Guards the jump button so that repeated taps open MainActivity only once.
     */
    private boolean jumpClicked = false;
    /**
     * Null when nothing was cached; onClick checks it before routing a cover tap.
     */
    private AdvContentBean advContent;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_advertisement, null);
        coverView = (SimpleDraweeView) mView.findViewById(R.id.sdv_adv);
        jumpButton = (Button) mView.findViewById(R.id.btn_jump);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
        // Reads the object SplashActivity cached. A missing entry leaves advContent null, so the
        // screen shows only the layout with no label text and no countdown.
        advContent = (AdvContentBean) ACache.get(this).getAsObject("advContentBean");
        if (advContent != null) {
            String advCover = advContent.getAdvCover();
            if (!TextUtils.isEmpty(advCover)) {
                // A copy already on disk in Fresco's main file cache is set as the placeholder;
                // only on a cache miss does the view fetch the URI itself.
                Drawable cacheDrawable = loadCachedDrawable(Uri.parse(advCover));
                if (cacheDrawable == null) {
                    coverView.setImageURI(Uri.parse(advCover));
                } else {
                    showPlaceholder(coverView, cacheDrawable);
                }
            }

            long stayTime = advContent.getStayTime();//停留时间
            // A stay time of zero shows the plain label and leaves the countdown off; stayTime 5
            // shows the label followed by " 5".
            if (stayTime == 0) {
                remainingSeconds = 0;
                jumpButton.setText(getString(R.string.jump));
            } else {
                remainingSeconds = stayTime;
                jumpButton.setText(getString(R.string.jump) + " " + String.valueOf(stayTime));
            }
        }

        // Also false when advContent is null or the stay time is negative, so no Timer is created
        // in those cases.
        if (remainingSeconds > 0) {
            startCountdown();
        }
    }

    /**
     * Sets the drawable as the hierarchy's placeholder, stretched with FIT_XY, so the cached
     * bitmap appears without waiting for an image request. A null drawable is only logged.
     */
    private void showPlaceholder(SimpleDraweeView draweeView, Drawable placeholderImage) {
        if (placeholderImage == null) {
            Logc.info("placeholderImage is null");
            return;
        }
        Logc.i("placeholderImage: " + placeholderImage);
        final GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(placeholderImage, ScalingUtils.ScaleType.FIT_XY);
        draweeView.setHierarchy(hierarchy);
    }

    /**
     * Looks up the main disk cache with a SimpleCacheKey built from the full URI string and
     * decodes the stored file into a BitmapDrawable, returning null when the key is absent. The
     * cast expects the cache to hand back a file-backed resource.
     */
    private Drawable loadCachedDrawable(Uri imageUri) {
        final ImagePipelineFactory imagePipeline = Fresco.getImagePipelineFactory();
        FileBinaryResource bistream = (FileBinaryResource) imagePipeline.getMainFileCache().getResource(new SimpleCacheKey(imageUri.toString()));
        return bistream == null ? null : new BitmapDrawable(getResources(), BitmapFactory.decodeFile(bistream.getFile().getPath()));

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        coverView.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
    }

    /**
     * The first tick fires one second after scheduling, then every second. Each tick decrements
     * before it checks, so with stayTime 5 the label reads 4, 3, 2, 1, and the tick that reaches 1
     * cancels the timer and navigates about four seconds after the start.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                remainingSeconds--;
                // Label updates are posted to the UI thread because TimerTask.run executes on the
                // Timer's own background thread.
                runOnUiThread(this::updateJumpText);
                if (remainingSeconds <= 1) {
                    cancelTimers();
                    toActivity(MainActivity.class);
                    finish();
                }
            }

            private void updateJumpText() {
                jumpButton.setText(getString(R.string.jump) + " " + String.valueOf(remainingSeconds));
            }
        };
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Cover taps do nothing unless the ad has content. After routing, the countdown is
            // stopped so that it does not also open MainActivity.
            case R.id.sdv_adv:
                if (advContent != null && advContent.getContent() != null) {
                    OperationsHelper.getInstance().onAdvClick(this, advContent);//路由跳转
                    cancelTimers();
                    finish();
                }
                break;
            case R.id.btn_jump:
                if (jumpClicked) {
                    return;
                }
                jumpClicked = true;
                cancelTimers();
                toActivity(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();
    }

    /**
     * The null checks allow a call before startCountdown has run, as happens in onDestroy when no
     * countdown was started; a second cancel has no further effect.
     */
    private void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }
}
