/*
 * Turns Android connectivity broadcasts into an RxJava Observable of booleans that are true only
 * while the active network is a connected Wi-Fi network. Subscribing registers a BroadcastReceiver
 * on the held Activity, and unsubscribing removes it on the main thread. The Activity is held
 * weakly, so callers must keep the Subscription and unsubscribe before the Activity goes away.
 */
package com.calsalio.bind.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.module.util.Logc;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxBroadcastReceiver implements Observable.OnSubscribe {
    /**
     * Last subscriber passed to subscribe(); unsubscribe() ends only this one.
     */
    private Subscriber subscriber;
    private WeakReference<Activity> activityRef;

    public RxBroadcastReceiver(Activity context) {
        activityRef = new WeakReference<>(context);
    }

    /**
     * Create Observable which notify state of network connectivity,
     * you must hold Subscription, and unsubscribe when lifecycle end
     */
    public static Observable<Boolean> observeConnectivity(Activity activity) {
        // share() lets all subscribers use one receiver registration; it is removed when the last
        // one unsubscribes and made again on the next subscribe.
        return Observable.create(new RxBroadcastReceiver(activity)).share();
    }

    /**
     * Wraps the unregister action so it runs on the main thread: directly if already there,
     * otherwise on a main-thread worker that is released after the action runs.
     */
    private static Subscription newUnsubscriber(final Action0 action) {
        return Subscriptions.create(new Action0() {
            @Override
            public void call() {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    action.call();
                } else {
                    final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Action0() {
                        @Override
                        public void call() {
                            action.call();
                            worker.unsubscribe();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void call(Object o) {
        // Rx hands the subscriber over as a raw Object; this forwards it to subscribe().
        subscribe((Subscriber) o);
    }

    public void subscribe(final Subscriber<? super Boolean> observer) {

        subscriber = observer;

        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast emits a fresh check instead of reading the intent's
                // extras.
                observer.onNext(isWifiConnected());
            }
        };

        Logc.d("uu== ###### RxBroadcastReceiver.registerReceiver " + activityRef.get().isFinishing());

        activityRef.get().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Ties unregistering to the subscriber, so unsubscribing it removes the receiver from the
        // same Activity.
        observer.add(newUnsubscriber(new Action0() {
            @Override
            public void call() {
                Logc.d("uu== ###### RxBroadcastReceiver.unregisterReceiver");
                activityRef.get().unregisterReceiver(receiver);
            }
        }));
    }

    public void unsubscribe() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }

    private Boolean isWifiConnected() {
        final ConnectivityManager cm = (ConnectivityManager) activityRef.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Mobile data, or a Wi-Fi network that is available but not connected, yields false.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected()
                && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
