/*
 * Formats chart values and axis labels as a number followed by "%", with the same DecimalFormat
 * for both, so data labels and axis labels look alike.
 */
package com.calsalio.slznapp.ui.widget.health;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentFormatter implements IAxisValueFormatter, IValueFormatter {

    protected DecimalFormat format;

    public PercentFormatter() {
        // Grouped with one decimal place; in a locale with comma grouping, 1234.56 prints as
        // "1,234.6".
        this.format = new DecimalFormat("###,###,##0.0");
    }

    /**
     * Allow a custom decimalformat
     */
    public PercentFormatter(DecimalFormat format) {
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        return format.format(value) + "%";
    }

    /**
     * Returns 1 no matter which DecimalFormat was passed in.
     */
    public int getDecimalDigits() {
        return 1;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value) + "%";
    }
}
