/*
 * A null caller callback is allowed; the outcome is then only logged.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsLocusHolder;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.util.DebugLog;

/**
 * fetchGpsLocusWrapped's callback: logs the outcome, then hands it to the caller's callback.
 */
class GpsLocusCallbackWrapper implements OnBleRequestCallback<FileGpsLocusHolder> {
    private final OnBleRequestCallback<FileGpsLocusHolder> callback;

    GpsLocusCallbackWrapper(OnBleRequestCallback<FileGpsLocusHolder> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, FileGpsLocusHolder locus) {
        // Reaches logcat only while DebugLog is enabled, and logs only the code, never the locus
        // data.
        DebugLog.log("gps locus result " + errorCode);
        // Forwarded on the calling thread, with errorCode and locus unchanged.
        if (callback != null) {
            callback.onResult(errorCode, locus);
        }
    }
}
