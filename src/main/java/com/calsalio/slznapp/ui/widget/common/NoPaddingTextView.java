/*
 * Sizes and draws a text view so its height hugs the text size instead of the font's extra top and
 * bottom space. onMeasure first refreshes additionalPadding by measuring a scratch one-line
 * TextView. Unless the height is exact, it then measures the text in another scratch view and
 * shrinks the height by that amount. onDraw shifts the text up by a sixth of the same value.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {
    public NoPaddingTextView(Context context) {
        super(context);
        disableFontPadding();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFontPadding();
    }

    private void disableFontPadding() {
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division applies here, so 7px of extra space moves the text up by only 1px.
        canvas.translate(0, -additionalPadding / 6);
        super.onDraw(canvas);
    }

    private int additionalPadding;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called only to refresh additionalPadding, which onDraw also reads; the returned value is
        // not used here.
        getAdditionalPadding();

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightHint;
        if (modeHeight == MeasureSpec.EXACTLY) {//明确指定了高度就不需要去手动设置了
            heightHint = heightMeasureSpec;
        } else {
            int textHeight = measureTextHeight(getText().toString(), widthMeasureSpec);
            // Example: text size 40px with one line measuring 47px gives additionalPadding 7, so a
            // one-line text gets 47 - 7 = 40px plus top and bottom padding.
            heightHint = MeasureSpec.makeMeasureSpec(textHeight - additionalPadding + (getPaddingTop() + getPaddingBottom()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightHint);
    }

    private int measureTextHeight(String text, int widthMeasureSpec) {
        float textSize = getTextSize();
        TextView targetText = new TextView(getContext());
        targetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        targetText.setText(text);
        targetText.measure(widthMeasureSpec, 0);
        return targetText.getMeasuredHeight();
    }

    private int getAdditionalPadding() {
        float textSize = getTextSize();
        TextView targetText = new TextView(getContext());
        targetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        targetText.setLines(1);
        targetText.measure(0, 0);
        // A zero or negative difference leaves the previous value in place, which starts at 0.
        float additional = targetText.getMeasuredHeight() - textSize;
        if (additional > 0) {
            additionalPadding = (int) additional;
        }
        return additionalPadding;
    }
}
