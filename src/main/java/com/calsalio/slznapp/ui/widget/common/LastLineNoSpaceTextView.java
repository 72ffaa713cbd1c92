/*
 * Shrinks a text view's measured height, after the normal measure pass, by the gap
 * getLastLineSpace finds below the last line's glyphs.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 测量时去掉最后一行文字下方多出的行间距。
 * <p>
 * getLineBounds 返回的是最后一行的基线位置，加上 descent 才是最后一行文字的底部，
 * 行区域底部与文字底部之差即为多出的行间距。
 */
public class LastLineNoSpaceTextView extends AppCompatTextView {
    public LastLineNoSpaceTextView(Context context) {
        this(context, null);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Rect bounds = new Rect();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Relies on super.onMeasure having built the layout and measured height that
        // getLastLineSpace reads.
        int height = getMeasuredHeight() - getLastLineSpace();
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public int getLastLineSpace() {
        int line = getLineCount() - 1;
        // getLineCount returns 0 when there is no text layout yet, so this check also keeps a null
        // getLayout from being used below.
        if (line < 0) {
            return 0;
        }
        int lineHeight;
        Layout layout = getLayout();
        int baseline = getLineBounds(line, bounds);
        // Trimming is skipped unless the measured height equals the text layout's height, as
        // happens when padding or a fixed height makes them differ.
        if (getMeasuredHeight() != layout.getHeight()) {
            return 0;
        }
        FontMetricsInt fontMetricsInt = layout.getPaint().getFontMetricsInt();
        lineHeight = baseline + fontMetricsInt.descent;
        // Example: baseline 100, descent 10 and line bottom 118 give 8 px removed.
        return bounds.bottom - lineHeight;
    }
}
