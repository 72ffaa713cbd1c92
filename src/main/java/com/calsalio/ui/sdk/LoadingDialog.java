package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * CustomLoadingDialog under the name some callers use.
 */
public class LoadingDialog extends CustomLoadingDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
