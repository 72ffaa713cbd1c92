package com.calsalio.ui.sdk;

/**
 * LoadingController under the short name some callers implement.
 */
public interface f<T> extends LoadingController<T> {
}
