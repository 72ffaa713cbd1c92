/*
 * Manages one shared popup bubble that offers copy and delete next to an anchor view and reports
 * clicks and dismissal to a single listener. init must run first to create the PopupWindow and its
 * root layout. show then inflates the content for the chosen side, toggles the copy button,
 * measures the bubble and places it centred on the anchor. release drops the window and views so
 * the singleton no longer holds them; after that, init is needed again before show.
 */
package com.calsalio.slznapp.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.slznapp.R;

/**
 * 复制、删除 弹泡框
 */

public class DeleteBubblePopManager {
    /**
     * One listener shared by every caller of the singleton; setting a new one replaces the old,
     * and release does not clear it.
     */
    private OnDeleteBubbleListener listener;
    private PopupWindow popupWindow;
    private RelativeLayout rootLayout;

    private DeleteBubblePopManager() {

    }

    public static DeleteBubblePopManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Records which layout is currently inflated, so show re-inflates only when the side changes.
     */
    private boolean showAbove = false;
    private boolean showCopyOption = false;
    private View contentView;

    public void init(Context context) {
        createPopup(context);
    }

    private void createPopup(Context context) {
        View view = View.inflate(context, R.layout.layout_delete_bubble_pop, null);
        // The content layouts are inflated into this root later, in inflateContent.
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_delete_bubble_pop);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Focusable plus outside-touchable with a non-null background lets an outside touch or the
        // back key dismiss the bubble, which then reaches the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示弹出框
     *
     * @param anchor     锚点
     * @param showAbove  是否显示在锚点上方
     * @param showCopyBn 是否显示复制按钮
     */
    public void show(View anchor, boolean showAbove, boolean showCopyBn) {
        // Re-inflates when the requested side differs from the inflated one or nothing is inflated
        // yet. On the first call the root is empty, so contentView is set before it is used below.
        if (this.showAbove != showAbove || rootLayout.getChildCount() == 0) {
            inflateContent(showAbove);
        }

        this.showAbove = showAbove;
        this.showCopyOption = showCopyBn;

        contentView.findViewById(R.id.tv_delete_bubble_copy).setVisibility(showCopyBn ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.v_diver_line).setVisibility(showCopyBn ? View.VISIBLE : View.GONE);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // UNSPECIFIED lets the bubble report its natural size, which the offsets below need before
        // the window is shown.
        rootLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Centres the bubble horizontally on the anchor. For example, an anchor at x=100 that is
        // 200 px wide with a 120 px bubble gives 100 + (200 - 120) / 2 = 140. Vertically, the
        // bubble sits 4 dp above or below the anchor depending on showAbove.
        int xOffset = (int) (location[0] + (anchor.getMeasuredWidth() - rootLayout.getMeasuredWidth()) * 0.5);
        int yOffset = showAbove ?
                (location[1] - rootLayout.getMeasuredHeight() - DensityUtils.dip2px(rootLayout.getContext(), 4)) :
                (location[1] + anchor.getMeasuredHeight() + DensityUtils.dip2px(rootLayout.getContext(), 4));

        // With gravity 0, the offsets are taken as a position from the top-left, matching the
        // coordinates from getLocationOnScreen.
        popupWindow.showAtLocation(anchor, 0, xOffset, yOffset);
        popupWindow.setOnDismissListener(this::notifyDismiss);
    }

    private void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss(popupWindow);
        }
    }

    private void inflateContent(boolean showAbove) {
        rootLayout.removeAllViews();
        // showAbove true selects the layout whose name ends in _down, and false selects the one
        // ending in _up.
        int layoutId = showAbove ?
                R.layout.layout_delete_bubble_pop_down :
                R.layout.layout_delete_bubble_pop_up;
        // With attachToRoot true, inflate returns the root layout itself, so later findViewById
        // calls on contentView search the whole bubble.
        contentView = LayoutInflater.from(rootLayout.getContext())
                .inflate(layoutId, rootLayout, true);
        contentView.findViewById(R.id.tv_delete_bubble_copy)
                .setOnClickListener(this::onCopyClick);
        contentView.findViewById(R.id.tv_delete_bubble_delete)
                .setOnClickListener(this::onDeleteClick);
    }

    private void onCopyClick(View view) {
        if (listener != null) {
            listener.onCopy(view, popupWindow);
        }
    }

    private void onDeleteClick(View view) {
        if (listener != null) {
            listener.onDelete(view, popupWindow);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(OnDeleteBubbleListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (popupWindow != null) {
            // Clears the dismiss callback before dropping references, so a later dismissal does
            // not reach the listener; with rootLayout now null, show must not run until init is
            // called again.
            popupWindow.setOnDismissListener(null);
            popupWindow = null;
            rootLayout = null;
            contentView = null;
        }
    }

    private static class SingleInstance {
        private static final DeleteBubblePopManager INSTANCE = new DeleteBubblePopManager();
    }

    public interface OnDeleteBubbleListener {
        /**
         * copy
         */
        void onCopy(View view, PopupWindow pop);

        /**
         * delete
         */
        void onDelete(View view, PopupWindow pop);

        /**
         * dismiss
         */
        void onDismiss(PopupWindow pop);
    }
}
