/*
 * Renames CommonSheetDialog's item listener setter; OnItemClickListener adds no methods to
 * OnSheetItemClick, so the listener passes straight through.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CommonSheetDialog under the name some callers use.
 */
public class ItemListDialog extends CommonSheetDialog {

    public ItemListDialog(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnSheetItemClickListener(listener);
    }

    public interface OnItemClickListener extends OnSheetItemClick {
    }
}
