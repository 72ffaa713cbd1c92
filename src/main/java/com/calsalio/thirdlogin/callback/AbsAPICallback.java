/*
 * Converts every failure of an Rx request into the module's ApiException before a subclass sees
 * it. onError(Throwable) maps the throwable through toApiException and passes the result to the
 * abstract onError(ApiException). onCompleted does nothing, and onNext is left to subclasses.
 */
package com.calsalio.thirdlogin.callback;

import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * A subscriber to a third-party request whose failures arrive as {@link ApiException}: an HTTP error status, a
 * network failure, an answer that could not be read, or a server error code.
 */
public abstract class AbsAPICallback extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onError(toApiException(e));
    }

    protected abstract void onError(ApiException ex);

    /**
     * The checks run in order and the first type that matches wins; a throwable that matches none
     * gets UNKNOWN. For example, an HTTP 404 with the message "Not Found" becomes HTTP_ERROR with
     * "HTTP 404 Not Found".
     */
    static ApiException toApiException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            return new ApiException(e, ApiException.HTTP_ERROR, "HTTP " + http.code() + " " + http.message());
        }
        if (e instanceof ServerException) {
            return new ApiException(e, ApiException.HTTP_ERROR, e.getMessage());
        }
        if (e instanceof com.calsalio.basic.data.http.retrofit2.exception.ApiException) {
            com.calsalio.basic.data.http.retrofit2.exception.ApiException api =
                    (com.calsalio.basic.data.http.retrofit2.exception.ApiException) e;
            // The server's own code passes through unchanged, unlike the fixed negative codes of
            // the other branches.
            return new ApiException(e, api.getCode(), api.getMessage());
        }
        if (e instanceof JsonParseException) {
            return new ApiException(e, ApiException.PARSE_ERROR, "parse error: " + e.getMessage());
        }
        if (e instanceof IOException) {
            return new ApiException(e, ApiException.NETWORK_ERROR, "network error: " + e.getMessage());
        }
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        return new ApiException(e, ApiException.UNKNOWN, String.valueOf(e.getMessage()));
    }
}
