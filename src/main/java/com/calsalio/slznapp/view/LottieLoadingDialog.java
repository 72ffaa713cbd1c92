/*
 * Loading dialog whose Lottie animation runs while it is visible: show() starts the animation and
 * dismiss() cancels it. Each checks isAnimating first, so repeated calls neither restart nor
 * re-cancel it.
 */
package com.calsalio.slznapp.view;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CustomLoadingDialog;

public class LottieLoadingDialog extends CustomLoadingDialog
{
    private LottieAnimationView lottieAnimationView;

    public LottieLoadingDialog(Context context)
    {
        // The animation view is looked up during construction, so show and dismiss can use it
        // straight away.
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        View contentView = View.inflate(context, R.layout.dialog_new_chome_loading, null);
        lottieAnimationView = (LottieAnimationView) contentView.findViewById(R.id.common_progress_dialog_anim);
        setContentView(contentView);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        if (lottieAnimationView.isAnimating())
        {
            lottieAnimationView.cancelAnimation();
        }
    }

    @Override
    public void show()
    {
        super.show();
        if (!lottieAnimationView.isAnimating())
        {
            lottieAnimationView.playAnimation();
        }
    }
}
