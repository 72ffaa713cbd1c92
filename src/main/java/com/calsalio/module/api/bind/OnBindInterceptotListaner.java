package com.calsalio.module.api.bind;

/**
 * The result of a bind-success interceptor's extra step (e.g. a scanned code), null when it failed.
 */
public interface OnBindInterceptotListaner {

    void onComplete(String result);
}
