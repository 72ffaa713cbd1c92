/*
 * Listens for the system close-dialogs broadcast and turns its reason extra into listener calls:
 * "homekey" calls onHomeKeyPressed and "recentapps" calls onRecentAppsPressed. A caller builds the
 * receiver with a listener, then calls register to subscribe to Intent.ACTION_CLOSE_SYSTEM_DIALOGS
 * and unregister to stop. Both methods act on the receiver passed in, not on this instance, so the
 * caller must pass the same object to each.
 */
package com.calsalio.photoskin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.calsalio.log.Logc;

public class HomeKeyBroadcastReceiver extends BroadcastReceiver {

    private HomeKeyListener listener;
    private final String reasonExtra = "reason";
    private final String recentAppsReason = "recentapps";
    private final String homeKeyReason = "homekey";


    public HomeKeyBroadcastReceiver(@NonNull HomeKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonExtra);
            // Only broadcasts that carry a reason are logged; any reason other than the two
            // handled ones produces no callback.
            if (reason != null) {
                Logc.info("action:" + action + ",reason:" + reason);
                if (reason.equals(homeKeyReason)) {
                    //短按Home键
                    if (listener != null) {
                        listener.onHomeKeyPressed();
                    }
                } else if (reason.equals(recentAppsReason)) {
                    //长按Home键 或者 activity切换键
                    if (listener != null) {
                        listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }

    /**
     * Android throws IllegalArgumentException if this receiver was never registered with the given
     * context.
     */
    public void unregister(@NonNull Context mContext, @NonNull HomeKeyBroadcastReceiver homeKeyBroadcastReceiver) {
        mContext.unregisterReceiver(homeKeyBroadcastReceiver);
    }


    public void register(@NonNull Context mContext, @NonNull HomeKeyBroadcastReceiver homeKeyBroadcastReceiver) {
        IntentFilter homeIntentFilter = new IntentFilter();
        homeIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(homeKeyBroadcastReceiver, homeIntentFilter);
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();

        void onRecentAppsPressed();
    }
}
