/*
 * setOnItemClickListener hands the listener to setOnSheetItemClickListener; OnItemClickListener
 * adds nothing to OnSheetItemClick, so any listener of this type fits there.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CommonSheetDialog under the name some callers use.
 */
public class BottomListDialog extends CommonSheetDialog {

    public BottomListDialog(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnSheetItemClickListener(listener);
    }

    public interface OnItemClickListener extends OnSheetItemClick {
    }
}
