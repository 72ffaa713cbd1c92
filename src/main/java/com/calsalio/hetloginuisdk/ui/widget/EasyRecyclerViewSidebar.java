/*
 * Splits its height into equal rows, one per section, and draws each row as its letter or, for an
 * EasyImageSection, a filled circle. On touch down and move, sectionAt maps the finger's y to a
 * row; the bar then shows the float view and reports that section to the listener, split by
 * section kind. Touch up and cancel hide the float view again.
 */
package com.calsalio.hetloginuisdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

/**
 * The index bar beside the country list: draws one row per section (its letter, or a dot for an icon section)
 * and, while touched, tells the listener which section is under the finger and shows the float view.
 */
public class EasyRecyclerViewSidebar extends View {

    public interface OnTouchSectionListener {
        void onTouchImageSection(int sectionIndex, EasyImageSection imageSection);

        void onTouchLetterSection(int sectionIndex, EasySection section);
    }

    /**
     * The bar's own list; changes made to the caller's list after setSections do not reach it.
     */
    private final List<EasySection> sections = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchSectionListener listener;
    private View floatView;

    public EasyRecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels with the font scale, so the text follows the user's text size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSections(List<? extends EasySection> list) {
        sections.clear();
        // A null list empties the bar.
        if (list != null) {
            sections.addAll(list);
        }
        invalidate();
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        this.listener = listener;
    }

    /** The section at height y of the bar, or -1 when there is none. */
    public int sectionAt(float y) {
        if (sections.isEmpty() || getHeight() == 0) {
            return -1;
        }
        // Example: height 260 with 26 sections, y 55 gives 55 / 260 * 26 = 5.5, so row 5. The
        // clamp turns a finger above the bar into row 0 and one below it into the last row.
        int index = (int) (y / getHeight() * sections.size());
        return Math.max(0, Math.min(sections.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.isEmpty()) {
            return;
        }
        float row = (float) getHeight() / sections.size();
        for (int i = 0; i < sections.size(); i++) {
            EasySection s = sections.get(i);
            float y = row * i + row / 2;
            if (s instanceof EasyImageSection) {
                canvas.drawCircle(getWidth() / 2f, y, row / 4, paint);
            } else {
                // The baseline is moved down by a third of the text size so the letter sits
                // roughly centred on the row's middle.
                canvas.drawText(s.letter, getWidth() / 2f, y + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // Each move event reports again, so the listener hears the same section many times
            // while the finger stays in one row.
            case MotionEvent.ACTION_MOVE:
                int index = sectionAt(event.getY());
                if (index >= 0) {
                    if (floatView != null) {
                        floatView.setVisibility(VISIBLE);
                    }
                    EasySection s = sections.get(index);
                    if (listener != null) {
                        if (s instanceof EasyImageSection) {
                            listener.onTouchImageSection(index, (EasyImageSection) s);
                        } else {
                            listener.onTouchLetterSection(index, s);
                        }
                    }
                }
                // Claims the gesture even when no section was found, so move and up events keep
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (floatView != null) {
                    floatView.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
