package com.calsalio.ui.sdk;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Holds the button-answer type that callers name DialogCallback.OnButtonClickListener; same role as CommonDialogCallback,
 * which CommonDialog takes.
 */
public final class DialogCallback {

    private DialogCallback() {
    }

    public interface OnButtonClickListener extends CommonDialogCallback {
    }
}
