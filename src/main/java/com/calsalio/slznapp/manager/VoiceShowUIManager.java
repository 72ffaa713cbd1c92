/*
 * Drives the hold-to-talk voice input UI: a singleton wires a speak button and a voice-switch icon
 * to VoiceManager's recognizer and synthesizer, and shows a popup above an anchor view while the
 * finger is down. Touch events on the speak button start listening, track an upward slide that
 * arms cancellation, and on release either dismiss or schedule a loading spinner. Recognizer
 * callbacks feed volume icons and error tips into the popup and pass the final text to
 * OnMoreListener. The flags idle, recording, slidingCancel and cancelPending are shared between
 * the touch handler and the callbacks, and init must run before any other public method because it
 * builds the popup views those paths use.
 */
package com.calsalio.slznapp.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.widget.common.NoPaddingTextView;
import com.calsalio.slznapp.ui.widget.common.WaveView;
import com.calsalio.slznapp.utils.AnimHelper;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;
import com.iflytek.cloud.SpeechError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class VoiceShowUIManager implements View.OnTouchListener {
    /**
     * 10114	网络异常，检查网络或稍候再试
     * 10118	您好像没有说话哦
     * 20002	用户输入超时
     */
    private static final int ERROR_TIMEOUT = 20002;
    private static final int ERROR_NETWORK = 10114;
    private static final int ERROR_NO_SPEECH = 10118;
    /**
     * 单例
     */
    private static class SingleInstance{
        private static final VoiceShowUIManager INSTANCE = new VoiceShowUIManager();
    }
    public static VoiceShowUIManager getInstance(){
        return SingleInstance.INSTANCE;
    }
    /**
     * Indexes 0 to 9 map clamped recognizer volume levels, index 10 is the no-input icon and the
     * last index is the cancel icon used while sliding to cancel.
     */
    private static final int[] VOLUME_ICONS = {
            R.mipmap.ic_voice_volume_00,
            R.mipmap.ic_voice_volume_01,
            R.mipmap.ic_voice_volume_02,
            R.mipmap.ic_voice_volume_03,
            R.mipmap.ic_voice_volume_04,
            R.mipmap.ic_voice_volume_05,
            R.mipmap.ic_voice_volume_06,
            R.mipmap.ic_voice_volume_07,
            R.mipmap.ic_voice_volume_08,
            R.mipmap.ic_voice_volume_09,
            R.mipmap.ic_voice_volume_none,
            R.mipmap.ic_voice_volume_cancel
    };
    private ImageView voiceSwitchView;
    private TextView speakButton;
    private PopupWindow popupWindow;
    private View anchorView;
    private WaveView topWaveView;
    private WaveView bottomWaveView;
    private ImageView volumeView;
    private NoPaddingTextView topTipView;
    private NoPaddingTextView centerTipView;
    private NoPaddingTextView bottomTipView;
    private ImageView recordView;
    private VoiceManager voiceManager;
    private OnMoreListener moreListener;
    /**
     * Callbacks can arrive off the main thread, so view updates are routed through an Observable
     * subscribed on the Android main scheduler; errors from that chain are swallowed.
     */
    private VoiceManager.SimpleOnSpeechRecognizerResultListener recognizerListener = new VoiceManager.SimpleOnSpeechRecognizerResultListener(){
        @SuppressLint("CheckResult")
        @Override
        public void onVolumeChanged2(int volume, byte[] data) {
            super.onVolumeChanged2(volume, data);
            // Sliding to cancel overrides the reading with the last index (the cancel icon);
            // otherwise the value is clamped, e.g. 14 becomes 9 and -3 becomes 0, so it always
            // indexes a volume icon.
            if (slidingCancel) {
                volume = VOLUME_ICONS.length - 1;
            } else if (volume < 0) {
                volume = 0;
            } else if (volume > 9) {
                volume = 9;
            }
            Observable.just(volume).
                    subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showVolume , this::ignoreVolumeError);
        }

        private void ignoreVolumeError(Throwable it) {
        }

        private void showVolume(Integer integer) {
            volumeView.setImageResource(VOLUME_ICONS[integer]);
        }

        @Override
        public void onResultText(String text, boolean lastPiece) {
            if (lastPiece) {
                //只处理最后一段识别结果
                onRecognized(text);
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onError3(SpeechError error) {
            // Marks the session finished and stops the spinner and any pending loading post before
            // the null check, so cleanup happens even when no error object is given.
            idle = true;
            AnimHelper.cancelAnimations(volumeView);
            handler.removeCallbacks(VoiceShowUIManager.this.loadingRunnable);
            if (null==error) return;
            Observable.just(error.getErrorCode()).
                    subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleError , this::ignoreRecognizeError);
        }

        private void ignoreRecognizeError(Throwable it) {
        }

        // Codes other than the three handled ones leave the popup unchanged.
        private void handleError(Integer integer) {
            switch (integer){
                case ERROR_TIMEOUT:
                    volumeView.setImageResource(R.mipmap.ic_voice_volume_none);
                    setTip(topTipView, R.string.voice_timeout);
                    centerTipView.setVisibility(View.INVISIBLE);
                    bottomTipView.setVisibility(View.GONE);
                    break;
                case ERROR_NO_SPEECH:
                    showNoCatchTip();
                    break;
                case ERROR_NETWORK:
                    volumeView.setImageResource(R.mipmap.ic_voice_volume_none);
                    centerTipView.setVisibility(View.INVISIBLE);
                    setTip(topTipView, R.string.network_error);
                    bottomTipView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Defaults to on until init replaces it with the stored preference.
     */
    private boolean voiceSwitchOn = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * False only between a successful startRecording and the arrival of a final result or an
     * error; the loading runnable and the MOVE and UP branches check it.
     */
    private boolean idle = true;
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted one second after release; if a result or error arrived meanwhile, idle is
            // true again and no spinner is shown.
            if (!idle) {
                volumeView.setImageResource(R.mipmap.ic_voice_loading);
                loadingAnimation = AnimHelper.startRotation(volumeView, 0, 360, 500);
            }
        }
    };
    private Animation loadingAnimation;
    private float touchStartY = 0;
    /**
     * Set on each MOVE from the finger position and read by the volume callback to force the
     * cancel icon.
     */
    private boolean slidingCancel = false;
    // 手指在取消区域松开时为 true，此时不再处理识别结果
    private boolean cancelPending = false;
    private boolean recording = false;

    private VoiceShowUIManager() {
    }

    /**
     * The popup is inflated before the recognizer can deliver callbacks that touch its views, and
     * the speak button's click listener is cleared so the touch listener drives it.
     */
    public void init(Context context, ImageView imageView, TextView textView, View anchor) {
        anchorView = anchor;
        voiceManager = VoiceManager.getInstance();
        voiceManager.initSynthesizer(context, new VoiceManager.SimpleSynthesizerResultListener());
        voiceManager.initRecognizer(context, recognizerListener);
        initPopup(context);
        voiceSwitchView = imageView;
        voiceSwitchView.setOnClickListener(this::onSwitchClick);
        speakButton = textView;
        speakButton.setOnClickListener(null);
        speakButton.setOnTouchListener(this);

        voiceSwitchOn = SharePreferencesUtil.getBoolean(context, "voice_switch_status");
    }


    private void onSwitchClick(View v) {
        toggleVoiceSwitch();
    }

    private void initPopup(Context context) {
        View view = View.inflate(context, R.layout.layout_voice_input, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        topWaveView = view.findViewById(R.id.waveViewTop);
        bottomWaveView = view.findViewById(R.id.waveViewBottom);
        volumeView = view.findViewById(R.id.iv_fragment_voice_volume);
        topTipView = view.findViewById(R.id.tv_fragment_voice_tip_top);
        centerTipView = view.findViewById(R.id.tv_fragment_voice_tip_center);
        bottomTipView = view.findViewById(R.id.tv_fragment_voice_tip_bottom);
        recordView = view.findViewById(R.id.iv_pop_record);
        view.findViewById(R.id.rl_voice_content).setOnClickListener(this::onPopupClick);
        recordView.setOnClickListener(this::onRecordClick);
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    private void onPopupClick(View v) {
        if (popupWindow != null) dismiss();
    }

    private void onRecordClick(View v) {
        if (null != moreListener && recordView.getVisibility() == View.VISIBLE) {
            moreListener.onRecordClicked();
        }
    }

    /**
     * Clearing every callback and message on the handler also drops a pending loadingRunnable, so
     * no spinner appears after the popup closes.
     */
    private void onDismiss() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty text shows the no-catch tip even when the user released in the cancel area; non-empty
     * text is dropped when cancelled, and without a listener the popup stays open.
     */
    private void onRecognized(String text) {
        idle = true;
        AnimHelper.cancelAnimations(volumeView);
        handler.removeCallbacks(loadingRunnable);
        if (TextUtils.isEmpty(text)) {
            showNoCatchTip();
            return;
        }
        if (cancelPending) {
            return;
        }
        cancelPending = false;
        if (moreListener != null) {
            moreListener.onTextRecognized(text);
            dismiss();
        }
    }

    private void showNoCatchTip() {
        volumeView.setImageResource(R.mipmap.ic_voice_volume_none);
        setTip(topTipView, R.string.voice_tip_no_catch1);
        setTip(centerTipView, R.string.voice_tip_no_catch2);
        bottomTipView.setVisibility(View.GONE);
    }

    /**
     * 开关切换
     */
    private void toggleVoiceSwitch() {
        // Pauses or resumes speech to match the new state, then persists it and mirrors it in the
        // icon's selected state.
        if (voiceSwitchOn) {
            voiceManager.pauseSpeaking();
        } else {
            voiceManager.resumeSpeaking();
        }
        voiceSwitchOn = !voiceSwitchOn;
        SharePreferencesUtil.putBoolean(voiceSwitchView.getContext(), "voice_switch_status", voiceSwitchOn);
        voiceSwitchView.setSelected(voiceSwitchOn);
    }

    public void stopSynthesis(){
        if (voiceManager != null){
            voiceManager.resumeSpeaking();
        }
    }

    /**
     * Returns true only when speech was actually playing with the switch on and has now been
     * paused.
     */
    public boolean pauseSynthesis() {
        if (null != voiceManager && voiceManager.isSpeaking() && voiceSwitchOn) {
            Logc.i("-------------->pause: doPauseSpeechSynthesizer, isOpenVoice: " + voiceSwitchOn);
            voiceManager.pauseSpeaking();
            return true;
        }
        return false;
    }

    /**
     * The handler is cleared only when a VoiceManager was set up by init.
     */
    public void release() {
        if (null != voiceManager) {
            voiceManager.release();
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Does nothing when the recognizer is not initialized, leaving idle true so the touch
     * handler's idle branches apply.
     */
    public void startRecording() {
        if (voiceManager != null && voiceManager.isInitialized()) {
            voiceManager.startListening();
            show();
            topWaveView.startWave();
            bottomWaveView.startWave();
            idle = false;
        }
    }

    public void stopRecording() {
        if (voiceManager != null) {
            voiceManager.stopListening();
            topWaveView.stopWave();
            bottomWaveView.stopWave();
        }
    }

    /**
     * Measuring the content with unspecified specs gives its height before it is shown, so y
     * places the popup's bottom edge at the anchor's top, e.g. anchor at 1800 and popup height 600
     * gives y 1200.
     */
    public void show() {
        int location[] = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.getContentView().measure(0, 0);
        int y = location[1] - popupWindow.getContentView().getMeasuredHeight();
        adjustRecordMargin();
        popupWindow.showAtLocation(anchorView, Gravity.TOP, location[0], y);
    }

    /**
     * 调整录入按钮的位置
     */
    private void adjustRecordMargin() {
        // Uses measured heights of the anchor and the record button; either is 0 before a layout
        // pass has measured it.
        int speakHeight = anchorView.getMeasuredHeight(),recordHeight = recordView.getMeasuredHeight();
        if (speakHeight < 1 ||recordHeight < 1){
            // 没有测量到高度时，使用上次保存的边距
            int latest  = SharePreferencesUtil.getInt(recordView.getContext(),"latest_record_height");
            // A stored value of -99999 hides the record button; any other stored value is applied
            // as its bottom margin.
            if (latest == -99999){
                recordView.setVisibility(View.GONE);
            }else {
                recordView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recordView.getLayoutParams();
                mlp.bottomMargin = latest;
                recordView.setLayoutParams(mlp);
            }
            return;
        }
        recordView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recordView.getLayoutParams();
        // The margin is 70dp in pixels minus both heights, e.g. at density 3: 210 - 150 - 45 = 15
        // px, and is saved for later calls made before measurement.
        mlp.bottomMargin = DensityUtil.dip2px(recordView.getContext(), 70) - speakHeight - recordHeight;
        recordView.setLayoutParams(mlp);
        SharePreferencesUtil.putInt(recordView.getContext(), "latest_record_height", mlp.bottomMargin);
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return null != popupWindow && popupWindow.isShowing();
    }

    public void speak(String text) {
        // Speech output is skipped while the user holds the speak button, when the switch is off
        // or when the text is empty.
        if (voiceSwitchOn  && !TextUtils.isEmpty(text)&&!recording) {
            voiceManager.speak(text);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getY is relative to the speak button, so the slide checks compare positions in the
        // button's own coordinates.
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the cancel flags and animations of the previous gesture before anything
                // else, so a stale cancelPending cannot drop the new result.
                resetState();
                if(!NetworkUtil.isNetworkAvailable(anchorView.getContext())){
                    ToastUtil.showShortToast(anchorView.getContext(),anchorView.getContext().getResources().getString(R.string.network_error));
                    // Returning false leaves recording false and idle true, so any later MOVE or
                    // UP of this gesture only takes the idle branches.
                    return false;
                }
                touchStartY = eventY;
                recording = true;
                startRecording();
                // Speech playing when the button is pressed is stopped after listening begins.
                if(voiceManager.isSpeaking())
                    voiceManager.stopSpeaking();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                speakButton.setText(R.string.voice_press);
                speakButton.setSelected(false);
                recording = false;
                // idle means recording never started (recognizer not initialized) or a result or
                // error already arrived, so release only stops the wave animation.
                if (idle) {
                    topWaveView.stopWave();
                    bottomWaveView.stopWave();
                    break;
                }
                // A system cancel always counts as cancelling; otherwise the finger must end more
                // than one button height above where it went down, e.g. height 120, start 60, end
                // -70 gives -10, which is below zero.
                cancelPending = event.getAction() == MotionEvent.ACTION_CANCEL
                        || eventY - touchStartY + speakButton.getMeasuredHeight() < 0;
                if (cancelPending) {
                    volumeView.setImageResource(R.mipmap.ic_voice_volume_cancel);
                    dismiss();
                } else {
                    // The spinner is delayed so a quick result, which sets idle, prevents it from
                    // showing.
                    handler.postDelayed(loadingRunnable, 1000);
                }
                topTipView.setVisibility(View.GONE);
                centerTipView.setVisibility(View.GONE);
                setTip(bottomTipView, cancelPending ? R.string.voice_tip_cancel : R.string.voice_tip_cancel_slide);
                // Stopping the recognizer after the tips are set lets the final result or error
                // callback arrive and replace them.
                stopRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                if (idle) break;
                // Uses the same threshold as release, so the icon and tip switch to the cancel
                // state as soon as the finger crosses one button height upward.
                slidingCancel = eventY - touchStartY + speakButton.getMeasuredHeight() < 0;
                if (slidingCancel) {
                    volumeView.setImageResource(R.mipmap.ic_voice_volume_cancel);
                }
                setTip(bottomTipView, slidingCancel ? R.string.voice_tip_cancel : R.string.voice_tip_cancel_slide);
                topTipView.setVisibility(View.GONE);
                centerTipView.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    private void resetState() {
        cancelPending = false;
        slidingCancel = false;
        AnimHelper.cancelAnimations(volumeView);
        AnimHelper.clearAnimation(volumeView);
        speakButton.setText(R.string.voice_press_tip);
        speakButton.setSelected(true);
        topTipView.setVisibility(View.GONE);
        centerTipView.setVisibility(View.GONE);
        bottomTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Always makes the view visible before setting its text, so a tip hidden by an earlier state
     * shows again.
     */
    private void setTip(@NonNull TextView tv, int resId) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(resId);
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.moreListener = onMoreListener;
    }

    public interface OnMoreListener {
        void onRecordClicked();

        void onTextRecognized(String text);
    }
}
