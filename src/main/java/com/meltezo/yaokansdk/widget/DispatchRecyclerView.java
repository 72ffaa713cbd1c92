/*
 * A RecyclerView that reports a press landing on empty space, outside every child view, to an
 * optional listener. Presses on a child, and every other event, go through the normal RecyclerView
 * dispatch.
 */
package com.meltezo.yaokansdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DispatchRecyclerView extends RecyclerView {

    private OnNoItemClickedListener onNoItemClickedListener;

    public interface OnNoItemClickedListener {
        public void onNoItemClicked();
    }

    public DispatchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DispatchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN // 按下
                && findChildViewUnder(event.getX(), event.getY()) == null) { // 没有点到任何Item
            if (onNoItemClickedListener != null) {
                onNoItemClickedListener.onNoItemClicked();
            }
            // Returning false on ACTION_DOWN leaves the gesture unconsumed, so a parent can handle
            // it and this view gets no further events of that gesture.
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public void setOnNoItemClickedListener(OnNoItemClickedListener listener) {
        this.onNoItemClickedListener = listener;
    }
}
