/*
 * Holds one outcome: it is settled once with a value or an error, and then every callback queued
 * by done, fail, always, map or flatMap runs through Promise.dispatch, either on the configured
 * looper or inline. Callbacks added after settling are dispatched at once. map and flatMap return
 * new futures fed from this one's outcome, so a failure passes down a chain untouched until a fail
 * callback reads it.
 */
package com.alvalin.future;

import java.util.ArrayList;
import java.util.List;

/**
 * The readable side of a Promise. Callbacks added before the promise settles run when it settles;
 * callbacks added later run at once.
 */
public class Future<T> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean settled;
    private boolean succeeded;
    private T value;
    private Throwable error;

    Future() {
    }

    /**
     * Returns false when already settled, so the first resolve or reject wins and later ones
     * change nothing.
     */
    boolean settle(boolean success, T result, Throwable t) {
        List<Runnable> toRun;
        synchronized (this) {
            if (settled) {
                return false;
            }
            settled = true;
            succeeded = success;
            value = result;
            error = t;
            // The queue is copied and cleared under the lock but run outside it, so callbacks that
            // add more callbacks or settle other futures do not run while this monitor is held.
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            Promise.dispatch(runnable);
        }
        return true;
    }

    /**
     * The settled check and the enqueue share one lock with settle, so a callback cannot be queued
     * after the queue was drained and then be lost.
     */
    private void whenSettled(Runnable runnable) {
        synchronized (this) {
            if (!settled) {
                pending.add(runnable);
                return;
            }
        }
        Promise.dispatch(runnable);
    }

    public synchronized boolean isDone() {
        return settled;
    }

    public Future<T> done(final SuccessCallback<T> callback) {
        whenSettled(new Runnable() {
            @Override
            public void run() {
                // done ignores a rejection, fail ignores a success, and always runs either way.
                if (succeeded) {
                    callback.onSuccess(value);
                }
            }
        });
        return this;
    }

    public Future<T> fail(final FailCallback callback) {
        whenSettled(new Runnable() {
            @Override
            public void run() {
                if (!succeeded) {
                    callback.onFail(error);
                }
            }
        });
        return this;
    }

    public Future<T> always(final AlwaysCallback callback) {
        whenSettled(new Runnable() {
            @Override
            public void run() {
                callback.onAlways();
            }
        });
        return this;
    }

    public <R> Future<R> map(final MapCallback<T, R> callback) {
        final Promise<R> promise = new Promise<>();
        whenSettled(new Runnable() {
            @Override
            public void run() {
                if (!succeeded) {
                    promise.reject(error);
                    return;
                }
                // A throwing map rejects the derived future with what it threw, for example a
                // NumberFormatException from parsing the value.
                try {
                    promise.resolve(callback.map(value));
                } catch (Throwable t) {
                    promise.reject(t);
                }
            }
        });
        return promise.future();
    }

    public <R> Future<R> flatMap(final FlatMapCallback<T, R> callback) {
        final Promise<R> promise = new Promise<>();
        whenSettled(new Runnable() {
            @Override
            public void run() {
                if (!succeeded) {
                    promise.reject(error);
                    return;
                }
                Future<R> next;
                try {
                    next = callback.flatMap(value);
                } catch (Throwable t) {
                    promise.reject(t);
                    return;
                }
                // The derived future follows the inner one, resolving with its value or rejecting
                // with its error.
                next.done(new SuccessCallback<R>() {
                    @Override
                    public void onSuccess(R result) {
                        promise.resolve(result);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        promise.reject(t);
                    }
                });
            }
        });
        return promise.future();
    }
}
