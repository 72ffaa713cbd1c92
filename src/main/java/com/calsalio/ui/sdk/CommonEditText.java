/*
 * Keeps the end-side compound drawable in step with focus and text: the text watcher and the focus
 * callback both recompute whether it shows, and a touch released over its area empties the field
 * instead of reaching the normal text handling.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Input field with a clear button at its end: the button shows while the field has focus and
 * text, and a tap on it empties the field.
 */
public class CommonEditText extends EditText {

    private Drawable clearDrawable;

    public CommonEditText(Context context) {
        this(context, null);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = getResources().getDrawable(R.drawable.common_edit_ic_clear, context.getTheme());
        // The icon is sized from the text size so it scales with the font: 16px text gives 16 ×
        // 1.2 = 19.2, cast down to a 19×19 square.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The superclass constructor may already have set text from XML before the watcher
        // existed, so the state is computed once here.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        // Only the end slot (index 2) is replaced; the left, top and bottom drawables are passed
        // through unchanged.
        boolean show = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    private boolean isClearButtonShown() {
        // The identity check against the one stored drawable tells whether updateClearButton last
        // put it in the end slot.
        return getCompoundDrawables()[2] == clearDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test checks only x, on release: with width 300, right padding 20 and a 19px
        // icon, a tap at x ≥ 261 clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearButtonShown()
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // Emptying the text fires onTextChanged, which hides the icon again; returning true
            // keeps the event from the superclass.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
