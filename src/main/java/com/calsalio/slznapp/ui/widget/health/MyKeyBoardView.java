/*
 * Builds a four-by-three grid of Buttons in code and turns each press into an edit of the EditText
 * given to setStrReceiver. A digit is appended, "." is appended only while the text has no dot
 * yet, and DELETE drops the last character; after every key the caret is put at the end.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Number keyboard of the check-in dialog (HealthClockDialog's keypad way): keys 1-9, ".", 0 and
 * delete, typed into the EditText given by setStrReceiver (the system keyboard stays hidden).
 */
public class MyKeyBoardView extends LinearLayout {

    private static final String DELETE = "\u232B";
    /**
     * Rows are added top to bottom in array order, so this table is the on-screen layout, and
     * DELETE's label doubles as the key onKey compares against.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", DELETE}};

    private EditText receiver;

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(v -> onKey(key));
                // Width 0 with weight 1 gives the three keys of a row equal widths.
                rowView.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Until this is called, or after null is passed, key presses do nothing.
     */
    public void setStrReceiver(EditText receiver) {
        this.receiver = receiver;
    }

    private void onKey(String key) {
        if (receiver == null) {
            return;
        }
        Editable text = receiver.getText();
        // Edits always act on the end of the text, wherever the caret was put.
        if (DELETE.equals(key)) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (!".".equals(key) || text.toString().indexOf('.') < 0) {
            // a "." on an empty field starts the number: "0."
            text.append(".".equals(key) && text.length() == 0 ? "0." : key);
        }
        // Keeps the caret after the last character, so the next key lands at the end.
        receiver.setSelection(text.length());
    }
}
