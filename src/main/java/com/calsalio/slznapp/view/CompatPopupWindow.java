/*
 * Builds and shows an anchored popup over an Activity. A builder gathers focus, touch, background,
 * animation, dimming and placement settings. show() then creates a CompatPopupWindow sized
 * MATCH_PARENT or WRAP_CONTENT in each dimension, dims the host window, measures the content view
 * and positions the popup from the anchor's screen location. Measuring must come before placing,
 * because the left and above placements subtract the measured content size. The dismiss handler
 * resets the dimming to full opacity before calling the caller's listener, and a fifth placement
 * centres the popup in the window.
 */
package com.calsalio.slznapp.view;

import android.app.Activity;
import android.content.Context;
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

public class CompatPopupWindow extends PopupWindow
{
    public CompatPopupWindow(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
    }

    /**
     * Gives the content view a measured size before it is attached, so show() can offset by it. It
     * measures with the view's own layout params, defaulting to MATCH_PARENT by WRAP_CONTENT when
     * the view has none. A positive fixed height is measured exactly, while a zero or negative
     * value leaves the height unconstrained. The width follows getChildMeasureSpec against a
     * zero-size unspecified parent.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            height = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        } else {
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    /**
     * On API 24 and later, the height becomes the display height minus the bottom of the anchor's
     * visible rectangle, so the drop-down reaches the screen bottom. An anchor ending at 500 on a
     * 2000-pixel display gives 1500.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Works like the one-argument form, but uses the Activity window's visible display frame
     * height. The anchor's context must be an Activity, or the cast throws ClassCastException.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            Activity activity = (Activity) anchor.getContext();
            Rect windowDisplayFrame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowDisplayFrame);
            int height = windowDisplayFrame.height() - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Setters only record settings and return the builder. Nothing reaches a popup until show(),
     * and each show() builds a new one.
     */
    public static class CompatPopupWindowBuilder
    {
        /**
         * Placement codes read by show(). Values other than these five fall through to a plain
         * drop-down.
         */
        public static final int ALIGN_LEFT = 1, ALIGN_ABOVE = 2, ALIGN_RIGHT_OF = 3,
                ALIGN_BELOW = 4,CENTER=5;

        private Context context;
        private View contentView;
        private boolean fullWidth = false;
        private boolean fullHeight = false;
        private int animationStyle;
        private PopupWindow.OnDismissListener dismissListener;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private Drawable backgroundDrawable;
        private boolean clippingEnabled = true;
        private int location = ALIGN_BELOW;
        private int xOffset, yOffset = 0;
        private float bgAlpha = 1.0f;

        /**
         * Replaced by each show() that has a content view. While it is null, getPopupWindow
         * returns null, dismiss does nothing and isShowing returns false.
         */
        private CompatPopupWindow popupWindow;

        public CompatPopupWindowBuilder(Context context)
        {
            super();
            this.context = context;
        }

        /**
         * Undims the host window first, then forwards to the caller's listener if one is set.
         */
        class CompatDismissHandler implements PopupWindow.OnDismissListener
        {

            @Override
            public void onDismiss()
            {
                // reset alpha
                applyWindowAlpha(1.0f);

                // execute dismiss listener
                if (dismissListener != null)
                {
                    dismissListener.onDismiss();
                }
            }

        }

        /**
         * The context must be an Activity, because every window access casts it. Exactly 1.0
         * clears FLAG_DIM_BEHIND, and any other alpha, such as 0.6, sets the flag and writes that
         * alpha into the window attributes.
         */
        private void applyWindowAlpha(float alpha)
        {
            WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
            wl.alpha = alpha;

            if (alpha == 1.0f)
            {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            else
            {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            ((Activity) context).getWindow().setAttributes(wl);
        }

        public CompatPopupWindow getPopupWindow()
        {
            if (popupWindow != null)
            {
                return popupWindow;
            }

            return null;
        }

        public void dismiss()
        {
            if (popupWindow != null)
            {
                popupWindow.dismiss();
            }
        }

        public boolean isShowing()
        {
            if (popupWindow != null)
            {
                return popupWindow.isShowing();
            }

            return false;
        }

        public CompatPopupWindowBuilder setAnimationStyle(int animationStyle)
        {
            this.animationStyle = animationStyle;
            return this;
        }

        public CompatPopupWindowBuilder setBackgroundDrawable(Drawable backgroundDrawable)
        {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public CompatPopupWindowBuilder setBackgroundAlpha(float alpha)
        {
            this.bgAlpha = alpha;
            return this;
        }

        public CompatPopupWindowBuilder setClippingEnabled(boolean clippingEnabled)
        {
            this.clippingEnabled = clippingEnabled;
            return this;
        }

        public CompatPopupWindowBuilder setContentView(View contentView)
        {
            this.contentView = contentView;
            return this;
        }

        public CompatPopupWindowBuilder setFocusable(boolean focusable)
        {
            this.focusable = focusable;
            return this;
        }

        public CompatPopupWindowBuilder setFullHeight(boolean fullHeight)
        {
            this.fullHeight = fullHeight;
            return this;
        }

        public CompatPopupWindowBuilder setFullWidth(boolean fullWidth)
        {
            this.fullWidth = fullWidth;
            return this;
        }

        /**
         * @param location
         * <p>
         *            {@link #ALIGN_LEFT}, {@link #ALIGN_ABOVE},
         *            {@link #ALIGN_RIGHT_OF},
         *            {@link #ALIGN_BELOW}
         * @return {@link CompatPopupWindowBuilder}
         */
        public CompatPopupWindowBuilder setLocation(int location)
        {
            this.location = location;
            return this;
        }

        public CompatPopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener)
        {
            this.dismissListener = onDismissListener;
            return this;
        }

        public CompatPopupWindowBuilder setOutsideTouchable(boolean outsideTouchable)
        {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CompatPopupWindowBuilder setXOffset(int xOffset)
        {
            this.xOffset = xOffset;
            return this;
        }

        public CompatPopupWindowBuilder setYOffset(int yOffset)
        {
            this.yOffset = yOffset;
            return this;
        }

        public void show(View anchor)
        {
            if (contentView == null)
            {
                return;
            }

            // The builder has no fixed-size setters, so a WRAP_CONTENT dimension takes the content
            // view's own size.
            popupWindow = new CompatPopupWindow(contentView, fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, fullHeight ?
                    ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, focusable);

            popupWindow.setAnimationStyle(animationStyle);

            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setClippingEnabled(clippingEnabled);

            // Both branches set a background, a fully transparent one by default. On older
            // platform versions, PopupWindow handles outside touches and the back key only when it
            // has a background.
            if (backgroundDrawable != null)
            {
                popupWindow.setBackgroundDrawable(backgroundDrawable);
            }
            else
            {
                // 设置背景
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }

            applyWindowAlpha(bgAlpha);
            popupWindow.setOnDismissListener(new CompatDismissHandler());

            // Measured here so the switch below can read the content's size. ALIGN_BELOW and
            // CENTER only log it.
            measureView(contentView);

            int[] offset = new int[2];
            anchor.getLocationOnScreen(offset);

            Logc.info("CommonPopupWindow:X:" + offset[0] + "Y:" + offset[1] + "Height:" + contentView.getMeasuredHeight() + "Width:" + contentView.getMeasuredWidth());

            // Coordinates are absolute screen pixels, with the offsets added last. Take an anchor
            // at (500, 300) that is 200 by 80, with content measured 240 by 120. ALIGN_LEFT gives
            // x = 260, ALIGN_ABOVE gives y = 180, ALIGN_RIGHT_OF gives x = 700 and ALIGN_BELOW
            // gives (500, 380).
            switch (location)
            {
                case ALIGN_LEFT:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] - contentView.getMeasuredWidth() + xOffset, offset[1] + yOffset);
                    break;

                case ALIGN_ABOVE:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] + xOffset, offset[1] - contentView.getMeasuredHeight() + yOffset);
                    break;

                case ALIGN_RIGHT_OF:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] +  anchor.getWidth() + xOffset, offset[1] + yOffset);
                    break;

                case ALIGN_BELOW:

                    // Left edges are aligned, and the popup's top sits at the anchor's bottom
                    // edge.
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset[0] + xOffset, offset[1] + anchor.getHeight() + yOffset);
                    break;
                case CENTER:
                    // Gravity.CENTER with zero offsets centres the popup in the anchor's window.
                    // xOffset and yOffset are not used here.
                    popupWindow.showAtLocation(anchor,Gravity.CENTER,0,0);
                    break;

                default:
                    // Uses the overridden drop-down, which on API 24 and later resizes the height
                    // to reach the screen bottom.
                    popupWindow.showAsDropDown(anchor, xOffset, yOffset);
                    break;
            }
        }
    }
}
