/*
 * Toggles a popup list with matching animations. Each toggle spins an arrow by 180 degrees and
 * slides the anchor view out or in, depending on whether the popup builder reports that it is
 * showing. When it is showing, the popup is dismissed only after the slide-up animation ends. When
 * it is hidden, the view is only animated and the popup is not shown here.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.calsalio.slznapp.ui.widget.common.CommonPopupWindow;

public class SelectListAnimUtils {
    private View anchorView;
    private CommonPopupWindow.Builder popupBuilder;
    private ImageView arrowView;
    private RotateAnimation rotateAnimation;
    private static final int ROTATE_DURATION_MS = 300;

    public SelectListAnimUtils(Context context, CommonPopupWindow.Builder popup, View anchorView, ImageView arrow) {
        this.popupBuilder = popup;
        this.anchorView = anchorView;
        this.arrowView = arrow;
    }

    public void toggle() {
        // The arrow runs first and reads the same showing state as the branch below, because
        // dismissal waits for the slide to finish.
        rotateArrow();
        if (popupBuilder.isShowing()) {
            TranslateAnimation translateUpOutAnim = AnimationUtils.createSlideUpOut();
            anchorView.startAnimation(translateUpOutAnim);
            //监听动画执行结束
            translateUpOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    popupBuilder.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // This branch only animates; nothing here shows the popup.
            Animation translateDownInAnim = AnimationUtils.createSlideDownIn();
            anchorView.startAnimation(translateDownInAnim);
        }
    }

    private void rotateArrow() {
        //RotateAnimation参数：开始角度、结束角度，后四个参数以imageView的中心作为旋转中心
        //1:表示按照自身的尺寸  0.5：自身尺寸的一半
        if (popupBuilder.isShowing()) {
            //旋转180°
            rotateAnimation = new RotateAnimation(180f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            //旋转180°
            rotateAnimation = new RotateAnimation(0.0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        //动画持续时长
        rotateAnimation.setDuration(ROTATE_DURATION_MS);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //设置重复模式为反向
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        // Fill-after keeps the arrow at its end angle, 180 when opening and 0 when closing, so it
        // does not snap back.
        rotateAnimation.setFillAfter(true);
        arrowView.startAnimation(rotateAnimation);


    }


}
