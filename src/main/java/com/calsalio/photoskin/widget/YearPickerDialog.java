/*
 * Wraps a NumberPicker in an AlertDialog. The year range is fixed at construction, setSelectedYear
 * picks the starting year, and each show builds a new picker from that state. Confirming writes
 * the chosen year back before telling the listener, so the next show opens on it; cancelling
 * changes nothing.
 */
package com.calsalio.photoskin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

/** Picks a year between a first and a last year; the chosen year goes to the listener on confirm. */
public class YearPickerDialog {
    private final Context context;
    private final int minYear;
    private final int maxYear;
    private final String unit;
    private int selectedYear;
    private OnYearSelectedListener listener;

    public YearPickerDialog(Context context, int minYear, int maxYear, String unit) {
        this.context = context;
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.unit = unit;
        // Without a call to setSelectedYear, the picker opens on the last year.
        this.selectedYear = maxYear;
    }

    /** Years outside the range are brought to its nearest end. */
    public void setSelectedYear(int year) {
        // For example, with a range of 1950 to 2024, 2030 becomes 2024 and 1900 becomes 1950.
        selectedYear = Math.max(minYear, Math.min(maxYear, year));
    }

    public void setOnYearSelectedListener(OnYearSelectedListener listener) {
        this.listener = listener;
    }

    public AlertDialog show() {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(minYear);
        picker.setMaxValue(maxYear);
        picker.setValue(selectedYear);
        // Scrolling stops at the first and last year instead of wrapping round.
        picker.setWrapSelectorWheel(false);
        // Only the shown label gets the unit, while the value stays a plain year. A null unit
        // shows the bare number.
        picker.setFormatter(value -> value + (unit == null ? "" : unit));
        return new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    selectedYear = picker.getValue();
                    if (listener != null) {
                        listener.onYearSelected(selectedYear);
                    }
                })
                .show();
    }

    public interface OnYearSelectedListener {
        void onYearSelected(int year);
    }
}
