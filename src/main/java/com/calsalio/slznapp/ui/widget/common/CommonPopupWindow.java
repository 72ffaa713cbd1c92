/*
 * A PopupWindow subclass plus a Builder that collects options, then creates, dims, measures and
 * positions a window next to an anchor view. show builds a new window on every call and dims the
 * host Activity window through setWindowAlpha. It measures the content so its size is known before
 * placement, then shows it at absolute screen coordinates chosen by the anchor mode. Dismissal
 * goes through PopupDismissListener, which restores full alpha and then forwards to the caller's
 * listener. On API 24 and above, the two showAsDropDown overrides set the window height to the
 * room left below the anchor before showing.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calsalio.log.Logc;

public class CommonPopupWindow extends PopupWindow {

    public CommonPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Measures a view that has no parent yet, so getMeasuredWidth and getMeasuredHeight return
     * usable values. Missing layout params are treated as MATCH_PARENT by WRAP_CONTENT.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The width spec is derived against a parent spec of 0 with no padding.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // Only a positive fixed height is measured exactly, e.g. 200 gives EXACTLY 200.
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall to UNSPECIFIED, so the view reports its
        // natural content height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The height is the display height minus the anchor's visible bottom, e.g. 1920 - 400
            // = 1520 px, so the window fills the area below the anchor.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The anchor's context must be an Activity here, otherwise this cast throws
            // ClassCastException.
            Activity activity = (Activity) anchor.getContext();
            Rect outRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // Unlike the one-argument overload, the available height comes from the window's
            // visible display frame, which accounts for screen decorations above the window,
            // rather than from the raw display metrics.
            int height = outRect.height() - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Options stay in fields until show runs. Before that, dismiss does nothing, isShowing returns
     * false and getPopupWindow returns null; afterwards they act on the window from the latest
     * show call.
     */
    public static class Builder {

        private CommonPopupWindow popupWindow;

        // popup 相关
        private boolean fullWidth = false;
        private boolean fullHeight = false;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private boolean clippingEnabled = true;

        private Drawable background;
        private PopupWindow.OnDismissListener dismissListener;

        // anim
        private int animationStyle;

        /**
         * The ANCHOR_LEFT to ANCHOR_BELOW constants pick the side of the anchor. Any other value
         * falls back to showAsDropDown with the offsets.
         */
        private int anchorMode = ANCHOR_BELOW;
        private int xOffset = 0;
        private int yOffset = 0;

        // pop内容
        private View contentView;
        /**
         * This context must be an Activity, because setWindowAlpha casts it to reach the host
         * window.
         */
        private Context context;

        // 背景透明度
        private float backgroundAlpha = 1.0f;

        public static final int ANCHOR_LEFT = 1;
        public static final int ANCHOR_ABOVE = 2;
        public static final int ANCHOR_RIGHT = 3;
        public static final int ANCHOR_BELOW = 4;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder setFullHeight(boolean fullHeight) {
            this.fullHeight = fullHeight;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setAnchorMode(int anchorMode) {
            this.anchorMode = anchorMode;
            return this;
        }

        public Builder setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder setClippingEnabled(boolean clippingEnabled) {
            this.clippingEnabled = clippingEnabled;
            return this;
        }

        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        public boolean isShowing() {
            if (popupWindow != null) {
                return popupWindow.isShowing();
            }
            return false;
        }

        public CommonPopupWindow getPopupWindow() {
            if (popupWindow != null) {
                return popupWindow;
            }
            return null;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        /**
         * Does nothing when no content view is set. Each call replaces popupWindow with a new
         * instance, so dismiss and isShowing then refer only to the newest window.
         */
        public void show(View anchor) {
            if (contentView == null) {
                return;
            }
            int width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow = new CommonPopupWindow(contentView, width, height, focusable);
            popupWindow.setAnimationStyle(animationStyle);
            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setClippingEnabled(clippingEnabled);
            if (background != null) {
                popupWindow.setBackgroundDrawable(background);
            } else {
                // Falls back to a transparent drawable, so the window always has a background.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Dimming is applied before the window is shown; the PopupDismissListener set next
            // undoes it.
            setWindowAlpha(backgroundAlpha);
            popupWindow.setOnDismissListener(new PopupDismissListener());

            // This must run before the switch, which reads the content's measured width and
            // height.
            CommonPopupWindow.measureView(contentView);

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Logc.info("CommonPopupWindow:" + "X:" + location[0] + "Y:" + location[1] + "Height:" + contentView.getMeasuredHeight() + "Width:" + contentView.getMeasuredWidth());
            // NO_GRAVITY makes the coordinates absolute on screen. Example for ANCHOR_ABOVE:
            // anchor at y 500, content height 200 and yOffset 0 give y 300, so the content's
            // bottom meets the anchor's top. ANCHOR_BELOW adds the anchor's height instead.
            switch (anchorMode) {
                case ANCHOR_ABOVE:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset, location[1] - contentView.getMeasuredHeight() + yOffset);
                    break;
                case ANCHOR_BELOW:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset, location[1] + anchor.getHeight() + yOffset);
                    break;
                case ANCHOR_LEFT:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - contentView.getMeasuredWidth() + xOffset, location[1] + yOffset);
                    break;
                case ANCHOR_RIGHT:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() + xOffset, location[1] + yOffset);
                    break;
                default:
                    // Goes through this class's showAsDropDown override, which resizes the height
                    // on API 24 and above.
                    popupWindow.showAsDropDown(anchor, xOffset, yOffset);
                    break;
            }
        }

        /**
         * 设置添加屏幕的背景透明度
         *
         * @param bgAlpha
         */
        private void setWindowAlpha(float bgAlpha) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                    .getAttributes();
            lp.alpha = bgAlpha;
            // An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value sets it.
            // setAttributes then applies the alpha to the whole Activity window.
            if (bgAlpha == 1) {
                ((Activity) context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity) context).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity) context).getWindow().setAttributes(lp);
        }

        //POPWindonw 消失监听
        class PopupDismissListener implements PopupWindow.OnDismissListener {

            @Override
            public void onDismiss() {
                // Restores the Activity window before the caller's listener runs, so that listener
                // sees the undimmed state.
                setWindowAlpha(1.0f);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }
}
