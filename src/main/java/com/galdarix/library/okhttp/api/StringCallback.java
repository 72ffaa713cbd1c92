/*
 * A network callback whose parsed result is the response body decoded as a String. It extends the
 * raw NetworkCallback, so the result is typed Object.
 */
package com.galdarix.library.okhttp.api;

import okhttp3.Response;

import java.io.IOException;

public abstract class StringCallback extends NetworkCallback {

    @Override
    public Object parseResponse(Response response) throws Exception {
        return parseString(response);
    }

    public String parseString(Response response) throws IOException{
        return response.body().string();
    }
}
