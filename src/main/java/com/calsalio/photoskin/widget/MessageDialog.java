/*
 * Builds and shows a confirm-and-cancel message dialog on top of CommonDialog. The shared instance
 * keeps no state: each create call returns a new Builder, and the setters fill it in any order.
 * show then turns the Builder into a new CommonDialog each time, so one Builder can be shown more
 * than once.
 */
package com.calsalio.photoskin.widget;

import android.content.Context;

import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

/**
 * A message with confirm and cancel, shown as the app's CommonDialog: create(context), set the texts and the
 * dialog type, then show with the callback of the two buttons.
 */
public class MessageDialog {
    private static final MessageDialog INSTANCE = new MessageDialog();

    public static MessageDialog getInstance() {
        return INSTANCE;
    }

    public Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String confirmText;
        private String cancelText;
        private String message;
        /**
         * If setDialogType is never called, the dialog type stays OnlyMes.
         */
        private CommonDialog.DialogType dialogType = CommonDialog.DialogType.OnlyMes;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setMessage(String text) {
            message = text;
            return this;
        }

        public Builder setDialogType(CommonDialog.DialogType type) {
            dialogType = type;
            return this;
        }

        public CommonDialog show(BaseAbstractDialog.CommonDialogCallBack callback) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setDialogType(dialogType);
            dialog.setMessage(message);
            // A null text leaves CommonDialog's own button label in place, so only the labels the
            // caller sets are replaced. The message is passed on even when it is null.
            if (confirmText != null) {
                dialog.setConfirmText(confirmText);
            }
            if (cancelText != null) {
                dialog.setCancleText(cancelText);
            }
            dialog.setCallBack(callback);
            dialog.show();
            // The dialog is returned so the caller can dismiss or inspect it later.
            return dialog;
        }
    }
}
