/*
 * Wraps a PopupWindow in a fluent builder. The constructor fixes full width, content height and a
 * transparent background. The setters either change the window directly or store a position and an
 * offset, which showAt reads only at show time. After showing, the same builder serves as the
 * handle for isShowing and dismiss.
 */
package com.calsalio.photoskin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup over the screen, built step by step and shown against an anchor view. */
public class PopupDialog {

    /** Positions for setPosition: 0 above the anchor, 1 below it, 2 at the bottom of the screen. */
    public static final int ABOVE = 0, BELOW = 1, BOTTOM = 2;

    public static class PopupDialogBuilder {
        private final Context context;
        private final PopupWindow window;
        private int position = BELOW;
        private int offset;

        public PopupDialogBuilder(Context context) {
            this.context = context;
            window = new PopupWindow(context);
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        public PopupDialogBuilder setContentView(View view) {
            window.setContentView(view);
            return this;
        }

        /** Cancelable: a touch outside or back closes it. */
        public PopupDialogBuilder setCancelable(boolean cancelable) {
            // This sets the same flag as setOutsideTouchable, so whichever of the two is called
            // last wins.
            window.setOutsideTouchable(cancelable);
            return this;
        }

        public PopupDialogBuilder setAnimationStyle(int style) {
            window.setAnimationStyle(style);
            return this;
        }

        public PopupDialogBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Vertical distance from the anchor (or the screen's bottom) in px. */
        public PopupDialogBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public PopupDialogBuilder setFocusable(boolean focusable) {
            window.setFocusable(focusable);
            return this;
        }

        public PopupDialogBuilder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public PopupDialogBuilder showAt(View anchor) {
            // Any position other than BOTTOM or ABOVE, including unknown values, falls through to
            // the BELOW placement.
            if (position == BOTTOM) {
                // The popup is placed on the root view, so the offset counts up from the bottom
                // edge of the window rather than from the anchor.
                window.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, offset);
            } else if (position == ABOVE) {
                View content = window.getContentView();
                // The content has not been laid out yet, so it is measured without limits to learn
                // its height. A content view must therefore be set before showing at ABOVE.
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The drop-down offset is measured from the anchor's bottom edge. With an anchor
                // 120 px tall, content 300 px tall and an offset of 10, yoff is -430, which puts
                // the popup's bottom 10 px above the anchor's top.
                window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight() - offset);
            } else {
                window.showAsDropDown(anchor, 0, offset);
            }
            return this;
        }

        public boolean isShowing() {
            return window.isShowing();
        }

        public void dismiss() {
            if (window.isShowing()) {
                window.dismiss();
            }
        }
    }
}
