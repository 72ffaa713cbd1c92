package com.meltezo.common.base.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * One shared one-shot timer (scan and connect watchdogs of the BLE presenters). Starting a timer
 * does not stop an earlier one; cancel stops the last one started.
 */
public class RxTimerUtil {

    private static Disposable mDisposable;

    /**
     * Calls next on the main thread after the given milliseconds.
     */
    public static void timer(long milliseconds, final IRxNext next) {
        mDisposable = Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Stops the last timer started, if it has not fired yet.
     */
    public static void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
