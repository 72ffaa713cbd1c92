/*
 * Detects when the soft keyboard is shown or hidden by comparing the root view height with the
 * window's visible frame on every global layout pass. The constructor registers the manager on the
 * view's tree observer. Registered listeners hear only about changes of state, not about every
 * layout.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SofeKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Starts from the constructor's initial state; setKeyboardVisible changes it without notifying
     * listeners.
     */
    private boolean keyboardVisible;
    /**
     * The last height reported as shown; it is not reset when the keyboard hides.
     */
    private int keyboardHeight;

    private final View view;
    /**
     * Null entries are allowed and skipped when notifying; a listener added twice is notified
     * twice.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private Context context;

    public interface SoftKeyboardStateListener {
        void onKeyboardShown(int heightDifference);

        void onKeyboardHidden();
    }

    public SofeKeyBroadManager(View view) {
        this(view, false);
    }

    public SofeKeyBroadManager(View view, boolean initialState) {
        context = view.getContext();
        this.view = view;
        this.keyboardVisible = initialState;

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        // The difference is in pixels: a 2340 root with a 1500-high visible frame gives 840, which
        // is above 500, so the keyboard counts as shown. Exactly 500 changes nothing in either
        // direction.
        int heightDifference = view.getRootView().getHeight() - (r.bottom - r.top);
        Log.e("SoftKeyboardStateHelper", "heightDiff:" + heightDifference);
        if (!keyboardVisible && heightDifference > 500) {
            // 软键盘弹出
            keyboardVisible = true;
            onKeyboardShown(heightDifference);
        } else if (keyboardVisible && heightDifference < 500) {
            // 软键盘隐藏
            keyboardVisible = false;
            onKeyboardHidden();
        }
    }

    public void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void onKeyboardShown(int heightDifference) {
        this.keyboardHeight = heightDifference;
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) listener.onKeyboardShown(heightDifference);
        }
    }


    private void onKeyboardHidden() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) listener.onKeyboardHidden();
        }
    }
}
