/*
 * Intro screen that plays a bundled raw video while a 15-second timer steps through three captions
 * and an indicator, then shows a replay state with a go button. While the video plays, the tip
 * text skips to the main screen; after it ends, the tip replays it. Skipping stores
 * "isVideoStarted", so the splash goes to the main screen on later launches. onPause pauses the
 * video and cancels the timer, and onResume restarts both unless the replay state was reached.
 */
package com.calsalio.slznapp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.view.IndicatorView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class VideoConceptActivity extends BaseTortaNexActivity {

    private VideoView videoView;
    private TextView titleText;
    private TextView contentText;
    private TextView tipText;
    private TextView goText;
    private IndicatorView indicatorView;
    /**
     * Builds an android.resource URI from the package name and the raw resource id, so the video
     * plays from the APK.
     */
    private String getVideoUri() {
        return "android.resource://" + getPackageName() + "/" + R.raw.video_concept;
    }
    private Subscription countdownSubscription;

    /**
     * Set by showReplayState and cleared in the countdown's onStart. It decides whether the tip
     * replays or skips, and whether onResume restarts playback.
     */
    private boolean videoFinished;

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
        videoView.setVideoPath(this.getVideoUri());
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(this, R.layout.activity_video_concept, null);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        tipText = (TextView) view.findViewById(R.id.tv_video_tip);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        goText = (TextView)view.findViewById(R.id.tv_go);
        indicatorView = (IndicatorView)view.findViewById(R.id.indicator_view);
        return view;
    }

    @Override
    protected void onPause(){
        super.onPause();
        videoView.pause();
        countdownSubscription.unsubscribe();
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(!videoFinished) {

            videoView.start();
            startIntroCountdown();
        }
        videoView.requestFocus();
        // Listeners are set again on every resume; each call replaces the previous handler.
        tipText.setOnClickListener((v)->onTipClick(v));
        goText.setOnClickListener((v)->onGoClick(v));
    }



    private void onTipClick(View v){
        if(videoFinished) {
            videoView.start();
            startIntroCountdown();
        }else {
            skipToMain();
        }

    }

    private void onGoClick(View v){
        skipToMain();
    }

    private void skipToMain(){
        videoView.suspend();
        toActivity(MainActivity.class);
        SharePreferencesUtil.putBoolean(this, "isVideoStarted", true);
        finish();
    }

    private void showReplayState(){
        videoFinished = true;
        tipText.setText("回看");
        goText.setVisibility(View.VISIBLE);
        videoView.setBackgroundResource(R.mipmap.bg_video_splash);
    }

    private void startIntroCountdown(){
        // interval emits 0, 1, 2 and so on, one second apart, starting after the first second, and
        // take stops it after 15 seconds. Tick 4 (about 5 s) shows the second page, tick 12 (about
        // 13 s) shows the third, and completion at 15 s switches to the replay state. An error
        // also ends in the replay state.
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(15, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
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
                    public void onNext(Long currentTime) {
                        if(currentTime == 4){
                            indicatorView.setIndex(1);
                            titleText.setText("健康分析");
                            contentText.setText("身体数据 云端计算");
                        }
                        if(currentTime == 12){
                            indicatorView.setIndex(2);
                            titleText.setText("智能推荐");
                            contentText.setText("改善健康 定制方案");
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart runs on subscribe, before any tick. It resets to the first page,
                        // the skip label and a hidden go button, so each replay starts from page
                        // 0.
                        super.onStart();
                        indicatorView.setIndex(0);
                        tipText.setText("跳过");
                        videoFinished = false;
                        titleText.setText("智能生活");
                        contentText.setText("入睡场景 关怀睡眠");
                        goText.setVisibility(View.GONE);
                        videoView.setBackgroundColor(getResources().getColor(R.color.transparent));

                    }
                });
    }
}
