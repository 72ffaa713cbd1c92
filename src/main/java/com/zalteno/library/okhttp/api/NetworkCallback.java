/*
 * Callback of a network request, typed by its parsed result T; parseResponse may throw any
 * Exception.
 */
package com.zalteno.library.okhttp.api;

import okhttp3.Response;

public abstract class NetworkCallback<T> {

    public abstract void onFailure(Response response, Exception e);

    public abstract void onSuccess(Response response, T t);

    public abstract T parseResponse(Response response) throws Exception;
}
