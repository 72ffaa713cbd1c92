package com.alvalin.future;

/** Turns the value of a resolved future into the value of the derived one; a throw rejects it. */
public interface MapCallback<T, R> {
    R map(T input) throws Exception;
}
