/*
 * Builds 300 ms slide and fade animations and chains them into a two-view show and hide sequence
 * for a popup. slideInThenFadeIn drops one view in and fades the other in once the slide is over.
 * dismissWithTransition runs the steps backwards and then closes the popup through its builder.
 * Every delay is a multiple of ANIMATION_DURATION, so changing it keeps the steps in line.
 */
package com.calsalio.slznapp.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calsalio.slznapp.ui.widget.common.CommonPopupWindow;

/**
 * 动画工具类 用于统一管理和创建常用的动画
 */
public class AnimationUtils {

    private static final int ANIMATION_DURATION = 300;

    /**
     * 创建下滑入场动画
     */
    public static TranslateAnimation createSlideDownIn() {
        // Y moves from minus one full own height to 0, so the view comes down from just above its
        // place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * 创建上滑出场动画
     */
    public static TranslateAnimation createSlideUpOut() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * 创建淡入动画
     */
    public static AlphaAnimation createFadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * 创建淡出动画
     */
    public static AlphaAnimation createFadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * 执行入场动画组合
     */
    public static void slideInThenFadeIn(View slideView, View fadeView) {
        slideView.setVisibility(View.VISIBLE);
        slideView.setAnimation(createSlideDownIn());
        // fadeView is made visible and fades in only when the 300 ms slide ends.
        slideView.postDelayed(() -> fadeInView(fadeView), ANIMATION_DURATION);
    }

    /**
     * 淡入View并设置可见性
     */
    private static void fadeInView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAnimation(createFadeIn());
    }

    /**
     * 执行出场动画组合
     */
    public static void dismissWithTransition(
            View slideView,
            View fadeView,
            CommonPopupWindow.Builder builder) {
        fadeView.setAnimation(createFadeOut());
        // The timeline is: fade out from 0 to 300 ms; at 300 ms fadeView goes and slideView starts
        // moving up; at 600 ms the popup is dismissed. No fillAfter is set, so an animated view
        // returns to its resting state when its animation ends.
        fadeView.postDelayed(() -> hideAndSlideOut(fadeView, slideView), ANIMATION_DURATION);
        slideView.postDelayed(() -> runBuilderDismiss(builder), ANIMATION_DURATION * 2);
    }

    /**
     * 隐藏View并开始滑出动画
     */
    private static void hideAndSlideOut(View hideView, View slideOutView) {
        hideView.setVisibility(View.GONE);
        slideOutView.setAnimation(createSlideUpOut());
    }

    /**
     * 调用Builder的dismiss方法
     */
    private static void runBuilderDismiss(CommonPopupWindow.Builder builder) {
        builder.dismiss();
    }
}
