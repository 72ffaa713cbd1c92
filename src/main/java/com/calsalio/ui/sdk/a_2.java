package com.calsalio.ui.sdk;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Holds the button-answer type that callers name a_2.a_3; same role as CommonDialogCallback,
 * which CommonDialog takes.
 */
public final class a_2 {

    private a_2() {
    }

    public interface a_3 extends CommonDialogCallback {
    }
}
