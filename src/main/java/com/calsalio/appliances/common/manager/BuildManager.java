/*
 * Static helpers that make room for the status bar on KitKat and later. Most of them turn on a
 * translucent status bar so the layout runs under it, then push a title or content view down by a
 * top margin equal to the status bar height from ScreenUtils. One adds a black placeholder view
 * over the status bar instead. Every method checks isKitKatOrLater first and does nothing on older
 * systems. The margin methods cast each view's layout params to MarginLayoutParams, so the views
 * must sit in parents whose params support margins.
 */
package com.calsalio.appliances.common.manager;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.calsalio.appliances.common.R;
import com.calsalio.basic.utils.ScreenUtils;

public class BuildManager {

    /**
     * True on API level 18 (Jelly Bean MR2) and later.
     */
    public static boolean isJellyBeanMr2OrLater() {

        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * True on API level 19 (KitKat) and later, the level every layout helper below needs before it
     * acts.
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }



    /**
     * 设置界面需要根据背景色 动态改头
     * @param context
     * @param contentView 内容部分 setMargin为statusbar高度
     * @param titleView 标题部分
     * @param backgroundColor  背景色
     */
    @NonNull
    public static void setStatusBarColorLayout(Activity context, View contentView, View titleView, int backgroundColor) {
        // Unlike the other helpers, this one does not add the translucent-status flag, so the
        // caller sets up the window itself.
        if (isKitKatOrLater()) {
            contentView.setBackgroundResource(backgroundColor);
            // The argument is compared as a color resource id, since the same value is passed to
            // setBackgroundResource above; only the exact R.color.black id takes this branch.
            if (backgroundColor == R.color.black) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                // With a black background the status bar gap goes on top of the content view and
                // the title's margin is cleared. Any other color does the reverse, putting the gap
                // on the title.
                layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
                ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).setMargins(0, 0, 0, 0);
            } else {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
            }
        }
    }


    /**
     * 特殊界面状态栏高度 添加占位布局
     * @param context
     */
    @NonNull
    public static void addStatusBarPlaceholder(Activity context) {
        if (isKitKatOrLater()) {
            Window window = context.getWindow();
            // The translucent flag lets the decor view draw under the status bar, so the
            // placeholder added below covers that area.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarView = new View(window.getContext());
            int statusBarHeight = ScreenUtils.getStatusBarHeight(window.getContext());
            // Full width and exactly the status bar height; with Gravity.TOP in the FrameLayout
            // params it sits over the status bar area.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setBackgroundColor(context.getResources().getColor(R.color.black));
            // Each call adds one more view to the decor view; nothing here removes it later.
            decorView.addView(statusBarView);
        }
    }

    /**
     * 适合标题栏部分自定义顶部的布局
     * @param context
     * @param titleView
     */
    @NonNull
    public static void applyStatusBarPadding(Activity context, View titleView) {
        if (isKitKatOrLater()) {
            // After the flag the window draws under the status bar, and the title's top margin
            // keeps it clear of that area.
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        }
    }

    /**
     * 适合标题栏部分自定义顶部的布局 且调整背景色
     * @param context
     * @param titleView  标题内容部分  上边距为状态栏高度
     * @param background  标题背景  背景色为黑色
     */
    @NonNull
    public static void applyStatusBarPaddingWithBackground(Activity context, View titleView, View background) {
        if (isKitKatOrLater()) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The background view may be null; then only the title margin is applied.
            if(background!=null){
                background.setBackgroundResource(R.color.black);
            }
            ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        }
    }

    /**
     * 适合标题栏部分自定义顶部的布局 且调整背景色
     *
     * @param context
     * @param titleView  标题内容部分  上边距为状态栏高度
     * @param background 标题背景  背景色为传入的id
     */
    @NonNull
    public static void applyStatusBarPaddingWithBackgroundRes(Activity context, View titleView, View background, @ColorRes int bgRes) {
        // Same as the method above, but the background takes the given color resource instead of
        // black.
        if (isKitKatOrLater()) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (background != null) {
                background.setBackgroundResource(bgRes);
            }
            ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        }
    }

    /**
     * 适合标题栏部分自定义顶部的布局
     * @param context
     * @param mainView 内容部分
     * @param titleView  标题部分
     * 均添加上边距为状态栏高度
     */
    @NonNull
    public static void applyStatusBarPaddingToViews(Activity context, View mainView, View titleView) {
        // Both views get the same top margin, each from its own call to getStatusBarHeight, so
        // each is pushed down by the full status bar height.
        if (isKitKatOrLater()) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ((ViewGroup.MarginLayoutParams) mainView.getLayoutParams()).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);

            ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).setMargins(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        }
    }
}
