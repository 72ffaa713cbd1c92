package com.calsalio.ui.sdk;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Holds the button-answer type that callers name CommonDialogs.DialogClickListener; same role as CommonDialogCallback,
 * which CommonDialog takes.
 */
public final class CommonDialogs {

    private CommonDialogs() {
    }

    public interface DialogClickListener extends CommonDialogCallback {
    }
}
