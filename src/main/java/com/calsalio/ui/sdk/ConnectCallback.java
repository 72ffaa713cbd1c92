package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CommonBottomDialog under the name one caller uses for it.
 */
public class ConnectCallback extends CommonBottomDialog {
    public ConnectCallback(Context context) {
        super(context);
    }
}
