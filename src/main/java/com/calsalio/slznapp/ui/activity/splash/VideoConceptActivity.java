/*
 * Plays the bundled intro video with captions timed by an Rx interval. Each start of the tick
 * subscription resets the captions to the first of three steps. It switches them at four and
 * twelve seconds and enters a replay state after fifteen. The finished flag links these parts:
 * onResume restarts playback only while it is false, and the skip view either leaves for
 * MainActivity or, once finished, replays. Leaving records isVideoStarted, so SplashActivity skips
 * this screen afterwards.
 */
package com.calsalio.slznapp.ui.activity.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.MainActivity;
import com.calsalio.slznapp.ui.widget.slpash.IndicatorView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 简介启动页
 *
 */
public class VideoConceptActivity extends BaseTortaNexActivity {

    private VideoView videoView;
    private TextView skipView;
    private TextView titleView;
    private TextView contentView;
    private TextView goView;
    private IndicatorView indicatorView;
    /**
     * Assigned by startTickSubscription. onResume calls it on first display because finished
     * starts false, so it is set before onPause first unsubscribes it.
     */
    private Subscription tickSubscription;

    /**
     * True once the fifteen-second sequence has completed or failed; onStart clears it when a
     * replay begins.
     */
    private boolean finished;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_video_concept, null);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        skipView = (TextView) view.findViewById(R.id.tv_video_tip);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        goView = (TextView) view.findViewById(R.id.tv_go);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator_view);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
        videoView.setVideoPath(getVideoUri());
    }

    private String getVideoUri() {
        // Points the VideoView at the raw resource new_intro inside this app's own package.
        return "android.resource://" + getPackageName() + "/" + R.raw.new_intro;
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        tickSubscription.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!finished) {
            videoView.start();
            startTickSubscription();
        }
        // Click listeners are set again on every resume; each call replaces the previous listener
        // with the same method reference.
        videoView.requestFocus();
        skipView.setOnClickListener(this::onSkipClicked);
        goView.setOnClickListener(this::onGoClicked);
    }

    /**
     * The same view acts as skip while the video plays and as replay after it finishes, matching
     * the label that showReplayState sets.
     */
    private void onSkipClicked(View view) {
        if (finished) {
            videoView.start();
            startTickSubscription();
        } else {
            finishVideo();
        }
    }

    private void onGoClicked(View view) {
        finishVideo();
    }

    private void finishVideo() {
        // Releases the player before leaving. The flag makes SplashActivity's navigateNext pass
        // this screen on later launches.
        videoView.suspend();
        toActivity(MainActivity.class);
        SharePreferencesUtil.putBoolean(this,"isVideoStarted",true);
        finish();
    }

    private void startTickSubscription() {
        // interval emits 0 one second after subscription, then 1, 2 and so on; take(15, SECONDS)
        // ends the stream after fifteen seconds and calls onCompleted. Value 4 arrives at about
        // five seconds and value 12 at about thirteen.
        tickSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        indicatorView.setIndex(0);
                        skipView.setText("跳过");
                        finished = false;
                        titleView.setText("智能生活");
                        contentView.setText("入睡场景 关怀睡眠");
                        goView.setVisibility(View.GONE);
                        videoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }

                    @Override
                    public void onCompleted() {
                        showReplayState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showReplayState();
                    }

                    @Override
                    public void onNext(Long elapsed) {
                        if (elapsed == 4) {
                            indicatorView.setIndex(1);
                            titleView.setText("健康分析");
                            contentView.setText("身体数据 云端计算");
                        }

                        if (elapsed == 12) {
                            indicatorView.setIndex(2);
                            titleView.setText("智能推荐");
                            contentView.setText("改善健康 定制方案");
                        }
                    }
                });
    }

    /**
     * Errors take the same path as completion, so a failed timer still leaves the screen showing
     * the replay label and the go button.
     */
    private void showReplayState() {
        finished = true;
        skipView.setText("回看");
        goView.setVisibility(View.VISIBLE);
        videoView.setBackgroundResource(R.mipmap.bg_video_splash);
    }

}
