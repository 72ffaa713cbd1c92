/*
 * Inflates the voice robot's "more" panel into a given LinearLayout and slides it in and out by
 * changing its bottom margin and Y translation together. The panel counts as shown when
 * bottomMargin is 0 and as hidden when the margin equals minus its height, which is what isShown
 * checks. Its height is taken from a stored keyboard height. Item clicks go to one
 * OnVoiceMoreListener with a fixed position: 0 for weather, 1 for recommend and 2 for help.
 */
package com.calsalio.slznapp.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;

/**
 * <p>语音机器人，更多面板</p>
 */
public class VoiceMoreUIManager {

    private final static String TAG = VoiceMoreUIManager.class.getSimpleName();
    private ViewGroup rootView;

    /**
     * If the layout already has children, this returns early without storing rootView, so a second
     * init does not inflate the panel twice. Otherwise the panel starts hidden, with a height and
     * a negative bottom margin of the same size; a stored height of -99999 or 0 falls back to 787
     * pixels.
     */
    public void init(@NonNull LinearLayout rootView) {
        if (rootView.getChildCount() > 0) {
            Log.d(TAG, "init: had add child view.");
            return;
        }
        this.rootView = rootView;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.rootView.getLayoutParams();
        int height = SharePreferencesUtil.getInt(rootView.getContext(), "key_keyboard_height");
        if (height == -99999 || height == 0) {
            height = 787;
        }
        params.height = height;
        params.bottomMargin = -height;
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.include_voice_robot_more, rootView, true);
        view.findViewById(R.id.rl_voice_robot_message_more_weather).setOnClickListener(v -> onWeatherClick(v));
        view.findViewById(R.id.rl_voice_robot_message_more_recommend).setOnClickListener(v -> onRecommendClick(v));
        view.findViewById(R.id.rl_voice_robot_message_more_help).setOnClickListener(v -> onHelpClick(v));
    }

    private void onWeatherClick(View view) {
        if (onVoiceMoreListener != null) {
            onVoiceMoreListener.onItemClick(view, 0);
        }
    }

    private void onRecommendClick(View view) {
        if (onVoiceMoreListener != null) {
            onVoiceMoreListener.onItemClick(view, 1);
        }
    }

    private void onHelpClick(View view) {
        if (onVoiceMoreListener != null) {
            onVoiceMoreListener.onItemClick(view, 2);
        }
    }

    public void toggle() {
        toggleWithAnimator(300L);
    }

    /**
     * Any non-zero margin, including a half-finished slide, is animated to 0 (open), and a margin
     * of 0 is animated to minus the measured height (closed). Example: hidden at -787, it animates
     * from -787 to 0 over duration milliseconds while translationY goes from 787 to 0.
     */
    public void toggleWithAnimator(long duration) {
        if (rootView == null) {
            Logc.info("toggleWithAnimator fail, the mRootView is null");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        int currentMargin = params.bottomMargin;
        int targetMargin = currentMargin != 0 ? 0 : -rootView.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(currentMargin, targetMargin);
        animator.setDuration(duration);
        animator.setTarget(rootView);
        animator.addUpdateListener(animation -> updateMargin(params, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rootView != null) {
                    rootView.clearAnimation();
                }
            }
        });
        animator.start();
    }

    /**
     * Writes each animated value back as the bottom margin and as the opposite translation, and
     * skips frames that arrive after detach so a released view is not touched.
     */
    private void updateMargin(ViewGroup.MarginLayoutParams params, ValueAnimator animation) {
        if (rootView == null) {
            return;
        }
        int margin = (int) animation.getAnimatedValue();
        params.bottomMargin = margin;
        rootView.setLayoutParams(params);
        rootView.setTranslationY(-margin);
    }

    /**
     * Drops only the view reference; the listener stays set, and later toggle, show and hide calls
     * log and return.
     */
    public void detach() {
        if (rootView != null) {
            rootView = null;
        }
    }

    public boolean isShown() {
        if (rootView == null) {
            return false;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        return params != null && params.bottomMargin == 0;
    }

    /**
     * Hides at once, without animation, using the measured height, which is 0 before the first
     * layout pass.
     */
    public void hide() {
        if (rootView == null) {
            Logc.info("hideMoreNoAnimator fail, the mRootView is null");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.bottomMargin = -rootView.getMeasuredHeight();
        rootView.setLayoutParams(params);
        rootView.setTranslationY(rootView.getMeasuredHeight());
    }

    /**
     * Opens at once and re-reads the stored keyboard height with the same -99999 or 0 fallback to
     * 787, so a height saved after init is applied.
     */
    public void show() {
        if (rootView == null) {
            Logc.info("hideMoreNoAnimator fail, the mRootView is null");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.bottomMargin = 0;
        int height = SharePreferencesUtil.getInt(rootView.getContext(), "key_keyboard_height");
        if (height == -99999 || height == 0) {
            height = 787;
        }
        params.height = height;
        rootView.setLayoutParams(params);
        rootView.setTranslationY(0);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public interface OnVoiceMoreListener {
        void onItemClick(View view, int position);
    }

    /**
     * Optional; item clicks are ignored while it is null.
     */
    private OnVoiceMoreListener onVoiceMoreListener;

    public void setOnVoiceMoreListener(OnVoiceMoreListener onVoiceMoreListener) {
        this.onVoiceMoreListener = onVoiceMoreListener;
    }
}
