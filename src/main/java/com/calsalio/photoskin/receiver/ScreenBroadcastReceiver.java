/*
 * Forwards the screen's on, off and unlock broadcasts to the one ScreenStateListener given at
 * construction. A caller registers a receiver with register, which subscribes it to exactly those
 * three actions, and later passes the same receiver to unregister. In between, onReceive maps each
 * action to its callback.
 */
package com.calsalio.photoskin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

/**
 * Turns the screen on, screen off and user present (unlocked) broadcasts into listener callbacks.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private final ScreenStateListener listener;

    public ScreenBroadcastReceiver(@NonNull ScreenStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, so a receiver registered with a wider filter stays silent
        // for the extra actions.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUserPresent();
        }
    }

    public void register(@NonNull Context context, @NonNull ScreenBroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered at run time, and the screen on and off broadcasts reach only
        // receivers registered this way. Without a handler argument, onReceive runs on the main
        // thread.
        context.registerReceiver(receiver, filter);
    }

    public void unregister(@NonNull Context context, @NonNull ScreenBroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
