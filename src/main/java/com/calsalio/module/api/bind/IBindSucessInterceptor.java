package com.calsalio.module.api.bind;

import android.app.Activity;

/**
 * An extra step after a bind succeeded, for the bind type it serves; true when it runs and answers through the
 * listener.
 */
public interface IBindSucessInterceptor {

    boolean onBindSucessInterceptor(int bindType, Activity activity, OnBindInterceptotListaner listener);
}
