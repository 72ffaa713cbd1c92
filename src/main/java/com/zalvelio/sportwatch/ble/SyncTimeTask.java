package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnSyncTimeListener;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sets the watch's clock to the phone's local time and zone (hours east of UTC). With wait, the listener hears
 * the watch's answer; without it, whether the request could be sent.
 */
class SyncTimeTask implements Runnable {
    private final boolean wait;
    private final OnSyncTimeListener listener;

    SyncTimeTask(boolean wait, OnSyncTimeListener listener) {
        this.wait = wait;
        this.listener = listener;
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();
        short zone = (short) (TimeZone.getDefault().getOffset(now.getTimeInMillis()) / 3600000);
        boolean sent = BluetoothLERequest.setDateTime((short) now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND), zone, false, true, new OnBleRequestCallback<Boolean>() {
                    @Override
                    public void onResult(int errorCode, Boolean resultObj) {
                        if (wait && listener != null) {
                            listener.onSyncTimeResult(errorCode == SUCCESS);
                        }
                    }
                });
        if (!wait && listener != null) {
            listener.onSyncTimeResult(sent);
        }
    }
}
