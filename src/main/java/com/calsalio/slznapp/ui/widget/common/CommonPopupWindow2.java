/*
 * Abstract base that inflates a layout into a focusable PopupWindow with a transparent background
 * and outside-touch dismissal, then hands the inflated view to the subclass through initViews. The
 * window can be shown as a plain drop-down, at an absolute location, or through showAtGravity. In
 * showAtGravity, the nested LayoutGravity turns a set of bit flags into x and y shifts, which are
 * added to the caller's offsets before showAsDropDown.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 封装自定义PopupWindow
 */
public abstract class CommonPopupWindow2 {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;

    public CommonPopupWindow2(Context context, int layoutId, int width, int height) {
        this.context = context;
        // Inflated without a parent, so the root's XML layout params are not applied; the width
        // and height passed to this constructor size the window.
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        popupWindow = new PopupWindow(contentView, width, height, true);
        initPopupWindow();
        // initViews runs inside this constructor, before any subclass field initializers or
        // constructor body. A subclass must not rely on its own fields being set there.
        initViews(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 初始化窗体
     */
    private void initPopupWindow() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public abstract void initViews(View contentView);

    /**
     * 窗体显示位置
     *
     * @param anchorView 父view
     * @param gravity    对齐方式
     * @param xoff       x轴偏移
     * @param yoff       y轴偏移
     */
    public void showAtGravity(View anchorView, LayoutGravity gravity, int xoff, int yoff) {
        // The computed shifts are relative to the default drop-down spot under the anchor's left
        // edge; xoff and yoff are added on top.
        int[] offset = gravity.computeOffsets(anchorView, popupWindow);
        popupWindow.showAsDropDown(anchorView, offset[0] + xoff, offset[1] + yoff);
    }

    /**
     * 窗体显示位置
     *
     * @param anchorView
     * @param xoff
     * @param yoff
     */
    public void showDropDown(View anchorView, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchorView, xoff, yoff);
    }

    /**
     * 窗体显示位置
     *
     * @param parent
     * @param gravity
     * @param x
     * @param y
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 弹窗消失
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }


    /**
     * 布局方式定义类
     */
    public static class LayoutGravity {
        /**
         * Each constant is a distinct bit, so flags can be combined with OR. Horizontal flags sit
         * at even shifts (1, 4, 16, 64, 256) and vertical ones at odd shifts (2, 8, 32, 128, 512),
         * which the direction lookups depend on.
         */
        public final static int LEFT          = 1;
        public final static int TOP           = LEFT << 1;
        public final static int RIGHT         = LEFT << 2;
        public final static int BOTTOM        = LEFT << 3;
        public final static int CENTER_HORIZONTAL = LEFT << 4;
        public final static int CENTER_VERTICAL   = LEFT << 5;
        public final static int FILL_HORIZONTAL   = LEFT << 6;
        public final static int FILL_VERTICAL     = LEFT << 7;
        public final static int START         = LEFT << 8;
        public final static int END           = LEFT << 9;

        private int gravityFlags;

        public LayoutGravity(int gravityFlags) {
            this.gravityFlags = gravityFlags;
        }

        public int getGravity() {
            return this.gravityFlags;
        }

        public void setGravity(int gravity) {
            this.gravityFlags = gravity;
        }

        public void setHorizontalGravity(int horizontalGravity) {
            // Keeps only the vertical bits, then adds the new horizontal value, e.g. TOP|LEFT (3)
            // with RIGHT gives TOP|RIGHT (6).
            this.gravityFlags &= (TOP | BOTTOM | CENTER_VERTICAL | FILL_VERTICAL | END);
            this.gravityFlags |= horizontalGravity;
        }

        public void setVerticalGravity(int verticalGravity) {
            // Keeps only the horizontal bits, then adds the new vertical value.
            this.gravityFlags &= (LEFT | RIGHT | CENTER_HORIZONTAL | FILL_HORIZONTAL | START);
            this.gravityFlags |= verticalGravity;
        }

        boolean hasGravity(int gravity) {
            // True when any bit of the argument is present in the flags.
            return (gravity & gravityFlags) > 0;
        }

        /**
         * Steps i by a shift of two, testing 1, 4, 16, 64 and 256 in that order and returning the
         * first set bit, so only horizontal flags are seen. With none set, LEFT is returned and
         * the horizontal shift is 0.
         */
        int getHorizontalDirection() {

            /** 水平方向权重 : LEFT > RIGHT > CENTER_HORIZONTAL > FILL_HORIZONTAL > START */
            for (int i = LEFT; i <= START; i <<= 2) {
                if (hasGravity(i)) {
                    return i;
                }
            }

            return LEFT;
        }

        /**
         * Tests 2, 8, 32, 128 and 512 in order. With no vertical bit set, the fallback
         * FILL_VERTICAL has no case in computeOffsets, so the vertical shift stays 0.
         */
        int getVerticalDirection() {
            /** 垂直方向权重 : TOP > BOTTOM > CENTER_VERTICAL > FILL_VERTICAL > END */
            for (int i = TOP; i <= END; i <<= 2) {
                if (hasGravity(i)) {
                    return i;
                }
            }

            return FILL_VERTICAL;
        }

        /**
         * Reads the window's configured width and height, so results are exact pixel sizes only
         * when the window was built with explicit pixel dimensions rather than MATCH_PARENT or
         * WRAP_CONTENT.
         */
        int[] computeOffsets(View anchorView, PopupWindow attachPopupWindow) {
            int anchorWidth = anchorView.getWidth();
            int anchorHeight = anchorView.getHeight();
            int attachViewWidth = attachPopupWindow.getWidth();
            int attachViewHeight = attachPopupWindow.getHeight();
            int xOffset = 0;
            int yOffset = 0;
            int horizontalOffset = 0;
            int verticalOffset = 0;

            switch (getHorizontalDirection()) {
                case LEFT:
                    horizontalOffset = 0;
                    break;

                case RIGHT:
                    // Example: an anchor 300 wide and a popup 200 wide give 100, aligning the
                    // right edges.
                    horizontalOffset = anchorWidth - attachViewWidth;
                    break;

                case CENTER_HORIZONTAL:
                    horizontalOffset = -attachViewWidth;
                    break;

                case FILL_HORIZONTAL:
                    horizontalOffset = anchorWidth;
                    break;
                case START:
                    horizontalOffset = (anchorWidth - attachViewWidth) / 2;
                    break;
            }

            switch (getVerticalDirection()) {
                case TOP:
                    // Moves the window up by the anchor's height, so its top lines up with the
                    // anchor's top instead of its bottom.
                    verticalOffset = -anchorHeight;
                    break;

                case BOTTOM:
                    verticalOffset = -attachViewHeight;
                    break;
                case CENTER_VERTICAL:
                    verticalOffset = -anchorHeight - attachViewHeight;
                    break;
                case END:
                    verticalOffset = (-attachViewHeight - anchorHeight) / 2;
                    break;
            }

            xOffset = horizontalOffset;
            yOffset = verticalOffset;

            return new int[]{xOffset, yOffset};
        }
    }
}
