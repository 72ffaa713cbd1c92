package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;

import com.calsalio.ui.sdk.callback.CommonDialogCallback;

/**
 * Base of the kit's dialogs: a plain window in the kit's dialog style (no title bar, transparent
 * background) unless another theme is given.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Button answer of a dialog; same role as CommonDialogCallback. */
    public interface DialogCallback extends CommonDialogCallback {
    }

    /** Button answer of a dialog; same role as CommonDialogCallback. */
    public interface OnDialogClickListener extends CommonDialogCallback {
    }

    /** Button answer of a dialog; same role as CommonDialogCallback. */
    public interface DialogActionListener extends CommonDialogCallback {
    }
}
