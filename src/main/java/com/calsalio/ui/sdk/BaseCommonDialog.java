package com.calsalio.ui.sdk;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Holds the button-answer type that callers name BaseCommonDialog.CommonDialogCallBack; same role as CommonDialogCallback,
 * which CommonDialog takes.
 */
public final class BaseCommonDialog {

    private BaseCommonDialog() {
    }

    public interface CommonDialogCallBack extends CommonDialogCallback {
    }
}
