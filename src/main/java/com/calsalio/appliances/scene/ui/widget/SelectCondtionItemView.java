package com.calsalio.appliances.scene.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One choice in the condition (or result) pickers: icon and title from the layout's android:src
 * and android:text, and on the right a note; once the choice may no longer be added, setItemAdded
 * greys it out and isAdded() tells the click handler to ignore it.
 */
public class SelectCondtionItemView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mNote;
    private boolean mAdded;

    public SelectCondtionItemView(Context context) {
        this(context, null);
    }

    public SelectCondtionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(context);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mNote = new TextView(context);
        mNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams titleLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleLp.leftMargin = pad;
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTitle, titleLp);
        addView(mNote, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
            Drawable icon = a.getDrawable(0);
            if (icon != null) {
                mIcon.setImageDrawable(icon);
            }
            CharSequence text = a.getText(1);
            if (text != null) {
                mTitle.setText(text);
            }
            a.recycle();
        }
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    /** Marks the choice as no longer available: the given icon, the title in the given colour, and the note. */
    public void setItemAdded(int iconRes, int color, String note) {
        mAdded = true;
        mIcon.setImageResource(iconRes);
        mTitle.setTextColor(color);
        mNote.setText(note);
    }

    public boolean isAdded() {
        return mAdded;
    }
}
