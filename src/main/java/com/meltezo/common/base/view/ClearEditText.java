/*
 * Shows the system clear mark as the end compound drawable while mShowClearIcon is set and the
 * field holds text, and empties the field when a touch is released over that mark. The constructor
 * sizes the mark and registers the view as its own TextWatcher, so every text change, including
 * the empty text a tap sets, runs updateClearIcon and shows or hides the mark again.
 */
package com.meltezo.common.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that, when the clear icon is on, shows the system clear mark at its end while it
 * holds text; a tap on the mark empties it.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {
    private boolean mShowClearIcon = false;
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        // The mark is sized from the text size, so 20 px text gives a 24 by 24 px mark (20 × 1.2,
        // truncated to int); setBounds is needed because setCompoundDrawables draws with the
        // drawable's own bounds.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(this);
    }

    public void setmShowClearIcon(boolean showClearIcon) {
        mShowClearIcon = showClearIcon;
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = mShowClearIcon && getText() != null && getText().length() > 0;
        // Only the end slot is swapped, so start, top and bottom drawables set elsewhere are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is a strip as wide as the mark, just inside the right padding: at width
        // 300, padding 10 and a 24 px mark, an ACTION_UP at x ≥ 266 clears the text and consumes
        // the event.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }
}
