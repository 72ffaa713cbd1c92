package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CommonDateDialog under the short name one caller uses, with the short names of setDate and
 * setDateSelectCallBack.
 */
public class d_2 extends CommonDateDialog {

    public d_2(Context context, boolean gradient, String itemColor) {
        super(context, gradient, itemColor);
    }

    public void g(int year, int month, int day) {
        setDate(year, month, day);
    }

    public void j(onDateSelectCallBack callBack) {
        setDateSelectCallBack(callBack);
    }

    public interface a_2 extends onDateSelectCallBack {
    }
}
