package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * Sheet for choosing where a photo comes from; a CommonSheetDialog.
 */
public class PhotoDialog extends CommonSheetDialog {
    public PhotoDialog(Context context) {
        super(context);
    }
}
