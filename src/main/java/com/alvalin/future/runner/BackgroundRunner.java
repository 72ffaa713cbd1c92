/*
 * Contract for running a Callable away from the caller and getting its outcome back as a Future.
 */
package com.alvalin.future.runner;

import com.alvalin.future.Future;

import java.util.concurrent.Callable;

public interface BackgroundRunner {
    public <T> Future<T> submit(final Callable<T> task);
}
