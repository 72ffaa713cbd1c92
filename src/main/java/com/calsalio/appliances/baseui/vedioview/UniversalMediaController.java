/*
 * Lays two image buttons over the bottom corners of a video view: play/pause at the start edge,
 * fullscreen at the end edge. Clicks act on the UniversalVideoView given to setVideoView and do
 * nothing before one is set; the icons change only through showPlaying and showFullscreen, which
 * the controller itself never calls.
 */
package com.calsalio.appliances.baseui.vedioview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * The control bar of a UniversalVideoView: a play/pause button and a fullscreen switch at the bottom of the
 * video area.
 */
public class UniversalMediaController extends FrameLayout {
    private final ImageButton playButton;
    private final ImageButton scaleButton;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new ImageButton(context);
        playButton.setBackground(null);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> {
            if (videoView == null) {
                return;
            }
            // The choice follows the video's playing state at click time, not the icon shown.
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        scaleButton = new ImageButton(context);
        scaleButton.setBackground(null);
        scaleButton.setImageResource(android.R.drawable.ic_menu_crop);
        scaleButton.setOnClickListener(v -> {
            if (videoView != null) {
                // Flips the view's current fullscreen state.
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
        addView(scaleButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Package-private, so only code in this package can attach a video view or change the icons.
     */
    void setVideoView(UniversalVideoView view) {
        videoView = view;
    }

    void showPlaying(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void showFullscreen(boolean fullscreen) {
        scaleButton.setImageResource(fullscreen ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_crop);
    }
}
