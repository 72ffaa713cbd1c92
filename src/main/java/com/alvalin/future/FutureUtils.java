/*
 * Builds futures that are already settled, and joins a list of futures into one.
 */
package com.alvalin.future;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ready-made futures and the joining of several. */
public class FutureUtils {

    public static <T> Future<T> failed(Throwable t) {
        Promise<T> promise = new Promise<>();
        promise.reject(t);
        return promise.future();
    }

    public static <T> Future<T> succeeded(T value) {
        Promise<T> promise = new Promise<>();
        promise.resolve(value);
        return promise.future();
    }

    /** Resolves with the values in the order of the futures once all resolved; rejects with the first failure. */
    public static <T> Future<List<T>> all(List<Future<T>> futures) {
        final Promise<List<T>> promise = new Promise<>();
        final int count = futures.size();
        // Pre-sized list of nulls, so each result can be set at its own index whatever order the
        // results arrive in.
        final List<T> values = new ArrayList<>(Arrays.asList((T[]) new Object[count]));
        final int[] left = {count};
        // An empty list resolves at once with an empty list.
        if (count == 0) {
            promise.resolve(values);
        }
        for (int i = 0; i < count; i++) {
            final int index = i;
            futures.get(i).done(new SuccessCallback<T>() {
                @Override
                public void onSuccess(T result) {
                    synchronized (values) {
                        values.set(index, result);
                        // left counts the results still outstanding; with three futures, the third
                        // success brings it to 0 and resolves with all three values in input
                        // order.
                        if (--left[0] > 0) {
                            return;
                        }
                    }
                    promise.resolve(values);
                }
            }).fail(new FailCallback() {
                @Override
                public void onFail(Throwable t) {
                    // Every failure calls reject, but only the first settles the joined future,
                    // and any later resolve is then ignored too.
                    promise.reject(t);
                }
            });
        }
        return promise.future();
    }
}
