package com.alvalin.future;

/** Turns the value of a resolved future into the next future to wait for; a throw rejects it. */
public interface FlatMapCallback<T, R> {
    Future<R> flatMap(T input) throws Exception;
}
