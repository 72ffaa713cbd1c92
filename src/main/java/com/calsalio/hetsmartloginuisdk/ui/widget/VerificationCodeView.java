/*
 * Draws six equal-width bordered boxes in a row and lays a full-width EditText over them. The
 * field has transparent text, no cursor and no background, so it takes the taps and typing while
 * the boxes show its digits. The field accepts numbers only, and a length filter caps it at COUNT
 * characters. A TextWatcher copies the text into the boxes after every change and calls the
 * listener whenever the text is exactly COUNT long.
 */
package com.calsalio.hetsmartloginuisdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry of a 6-digit verification code: one box per digit over an invisible number field. When the last digit
 * is typed the input-complete listener runs.
 */
public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        void inputComplete();
    }

    /**
     * COUNT sizes both the box array and the length filter, so changing it changes both together.
     */
    public static final int COUNT = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[COUNT];
    private InputCompleteListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 44dp in pixels sets the box, row and field height. Each box also gets size/8 on each
        // side, for example 132 px at density 3 giving 16 px margins.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(2, Color.GRAY);
            box.setBackground(frame);
            // A width of 0 with weight 1 splits the row equally among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.setMargins(size / 8, 0, size / 8, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // Transparent text hides the field's own digits, so only the boxes show them.
        editText.setTextColor(Color.TRANSPARENT);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDigits(s);
                // Runs on every change that leaves exactly six characters, including setText with
                // a six-digit value. Deleting a digit and typing it again fires the listener
                // again.
                if (s.length() == COUNT && listener != null) {
                    listener.inputComplete();
                }
            }
        });
    }

    private void showDigits(CharSequence s) {
        for (int i = 0; i < COUNT; i++) {
            // Box i shows character i and the remaining boxes are cleared. For example, "123"
            // fills boxes 0-2 and empties boxes 3-5.
            boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
        }
    }

    /** The digits typed so far. */
    public String getEditContent() {
        return editText.getText().toString();
    }

    /** Replaces the digits (null clears them). */
    public void setText(CharSequence text) {
        // Going through the field runs the watcher, so the boxes update and a six-digit value
        // triggers the listener. The length filter cuts longer text to six characters.
        editText.setText(text == null ? "" : text);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
