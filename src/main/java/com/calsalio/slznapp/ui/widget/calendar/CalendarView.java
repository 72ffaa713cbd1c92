package com.calsalio.slznapp.ui.widget.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The check-in calendar: a month of days in weeks (Sunday first) under a title row "yyyy-MM" with
 * a previous and a next arrow. Days given as marked (yyyy-MM-dd) are drawn with the check-in
 * picture. A tap on a day selects it (the date listener gets it with isClick true); a tap on an
 * arrow turns to the neighbouring month within the range set (the month listener gets year and
 * month 1-12). Today is selected at the start and reported once the listener is set (isClick false).
 */
public class CalendarView extends View {

    public interface OnDateSelectedListener {
        void onDateSelected(SchemeCalendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int TITLE_ROWS = 2;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<String> marked = new HashSet<>();
    private Bitmap markBitmap;
    private int minYear = 1970, minMonth = 1, maxYear = 2100, maxMonth = 12;
    private int year, month;
    private SchemeCalendar selected;
    private OnDateSelectedListener dateListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        selected = new SchemeCalendar(year, month, now.get(Calendar.DAY_OF_MONTH));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        selectPaint.setColor(Color.parseColor("#31c3f0"));
    }

    /** The months that can be shown, from minYear/minMonth to maxYear/maxMonth (months 1-12). */
    public void setRange(int minYear, int minMonth, int maxYear, int maxMonth) {
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        invalidate();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
        if (listener != null) {
            post(() -> listener.onDateSelected(selected, false));
        }
    }

    /** The shown month is reported once when the listener is set, so its marks can be loaded. */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthListener = listener;
        if (listener != null) {
            post(() -> listener.onMonthChange(year, month));
        }
    }

    /** Marks the given days (yyyy-MM-dd) with the picture; the marks given before are replaced. */
    public void setMarkedDates(Bitmap bitmap, List<String> dates) {
        markBitmap = bitmap;
        marked.clear();
        if (dates != null) {
            for (String d : dates) {
                if (d != null && d.length() >= 10) marked.add(d.substring(0, 10));
            }
        }
        invalidate();
    }



    /** Turns by delta months when the month reached lies in the range; false otherwise. */
    private boolean moveMonth(int delta) {
        int index = year * 12 + (month - 1) + delta;
        if (index < minYear * 12 + minMonth - 1 || index > maxYear * 12 + maxMonth - 1) return false;
        year = index / 12;
        month = index % 12 + 1;
        invalidate();
        if (monthListener != null) monthListener.onMonthChange(year, month);
        return true;
    }

    /** Selects day of the shown month as a tap would. */
    private void selectDay(int day, boolean isClick) {
        selected = new SchemeCalendar(year, month, day);
        invalidate();
        if (dateListener != null) dateListener.onDateSelected(selected, isClick);
    }

    private int firstWeekday() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int monthDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private float cellHeight() {
        return getHeight() / (float) (TITLE_ROWS + 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int row = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(row * (TITLE_ROWS + 6), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 7f, ch = cellHeight();
        textPaint.setColor(Color.parseColor("#303030"));
        float base = (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.format("%04d-%02d", year, month), getWidth() / 2f, ch / 2 - base, textPaint);
        canvas.drawText("<", cw / 2, ch / 2 - base, textPaint);
        canvas.drawText(">", getWidth() - cw / 2, ch / 2 - base, textPaint);
        String[] week = {"S", "M", "T", "W", "T", "F", "S"};
        for (int i = 0; i < 7; i++) canvas.drawText(week[i], cw * i + cw / 2, ch * 1.5f - base, textPaint);
        int first = firstWeekday(), days = monthDays();
        for (int d = 1; d <= days; d++) {
            int pos = first + d - 1;
            float left = cw * (pos % 7), top = ch * (TITLE_ROWS + pos / 7);
            float cx = left + cw / 2, cy = top + ch / 2;
            String date = new SchemeCalendar(year, month, d).toString();
            boolean isSelected = date.equals(selected.toString());
            if (isSelected) canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.45f, selectPaint);
            if (markBitmap != null && marked.contains(date)) {
                float r = Math.min(cw, ch) * 0.4f;
                canvas.drawBitmap(markBitmap, new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight()),
                        new RectF(cx - r, cy - r, cx + r, cy + r), null);
            } else {
                textPaint.setColor(isSelected ? Color.WHITE : Color.parseColor("#303030"));
                canvas.drawText(String.valueOf(d), cx, cy - base, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        float cw = getWidth() / 7f, ch = cellHeight();
        int col = (int) (event.getX() / cw), row = (int) (event.getY() / ch);
        if (row == 0) {
            if (col == 0) moveMonth(-1);
            else if (col == 6) moveMonth(1);
        } else if (row >= TITLE_ROWS) {
            int day = (row - TITLE_ROWS) * 7 + col - firstWeekday() + 1;
            if (day >= 1 && day <= monthDays()) selectDay(day, true);
        }
        return true;
    }
}
