/*
 * Receives the broadcast that ShortcutUtil's pin request registers as its callback, and only logs
 * it.
 */
package com.calsalio.slznapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.log.Logc;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logc.info("onReceive: ");
    }
}
