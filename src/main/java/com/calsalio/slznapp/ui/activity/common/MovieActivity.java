/*
 * Plays a video from a fixed remote address with an on-screen controller, and shows one
 * advertisement cover below it. On Wi-Fi playback starts at once; otherwise a warning panel waits
 * for the continue button. The video area is sized to 16:9 after layout, and that is also where
 * the video path is set. savedPosition carries the playback position across pause, resume and
 * activity recreation. The fullscreen flag, set by the video view's callback, decides both the
 * layout and what the back key does. The advertisement is the first entry returned by AdvApi, and
 * tapping its cover opens the linked news item.
 */
package com.calsalio.slznapp.ui.activity.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.baseui.vedioview.UniversalMediaController;
import com.calsalio.appliances.baseui.vedioview.UniversalVideoView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.common.model.adv.AdvListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.AdvApi;
import com.calsalio.slznapp.helper.OperationsHelper;

/**
 * 播放视频
 */
public class MovieActivity extends BaseTortaNexActivity implements UniversalVideoView.VideoViewCallback {
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;

    private View videoLayout;//视频区域
    private View bottomLayout;//底部区域
    private LinearLayout warningLayout;
    private Button continueButton;

    /**
     * 0 means play from the start; startPlayback and onResume seek only when it is positive.
     */
    private int savedPosition;
    private static final String seekPositionKey = "SEEK_POSITION_KEY";
    private static final String videoUrl = "http://video.example/宣传片_家电_AWE2017（小）.mp4";
    private SimpleDraweeView coverImage;

    private boolean fullscreen;
    /**
     * Height of the non-fullscreen video area, computed in applyVideoSize and reused when leaving
     * fullscreen.
     */
    private int videoHeight;
    /**
     * First advertisement from loadAdv; null until a non-empty list arrives, which onAdvClick
     * checks.
     */
    private AdvContentBean adv;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_movie, null);
    }

    @Override
    protected void initData() {
        mTitleView.setVisibility(View.GONE);
        //初始化标题栏
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        titleView.setLeftIconWithListener(this::onBackClick, R.mipmap.x);
        BuildManager.applyStatusBarPadding(this, titleView);

        warningLayout = (LinearLayout) findViewById(R.id.ll_warning);
        continueButton = (Button) findViewById(R.id.continue_play);
        continueButton.setOnClickListener(this::onContinueClick);
        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);

        coverImage = (SimpleDraweeView) findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this::onAdvClick);

        //配置视频播放控件
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        // Sizing is posted, so it runs after this method returns, once the layout has a width.
        scheduleVideoLayout();
        videoView.setVideoViewCallback(this);
        // Off Wi-Fi nothing plays until the user taps continue in the warning panel.
        if (NetworkUtil.isWifi(this)) {
            warningLayout.setVisibility(View.GONE);
            startPlayback();
        } else {
            warningLayout.setVisibility(View.VISIBLE);
        }

        //加载广告
        loadAdv();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 继续播放
     */
    private void onContinueClick(View v) {
        warningLayout.setVisibility(View.GONE);
        startPlayback();
    }

    /**
     * 点击广告
     */
    private void onAdvClick(View v) {
        // Ignores taps until an advertisement with content has loaded.
        if (adv != null && adv.getContent() != null) {
            OperationsHelper.getInstance().openNewsDetail(this, String.valueOf(adv.getContent().getNewsId()));
        }
    }

    private void startPlayback() {
        // Resumes from the position saved in onPause or restored from state instead of restarting.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Position is saved only while the video plays.
        if (videoView != null && videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            // Pauses so the video does not keep playing in the background; onResume only seeks and
            // does not start it again.
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves back to the saved position without starting playback.
        if (videoView != null && savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }
    }

    private void scheduleVideoLayout() {//提前加载视频布局
        // Posted to the view's message queue because the view reports a width of 0 until it has
        // been laid out.
        videoLayout.post(this::applyVideoSize);
    }


    private void applyVideoSize() {
        // Calculate the video height for a 16:9 aspect ratio
        videoHeight = (int) (videoLayout.getWidth() * 405f / 720f);
        // Example: a 1080px wide area gives 1080 * 405 / 720 = 607.5, truncated to 607.
        ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
        videoLayoutParams.width = ActionBar.LayoutParams.MATCH_PARENT;
        videoLayoutParams.height = videoHeight;
        videoLayout.setLayoutParams(videoLayoutParams);

        // The path is set only here, after sizing, so the video loads into an area that already
        // has its final height.
        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the last position recorded in onPause so a recreated activity can seek back to it.
        outState.putInt(seekPositionKey, savedPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0, which means play from the start.
        savedPosition = savedInstanceState.getInt(seekPositionKey);
    }

    /**
     * Of the player callbacks, only onScaleChange does any work.
     */
    @Override
    public void onPause(MediaPlayer player) {

    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onBufferingStart(MediaPlayer player) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer player) {

    }

    @Override
    public void onScaleChange(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Fullscreen lets the video area fill its parent and hides the bottom area; leaving
        // fullscreen restores the computed 16:9 height and shows it again.
        if (fullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.videoHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The action bar is shown only outside fullscreen; showActionBar does nothing when the
        // activity has no action bar.
        showActionBar(!fullscreen);

    }

    private void showActionBar(boolean b) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (b) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen the back key only leaves fullscreen instead of closing the activity.
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 加载广告
     */
    private void loadAdv() {
        // Successful results go to handleAdvResult and errors to onAdvError.
        AdvApi.getInstance().getAdvList("10").subscribe(this::handleAdvResult, MovieActivity::onAdvError);
    }

    private void handleAdvResult(ApiResult result) {
        // Uses the data regardless of the result's status; a null or empty list leaves adv and the
        // cover unchanged.
        AdvListBean data = (AdvListBean) result.getData();
        if (data != null && data.getAdvList() != null && data.getAdvList().size() > 0) {
            // Only the first entry is used; it is kept even without a cover, so a tap can still
            // open its news item.
            adv = data.getAdvList().get(0);
            if (adv != null && !TextUtils.isEmpty(adv.getAdvCover())) {
                coverImage.setImageURI(Uri.parse(adv.getAdvCover()));
            }
        }
    }

    // 广告加载失败时不做处理
    private static void onAdvError(Throwable error) {
    }

}
