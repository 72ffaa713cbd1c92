/*
 * A loading dialog that appears only after a delay. show() queues a message 800 ms ahead, and the
 * main-thread handler then calls showDelay, which shows the dialog and starts the LoadingView
 * animation. dismiss() removes that queued message, so a load that finishes within 800 ms never
 * makes the dialog flash. When LoadingView reports its timeout, the dialog dismisses itself.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calsalio.appliances.common.R;
import com.calsalio.ui.sdk.CustomLoadingDialog;

/**
 * 描述:加载dialog
 */
public class CHomeLoading extends CustomLoadingDialog {

    private LoadingView loadingView;
    private Handler mThirdHandler;
    private static final int START_ANIMATION = 1;

    public CHomeLoading(Context context) {
        this(context, R.style.MyUi_ProgressDialog);
    }


    private void init(final Context context) {
        View view = View.inflate(context, R.layout.dialog_chome_loading, null);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        loadingView.setLoadingTimeOutListener(() -> dismiss());
        setContentView(view);

        mThirdHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case START_ANIMATION:
                        showDelay();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    private void startAnimation() {
        if (loadingView != null) {
            loadingView.startAnim();
        }
    }

    private void stopAnimation() {
        if (loadingView != null) {
            loadingView.stopAnim();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAnimation();
        // Without removing the pending message, a dismiss that comes before 800 ms would be
        // followed by the dialog popping up anyway.
        if (mThirdHandler != null) {
            mThirdHandler.removeMessages(START_ANIMATION);
        }
    }

    @Override
    public void show() {
        // Each call queues its own message, and dismiss() removes all of them.
        if (mThirdHandler != null) {
            mThirdHandler.sendEmptyMessageDelayed(START_ANIMATION, 800);
        }
    }

    /**
     * Shows the dialog at once and starts the animation, skipping the delay.
     */
    public void showDelay() {
        super.show();
        startAnimation();
    }

    public CHomeLoading(Context context, int theme) {
        super(context, theme);
        init(context);
    }
}
