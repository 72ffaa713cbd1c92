package com.calsalio.ui.sdk;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Holds the button-answer type that callers name DialogCallbacks.ClickCallback; same role as CommonDialogCallback,
 * which CommonDialog takes.
 */
public final class DialogCallbacks {

    private DialogCallbacks() {
    }

    public interface ClickCallback extends CommonDialogCallback {
    }
}
