package com.calsalio.ui.sdk;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Holds the button-answer type that callers name BaseAlertDialog.OnButtonClickListener; same role as CommonDialogCallback,
 * which CommonDialog takes.
 */
public final class BaseAlertDialog {

    private BaseAlertDialog() {
    }

    public interface OnButtonClickListener extends CommonDialogCallback {
    }
}
