package com.dev.bind.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dev.bind.ui.util.CustomSettings;

/**
 * The router password box of the Wi-Fi screens: the password shows as dots or as typed, and a tap on the box's
 * end (its right-hand quarter, where the eye sits) switches between the two. It starts as the app set it
 * (CustomSettings.setPasswordVisible).
 */
@SuppressLint("AppCompatCustomView")
public class HidePwdEditText extends EditText {
    private boolean passwordVisible;

    public HidePwdEditText(Context context) {
        this(context, null);
    }

    public HidePwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setPasswordVisible(CustomSettings.isPasswordVisible());
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getWidth() > 0
                && event.getX() >= getWidth() * 3 / 4f) {
            setPasswordVisible(!passwordVisible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
