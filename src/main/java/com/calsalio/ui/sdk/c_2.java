package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CommonBottomDialog under the short name some callers extend.
 */
public class c_2 extends CommonBottomDialog {
    public c_2(Context context) {
        super(context);
    }
}
