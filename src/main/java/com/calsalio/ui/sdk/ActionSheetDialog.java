package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CommonSheetDialog under the name some callers use, with its addItems and setItemClickListener.
 */
public class ActionSheetDialog extends CommonSheetDialog {

    public ActionSheetDialog(Context context) {
        super(context);
    }

    public void addItems(String... items) {
        setItems(items);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnSheetItemClickListener(listener);
    }

    public interface OnItemClickListener extends OnSheetItemClick {
    }
}
