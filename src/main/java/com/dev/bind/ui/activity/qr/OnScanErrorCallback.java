/*
 * Callback for reporting a scan failure as a Throwable.
 */
package com.dev.bind.ui.activity.qr;

public interface OnScanErrorCallback {
    void onScanError(Throwable e);
}
