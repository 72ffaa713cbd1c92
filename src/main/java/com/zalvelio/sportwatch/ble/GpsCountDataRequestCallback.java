package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

/**
 * Second step of fetchGpsCountData: once the watch type is known, the count data is asked for, in fast mode on a
 * standard-type watch; a failed type read fails the caller's request.
 */
class GpsCountDataRequestCallback implements OnBleRequestCallback<WatchTypeHolder> {
    private final FileGpsSummaryHolder summary;
    private final OnBleRequestCallback<FileGpsCountDataHolder> callback;

    GpsCountDataRequestCallback(FileGpsSummaryHolder summary, OnBleRequestCallback<FileGpsCountDataHolder> callback) {
        this.summary = summary;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, WatchTypeHolder watchType) {
        if (errorCode != SUCCESS || watchType == null) {
            if (callback != null) {
                callback.onResult(errorCode == SUCCESS ? FAILURE : errorCode, null);
            }
            return;
        }
        BluetoothLERequest.fetchGpsCountDataMode(summary, watchType.getType() == WatchTypeHolder.TYPE_STANDARD, callback);
    }
}
