package com.calsalio.ui.sdk;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Holds the button-answer types that callers name ConfirmDialog.OnDialogClickListener and
 * ConfirmDialog.ConfirmListener; same role as CommonDialogCallback, which CommonDialog takes.
 */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    public interface OnDialogClickListener extends CommonDialogCallback {
    }

    public interface ConfirmListener extends CommonDialogCallback {
    }
}
