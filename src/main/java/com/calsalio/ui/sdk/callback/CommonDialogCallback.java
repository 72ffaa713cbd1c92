package com.calsalio.ui.sdk.callback;

/**
 * Answer of a dialog with a cancel and a confirm button. onConfirmClick gets what the dialog
 * collected (the text of its input field, if it has one).
 */
public interface CommonDialogCallback {
    void onCancelClick();

    void onConfirmClick(String... values);
}
