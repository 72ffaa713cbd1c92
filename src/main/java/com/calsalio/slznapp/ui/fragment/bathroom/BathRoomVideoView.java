/*
 * Fetches a video through getCleansePlan and sets up the BathRoomJzvd player with it, loading a
 * cover image into the poster with Glide. Each call first releases any video already set. The
 * whole root layout is hidden when the response has no video address or the request fails. A
 * non-OK response changes nothing on screen.
 */
package com.calsalio.slznapp.ui.fragment.bathroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.model.bathroom.VideoInfo;

import rx.functions.Action1;

/**
 * 卫浴的视频view
 */
public class BathRoomVideoView extends BaseView {
    private BathRoomJzvd videoPlayer;
    private ConstraintLayout rootLayout;
    private String videoUrl;


    public BathRoomVideoView(Context context) {
        super(context);
    }

    public BathRoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_bath_room_video;
    }

    @Override
    public void initView(View view) {

        videoPlayer = findViewById(R.id.mJzvdStd);
        rootLayout = findViewById(R.id.con_root);
    }

    @Override
    public void bindEvent() {

    }

    public void getVideoInfo() {
        if (videoPlayer != null) {
            // Releasing first means a repeated call starts from a stopped player rather than one
            // still holding the previous video.
            videoPlayer.releaseVideo();
        }
        KitchenApi.getInstance().getCleansePlan()
                .subscribe(new Action1<ApiResult<VideoInfo>>() {
                    @Override
                    public void call(ApiResult<VideoInfo> videoInfoApiResult) {
                        if (videoInfoApiResult.isOk()) {
                            VideoInfo videoInfo = videoInfoApiResult.getData();
                            // videoName is used as the playable address and videoUrl as the poster
                            // image source, exactly as the fields stand.
                            videoUrl = videoInfo.videoName;
                            if (!TextUtils.isEmpty(videoUrl)) {
                                rootLayout.setVisibility(View.VISIBLE);
                                videoPlayer.setUp(videoUrl, "", 0);
                                // The same light colour is shown while the cover loads and if it
                                // fails to load.
                                Glide.with(mContext).load(videoInfo.videoUrl)
                                        .placeholder(R.color.color_f1f1f1)
                                        .centerCrop()
                                        .error(R.color.color_f1f1f1)
                                        .into(videoPlayer.posterImageView);//封面
                                // The bottom progress bar is hidden on both branches and in the
                                // error handler, so it never shows after a load.
                                videoPlayer.bottomProgressBar.setVisibility(View.GONE);

                            } else {
                                videoPlayer.bottomProgressBar.setVisibility(View.GONE);
                                rootLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        rootLayout.setVisibility(View.GONE);
                        videoPlayer.bottomProgressBar.setVisibility(View.GONE);
                    }
                });
    }
}
