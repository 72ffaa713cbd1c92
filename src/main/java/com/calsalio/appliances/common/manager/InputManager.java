/*
 * Works with the soft keyboard for one activity at a time. addLayoutListener watches global layout
 * changes on the decor view, measures how far the visible frame falls short of the root view's
 * bottom, and tells the listener when the keyboard seems to open or close. The other methods show,
 * hide or toggle the keyboard through InputMethodManager, or check its state. The state fields are
 * shared by every caller of the single instance.
 */
package com.calsalio.appliances.common.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

/**
 * <p>描述：输入管理器</p>
 */
public class InputManager {
    /**
     * The decor view the layout listener is attached to; it is kept so the listener can be removed
     * from the same view.
     */
    private View rootView;
    private boolean keyboardShowing;
    private int keyboardHeight;
    private int rootHeight;
    /**
     * The last state reported to the listener. It starts false, so the first report comes only
     * when the keyboard is first seen open.
     */
    private boolean lastKeyboardShowing = false;

    /**
     * Reused for each measurement instead of allocating a new Rect on every layout pass.
     */
    private Rect visibleFrame = new Rect();

    public static InputManager getInstance() {
        return InputManager.SingleInstance.INSTANCE;
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShowing, int keyboardHeight);
    }

    /**
     * Holder class; INSTANCE is created the first time getInstance touches it.
     */
    public static class SingleInstance {
        private static final InputManager INSTANCE = new InputManager();
    }

    private InputManager() {
    }

    /**
     * Replaces rootView and layoutListener with this activity's. Call removeLayoutListener before
     * the activity is gone so the decor view stops holding the listener.
     */
    public void addLayoutListener(@NonNull Activity activity, final KeyboardListener listener) {
        rootView = activity.getWindow().getDecorView();
        final ViewGroup content = activity.findViewById(android.R.id.content);

        layoutListener = () -> {
            checkKeyboardState(content, listener);
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener() {
        // Does nothing unless a listener was added; it clears both fields afterwards, so a second
        // call is harmless.
        if (layoutListener != null && rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            rootView = null;
            layoutListener = null;
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    /**
     * Runs on every global layout pass but calls the listener only when the open or closed state
     * changes.
     */
    private void checkKeyboardState(final ViewGroup content, final KeyboardListener listener) {
        // 获取当前屏幕的显示区域
        content.getWindowVisibleDisplayFrame(visibleFrame);

        // 获取屏幕的高度
        rootHeight = content.getRootView().getHeight();
        // 计算键盘的高度
        keyboardHeight = rootHeight - visibleFrame.bottom;
        // 根据键盘的高度判断键盘是否显示
        keyboardShowing = keyboardHeight > 200;

        // 如果状态发生了变化
        if (lastKeyboardShowing != keyboardShowing) {
            // Updated before the listener runs, so a layout pass triggered from inside the
            // listener does not report the same change twice.
            lastKeyboardShowing = keyboardShowing;
            if (listener != null) {
                // 触发键盘弹出/收缩事件
                listener.onKeyboardChanged(keyboardShowing, keyboardHeight);
            }
        }
    }


    /**
     * 获取软键盘开关
     *
     * @param context 上下文
     * @return 软键盘开关
     */
    public boolean isKeyboardActive(@NonNull Context context) {
        // isActive() reports whether the input method is active, which is not the same as the
        // keyboard being visible on screen.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        return inputMethodManager.isActive();
    }


    /**
     * 判断软件盘是否显示
     *
     * @param activity 当前的Activity
     * @return true为显示，false为关闭
     */
    public boolean isKeyboardShowing(@NonNull Activity activity) {
        // 获取当前屏幕的显示区域
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Uses the same measurement as checkKeyboardState and also writes its shared fields. For
        // example, a root height of 2000 px with a visible bottom of 1200 px gives 800 px, above
        // 200, so this returns true.
        content.getWindowVisibleDisplayFrame(visibleFrame);

        // 获取屏幕的高度
        rootHeight = content.getRootView().getHeight();
        // 计算键盘的高度
        keyboardHeight = rootHeight - visibleFrame.bottom;
        // 根据键盘的高度判断键盘是否显示
        return keyboardHeight > 200;
    }

    /**
     * 打开或关闭软件键盘
     *
     * @param context 上下文
     */
    public void toggleKeyboard(@NonNull Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        // Flag 0 for showing; HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        inputMethodManager.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 显示键盘
     *
     * @param mContext 上下文
     * @param view 需要获取焦点的控件
     */
    public void showKeyboard(Context mContext, View view) {
        // The keyboard is requested only if the view actually took focus; otherwise nothing
        // happens.
        if (view.requestFocus()) {
            // SHOW_IMPLICIT makes this a request the input method may decline.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * 使输入框失去焦点并且隐藏键盘
     *
     * @param activity 当前的Activity
     * @param editText 需要失去焦点的输入框
     */
    public void clearFocusAndHideKeyboard(@NonNull Activity activity, @NonNull EditText editText) {
        // Focus is cleared first, so the window token comes from whichever view holds focus
        // afterwards. If none does, the edit text's own window token is used.
        editText.clearFocus();
        // Whichever view holds focus after the edit text lets go supplies the window token.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = editText;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
        );
    }

    /**
     * 手动隐藏软键盘
     *
     * @param activity 当前的Activity
     */
    public void hideKeyboard(@NonNull Activity activity) {
        // With no focused view there is no window token to pass, so the method returns without
        // hiding anything.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
        );
    }

}
