/*
 * Static helpers that fetch the input method manager from a view's context and ask it to show or
 * hide the soft keyboard. Every path skips the call when the manager is null.
 */
package com.calsalio.appliances.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(EditText editText) {
        // The view is made focusable first, because requestFocus fails on a view that cannot take
        // focus, and the keyboard is shown for the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = imm(editText);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = imm(view);
        if (imm != null) {
            // A view that is not attached to a window has no token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        editText.clearFocus();
        // The cast picks the View overload; without it, the call would resolve to this same method
        // and recurse.
        hideKeyboard((View) editText);
    }

    /** Hides the keyboard of the activity's focused view, or of the edit text when nothing has focus. */
    public static void hideSoftInputMethod(Activity activity, EditText editText) {
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : editText);
    }
}
