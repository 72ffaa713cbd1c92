/*
 * A network callback whose parsed result is the whole response body read into a byte array, so
 * subclasses only handle success and failure.
 */
package com.galdarix.library.okhttp.api;

import okhttp3.Response;

import java.io.IOException;

public abstract class BytesCallback extends NetworkCallback<byte[]> {

    @Override
    public byte[] parseResponse(Response response) throws Exception {
        return parseBytes(response);
    }

    public byte[] parseBytes(Response response) throws IOException {
        return response.body().bytes();
    }
}
