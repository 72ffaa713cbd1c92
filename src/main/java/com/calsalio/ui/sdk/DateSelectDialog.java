/*
 * Adapts CommonDateDialog's callback setter to a listener type that adds nothing to
 * onDateSelectCallBack, so the listener passes straight through.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CommonDateDialog under the name some callers use.
 */
public class DateSelectDialog extends CommonDateDialog {

    public DateSelectDialog(Context context) {
        super(context);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        setDateSelectCallBack(listener);
    }

    public interface OnDateSelectListener extends onDateSelectCallBack {
    }
}
