/*
 * Adapts an OkHttp asynchronous Callback to a NetworkCallback and sends every outcome through the
 * manager to the main thread; both fields must be set before OkHttp invokes it.
 */
package com.zalteno.library.okhttp.api;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class NetworkManagerCallback implements Callback {
    NetworkManager manager;
    NetworkCallback callback;

    @Override
    public void onFailure(Call call, IOException e) {
        manager.notifyFailure(null, e, callback);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Checks run in the order cancel, status, parse; for example, a 404 yields "request
            // failed,error code is 404". The finally block closes the body once parsing is done,
            // so parsing has to happen in parseResponse.
            if (call.isCanceled()) {
                manager.notifyFailure(response, new Exception("request canceled"), callback);
                return;
            }
            if (!response.isSuccessful()) {
                int status = response.code();
                manager.notifyFailure(response, new Exception("request failed,error code is " + status), callback);
                return;
            }

            if (null != callback) {
                Object result = callback.parseResponse(response);
                manager.notifySuccess(response, result, callback);
            }

        } catch (Exception e) {
            manager.notifyFailure(response, e, callback);
        } finally {
            if (null != response.body()) {
                response.body().close();
            }
        }
    }
}
